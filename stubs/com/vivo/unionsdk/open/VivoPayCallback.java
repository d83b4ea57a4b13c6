// Stand-in for the Vivo union SDK (a billing service that can't be had).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
	void onVivoPayResult(String arg0, boolean paid, String arg2);
}
