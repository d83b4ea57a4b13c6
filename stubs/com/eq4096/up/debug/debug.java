// Stand-in for the host framework (can't be had): the log.
package com.eq4096.up.debug;

public class debug {
	public static void out(String s) {
		System.out.println(s);
	}
}
