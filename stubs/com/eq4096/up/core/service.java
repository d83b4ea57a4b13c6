// Stand-in for the host framework (can't be had): the host's settings.
package com.eq4096.up.core;

public class service {
	public static org.json.JSONObject config = new org.json.JSONObject();
}
