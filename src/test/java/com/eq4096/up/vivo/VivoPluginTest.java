/*
 * Checks the Vivo plug-in against what the host expects: its info string, its setup state in
 * service.config, and the answers it queues for pay and exit_game. Each test builds a fresh
 * Activity and config, sends JSON commands through exec, and reads the replies from a shared queue
 * via answer. One test replaces the SDK's pay with a shadow that reports success. It also serves a
 * local HTTP endpoint, so the server-side order check can be observed.
 */
package com.eq4096.up.vivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.eq4096.up.core.*;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.open.*;

import java.net.InetSocketAddress;
import java.util.concurrent.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VivoPluginTest {
	/**
	 * transNo T7 matches the order that PaidSdk reports as paid and that the check request must
	 * carry.
	 */
	static final String PAY = "{\"method\":\"pay\",\"data\":{\"transNo\":\"T7\",\"price\":\"6\",\"item_name\":\"gem\","
			+ "\"item_desc\":\"a gem\",\"signature\":\"sig\"}}";
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty queue.
	 */
	final BlockingQueue<String> reply = new LinkedBlockingQueue<>();

	@Before
	public void reset() throws Exception {
		// Replacing config drops vivo_init and api_url left by an earlier test.
		UP.act = Robolectric.buildActivity(Activity.class).setup().get();
		service.config = new JSONObject().put("vivo_params", "{\"appid\":\"A1\"}");
	}

	/**
	 * Waits up to five seconds for the next answer, checks its method and ret, and returns it for
	 * further checks.
	 */
	JSONObject answer(String method, int ret) throws Exception {
		JSONObject answer = new JSONObject(reply.poll(5, TimeUnit.SECONDS));
		assertEquals(method, answer.getString("method"));
		assertEquals(ret, answer.getInt("ret"));
		return answer;
	}

	@Test
	public void info() {
		assertEquals("{\"name\":\"VIVO\",\"version\":\"2.2.1\",\"support\":[\"exit_game\",\"pay\"]}",
				new VivoPlugin().getInfo());
	}

	/**
	 * With vivo_params present, construction sets vivo_init to 1, onDestroy sets it to 0 and
	 * onResume sets it back to 1. Without vivo_params, construction leaves it unset, and a later
	 * onResume sets it once the params exist.
	 */
	@Test
	public void setup() throws Exception {
		IPlugin plugin = new VivoPlugin();
		assertEquals(1, service.config.getInt("vivo_init"));
		plugin.onDestroy("", null);
		assertEquals(0, service.config.getInt("vivo_init"));
		plugin.onResume("", null);
		assertEquals(1, service.config.getInt("vivo_init"));

		service.config = new JSONObject();
		plugin = new VivoPlugin();
		assertFalse(service.config.has("vivo_init"));
		service.config.put("vivo_params", "{\"appid\":\"A1\"}");
		plugin.onResume("", null);
		assertEquals(1, service.config.getInt("vivo_init"));
	}

	/**
	 * The plain SDK reports unpaid, giving ret -2 with the SDK's flag as vivo_ret.arg1. Empty
	 * vivo_params gives -2 with an error field.
	 */
	@Test
	public void payUnpaidOrFailed() throws Exception {
		new VivoPlugin().exec(PAY, reply);
		assertFalse(answer("pay_result", -2).getJSONObject("vivo_ret").getBoolean("arg1"));

		service.config.put("vivo_params", "");
		new VivoPlugin().exec(PAY, reply);
		assertTrue(answer("pay_result", -2).has("error"));
	}

	@Implements(VivoUnionSDK.class)
	public static class PaidSdk {
		@Implementation
		public static void pay(Activity act, VivoPayInfo info, VivoPayCallback callback) {
			callback.onVivoPayResult("T7", true, "paid");
		}
	}

	/**
	 * The package must be instrumented for Robolectric to apply the PaidSdk shadow to
	 * VivoUnionSDK.
	 */
	@Test
	@Config(shadows = PaidSdk.class, instrumentedPackages = "com.vivo.unionsdk.open")
	public void payPaidIsCheckedWithTheServer() throws Exception {
		BlockingQueue<String> posts = new LinkedBlockingQueue<>();
		// Port 0 lets the system pick a free port, which is read back for api_url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/VIVO/checkorder", ex -> {
			// Joining the method and body lets one string check both, so "POST{" means a POST with
			// a JSON body.
			posts.add(ex.getRequestMethod() + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			// 9 is the byte length of {"ret":3}.
			ex.sendResponseHeaders(200, 9);
			ex.getResponseBody().write("{\"ret\":3}".getBytes());
			ex.close();
		});
		server.start();
		try {
			service.config.put("api_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			new VivoPlugin().exec(PAY, reply);
			// The server's ret of 3 is passed through as the pay_result ret.
			answer("pay_result", 3);
			String post = posts.poll();
			assertTrue(post.startsWith("POST{"));
			JSONObject check = new JSONObject(post.substring(4));
			assertEquals("checkorder", check.getString("op"));
			assertEquals("T7", check.getString("order"));
			// No context serves /x/, so the server answers 404 and the plug-in reports -2.
			service.config.put("api_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/x/");
			new VivoPlugin().exec(PAY, reply);
			answer("pay_result", -2);
		} finally {
			server.stop(0);
		}
	}

	void exitGame(int button, int ret) throws Exception {
		new VivoPlugin().exec("{\"method\":\"exit_game\"}", reply);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		answer("exit_game", ret);
	}

	/**
	 * Cancel runs first, because confirming leaves the Activity finishing.
	 */
	@Test
	public void exitGame() throws Exception {
		exitGame(android.app.AlertDialog.BUTTON_NEGATIVE, -2);
		assertFalse(UP.act.isFinishing());
		exitGame(android.app.AlertDialog.BUTTON_POSITIVE, 0);
		assertTrue(UP.act.isFinishing());
	}
}
