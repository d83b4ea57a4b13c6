/*
 * Connects the host plugin framework to the vivo union SDK. exec parses a JSON request, branches
 * on its "method" field to either pay or exit_game, and answers through service_callback with the
 * caller's reply handle. A payment the SDK reports as paid is checked with a POST to the server's
 * VIVO/checkorder endpoint on a background thread before the callback fires. init reads
 * vivo_params from the shared service.config and publishes its state as vivo_init, onResume
 * retries init, and onDestroy clears that state.
 */
package com.eq4096.up.vivo;

import android.app.Activity;

import com.eq4096.up.core.IPlugin;
import com.eq4096.up.core.UP;
import com.eq4096.up.core.service;
import com.eq4096.up.core.service_callback;
import com.eq4096.up.debug.debug;
import com.eq4096.up.utils.Http;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONArray;
import org.json.JSONObject;

public class VivoPlugin implements IPlugin {

	public JSONObject src;
	public Object reply;
	JSONObject config;
	/**
	 * Becomes 1 only when init's try block finishes, and is reset to 0 by onDestroy; onResume
	 * checks it to decide whether to run init again.
	 */
	int setup_ok = 0;
	String info;

	public VivoPlugin() {
		init();
	}

	public void init() {
		try {
			String s = service.config.getString("vivo_params");
			if (!"".equals(s)) {
				config = new JSONObject(s);
			}

			// If reading or parsing vivo_params throws, the empty catch skips this line, so
			// setup_ok stays 0 and a later onResume retries init.
			setup_ok = 1;
			service.config.put("vivo_init", setup_ok);

		} catch (Exception e) {

		}
	}

	public void onNewIntent(String src, Object msg) {
	}

	public String getInfo() {
		try {
			JSONObject json = new JSONObject();
			json.put("name", "VIVO");
			json.put("version", "2.2.1");

			JSONArray array = new JSONArray();
			array.put("exit_game");
			array.put("pay");

			json.put("support", array);

			// The descriptor is cached in info; if building it throws, the previously cached value
			// is returned, which is null on the first call.
			info = json.toString();

		} catch (Exception e) {

		}
		return info;
	}

	public void exec(final String src_s, Object reply) {
		try {
			JSONObject src = new JSONObject(src_s);
			this.src = src;
			this.reply = reply;

			final Activity act = UP.act;
			String method = src.getString("method");
			debug.out("vivo exec2=" + src_s);

			if ("pay".equals(method)) {
				JSONObject data = src.getJSONObject("data");

				String orderId = data.getString("transNo");

				String price = data.getString("price");

				debug.out("price=" + price);
				// The request's transNo is passed as the order id, and appid comes from the plugin
				// config parsed in init.
				VivoPayInfo payInfo = new VivoPayInfo(data.getString("item_name"), data.getString("item_desc"), price,
						data.getString("signature"), config.getString("appid"), orderId, null);

				VivoUnionSDK.pay(act, payInfo, new VivoPayCallback() {

					@Override
					public void onVivoPayResult(String arg0, boolean paid, String arg2) {
						{
							try {
								// The reply is rebuilt from the original request string, so the
								// caller gets its own fields back with method set to pay_result
								// and the raw SDK arguments under vivo_ret.
								JSONObject ret = new JSONObject(src_s);
								ret.put("method", "pay_result");

								JSONObject vivo = new JSONObject();
								vivo.put("arg0", arg0);
								vivo.put("arg1", paid);
								vivo.put("arg2", arg2);
								ret.put("vivo_ret", vivo);

								if (paid) {
									// verify the order with the server before reporting the result
									Thread t = new Thread(new Runnable() {

										@Override
										public void run() {
											try {
												Thread.sleep(1000);
												String url = service.config.getString("api_url") + "VIVO/checkorder";

												JSONObject check = new JSONObject();
												check.put("config", service.config);
												check.put("order", orderId);
												check.put("op", "checkorder");
												check.put("vivo_ret", vivo);

												JSONObject result = new JSONObject(Http.http_post(url, check.toString()));
												// A server reply of {"ret":0} gives callback code 0,
												// while a reply without "ret" gives -2.
												int check_ret = result.optInt("ret", -2);
												ret.put("ret", check_ret);

												service_callback.callback(reply, ret.toString(), check_ret);
											} catch (Exception e) {
												e.printStackTrace();
												try {
													ret.put("ret", -2).put("error", e.toString());
												} catch (Exception e1) {
												}
												service_callback.callback(reply, ret.toString(), -2);
											}

										}
									});
									t.start();

								} else {
									// An unpaid result is reported at once, with no server check.
									ret.put("ret", -2);
									service_callback.callback(reply, ret.toString(), -2);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				});

			} else if ("exit_game".equals(method)) {
				VivoUnionSDK.exit(act, new VivoExitCallback() {

					@Override
					public void onExitConfirm() {
						try {
							// The callback is sent before the activity finishes and the process is
							// killed, because nothing runs after killProcess.
							src.put("ret", 0);
							service_callback.callback(reply, src.toString(), 0);
							UP.act.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onExitCancel() {
						try {
							// On cancel the app keeps running and the caller gets -2.
							src.put("ret", -2);
							service_callback.callback(reply, src.toString(), -2);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

			}

		} catch (Exception e) {
			try {
				e.printStackTrace();
				// Errors raised before the SDK call, such as a missing field, are answered with
				// ret -2 and the error text. If src_s itself is not valid JSON, this parse also
				// throws, the inner catch swallows it, and no callback is sent.
				JSONObject ret = new JSONObject(src_s);
				String method = ret.getString("method");
				if ("pay".equals(method)) {
					ret.put("method", "pay_result");
				}
				ret.put("ret", -2);
				ret.put("error", e.toString());
				service_callback.callback(reply, ret.toString(), -2);

			} catch (Exception e1) {

			}
		}

	}

	public void onActivityResult(String src_s, Object msg) {

	}

	public void onPause(String src, Object msg) {
	}

	public void onResume(String src, Object msg) {
		// Runs init again only while setup_ok is 0 and an activity exists.
		if (setup_ok == 0 && UP.act != null)
			init();

	}

	public void onDestroy(String src, Object msg) {
		try {
			setup_ok = 0;
			service.config.put("vivo_init", setup_ok);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
