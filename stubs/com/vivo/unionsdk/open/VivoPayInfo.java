// Stand-in for the Vivo union SDK (a billing service that can't be had).
package com.vivo.unionsdk.open;

public class VivoPayInfo {
	final String transNo;

	public VivoPayInfo(String name, String desc, String price, String signature, String appId, String transNo,
			String extInfo) {
		this.transNo = transNo;
	}
}
