// Stand-in for the Vivo union SDK (a billing service that can't be had): pay answers unpaid.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;

public class VivoUnionSDK {
	public static void pay(Activity act, VivoPayInfo info, VivoPayCallback callback) {
		callback.onVivoPayResult(info.transNo, false, "unpaid");
	}

	public static void exit(Activity act, final VivoExitCallback callback) {
		new AlertDialog.Builder(act).setMessage("Exit the game?")
				.setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
				.setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel()).show();
	}
}
