// Stand-in for the host framework (can't be had): the current Activity.
package com.eq4096.up.core;

public class UP {
	public static android.app.Activity act;
}
