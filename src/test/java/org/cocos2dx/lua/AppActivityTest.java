package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches AppActivity from the manifest, with no online parameters, so no Trigger ends the poll. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void launch() {
		System.clearProperty("dataeye.params");
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	static String logs(String tag) {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void launchStartsApplicationChannelAndDataeye() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		assertEquals("com.torsavio.dmxddx", Tool.getPackName());
		assertEquals(10, Tool.getVersionCode());
		assertSame(activity, AppActivity.getInstance());
		assertSame(activity, Channel.appActivity);
		String dataeye = logs("DataEye");
		assertTrue(dataeye, dataeye.contains("setDebugMode true\nsetReportMode 1\nopenAdTracking\n"));
		assertTrue(dataeye, dataeye.contains("online parameters loaded"));
	}
}
