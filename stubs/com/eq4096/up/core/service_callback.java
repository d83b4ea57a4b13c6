// Stand-in for the host framework (can't be had): prints each answer and hands it to the reply
// object that came with the command, where that is a Queue.
package com.eq4096.up.core;

import java.util.Queue;

public class service_callback {
	@SuppressWarnings("unchecked")
	public static void callback(Object reply, String json, int code) {
		System.out.println("callback " + code + ": " + json);
		if (reply instanceof Queue)
			((Queue<String>) reply).add(json);
	}
}
