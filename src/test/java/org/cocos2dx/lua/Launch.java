/*
 * Gives Robolectric an entry point that starts the app as a device would, echoing every log line
 * to standard output. OnlineConfigTest reuses launchUntilLuaIsCalled to start the app with a
 * chosen IMSI and wait for the switches.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Android's part (the SIM from -Dimsi=, the launcher activity from the manifest)
 * and idles the main looper until Lua's setOnoff is called or about five seconds pass.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws InterruptedException {
		// Echoes log lines to the console as they are written, so a run shows the app's whole
		// start-up.
		ShadowLog.stream = System.out;
		System.out.println("Application started: " + RuntimeEnvironment.getApplication().getClass().getName());
		launchUntilLuaIsCalled(System.getProperty("imsi"));
	}

	static void launchUntilLuaIsCalled(String imsi) throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		// Without -Dimsi, the shadow keeps whatever subscriber id it already has.
		if (imsi != null) {
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		}
		Robolectric.buildActivity(AppActivity.class).setup();
		// Waits up to 50 rounds of 100 ms. The wait ends at the first line logged under the Lua
		// bridge's tag, so any call into Lua stops it, not only setOnoff.
		for (int i = 0; i < 50 && ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").isEmpty(); i++) {
			Thread.sleep(100);
			// Runs what has been posted to the main looper since the last round, so callbacks
			// posted while waiting are delivered.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
