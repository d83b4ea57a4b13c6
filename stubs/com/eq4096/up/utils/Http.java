// Stand-in for the host framework (can't be had): a real HTTP POST.
package com.eq4096.up.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class Http {
	public static String http_post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}
}
