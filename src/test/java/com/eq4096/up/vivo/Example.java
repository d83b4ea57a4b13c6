/*
 * Drives the plug-in once by hand and prints what it gets back. It sets the current Activity and
 * the vivo_params setting, then prints the plug-in's info. It sends a pay command and then an
 * exit_game command, and prints each answer taken from one reply queue.
 */
package com.eq4096.up.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;

import com.eq4096.up.core.*;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

// The host's part: started by the README, not by the tests.
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		UP.act = Robolectric.buildActivity(Activity.class).setup().get();
		service.config.put("vivo_params", "{\"appid\":\"example\"}");
		IPlugin plugin = new VivoPlugin();
		System.out.println("info: " + plugin.getInfo());
		LinkedBlockingQueue<String> reply = new LinkedBlockingQueue<>();
		plugin.exec("{\"method\":\"pay\",\"data\":{\"transNo\":\"T1\",\"price\":\"1\",\"item_name\":\"gem\","
				+ "\"item_desc\":\"a gem\",\"signature\":\"s\"}}", reply);
		// poll() does not wait, so this prints null if the pay answer has not reached the queue
		// yet.
		System.out.println("answer: " + reply.poll());
		plugin.exec("{\"method\":\"exit_game\"}", reply);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dialog button clicks are delivered as main-looper messages, so the exit answer only
		// arrives after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("answer: " + reply.poll());
	}
}
