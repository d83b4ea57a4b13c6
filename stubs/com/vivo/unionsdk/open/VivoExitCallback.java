// Stand-in for the Vivo union SDK (a billing service that can't be had).
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
	void onExitConfirm();
	void onExitCancel();
}
