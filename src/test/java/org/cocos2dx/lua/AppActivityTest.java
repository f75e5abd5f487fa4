/*
 * Drives AppActivity through Robolectric and checks what the app sends out by reading back the log
 * lines that the billing, analytics and Lua bridge classes write. The tests cover the analytics
 * set-up, billing results passed to Lua and reported as payments, the exit dialog, and lifecycle
 * reports. They also cover the on/off switches that Dataeye.setValueToLua sends to Lua's setOnoff
 * for each carrier and version rule.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import org.junit.Before;
import org.junit.Test;
import org.json.JSONException;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Launches AppActivity from the manifest, with no online parameters, so no Trigger ends the poll. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void launch() {
		// DCConfigParams.update reads this property, so clearing it makes the launch load no
		// online parameters, whatever an earlier test named.
		System.clearProperty("dataeye.params");
		// The paid answer is a static flag that outlives a test, so it is reset before every
		// launch.
		GameInterface.setPaidForTest(false);
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Joins every message logged under the tag, one per line. Earlier lines from the same test are
	 * included unless ShadowLog.clear is called, as switchesFor does.
	 */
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
		// The three set-up calls must appear in this order, each on the line right after the
		// previous one.
		assertTrue(dataeye, dataeye.contains("setDebugMode true\nsetReportMode 1\nopenAdTracking\n"));
		assertTrue(dataeye, dataeye.contains("online parameters loaded"));
	}

	@Test
	public void paidPayCallsLuaAndReportsPayment() {
		GameInterface.setPaidForTest(true);
		// With paid on, doBilling answers 1. pay(5, 6.0f, 7) pads the point to "005", passes
		// success to Lua function 7 and releases it, then reports a 6.0 CNY payment.
		Channel.pay(5, 6.0f, 7);
		assertEquals("doBilling 005 -> 1\n", logs("GameInterface"));
		assertEquals("function 7 <- success\nrelease function 7\n", logs("Cocos2dxLuaJavaBridge"));
		assertTrue(logs("DataEye").contains("paymentSuccess 人民币 5 6.0 CNY 人民币\n"));
	}

	@Test
	public void unpaidPayOfTwoDigitPointDoesNothing() {
		// Unpaid answers 2. Point 12 is padded to "012", Lua function 3 is neither called nor
		// released, and no payment is reported.
		Channel.pay(12, 2.0f, 3);
		assertEquals("doBilling 012 -> 2\n", logs("GameInterface"));
		assertEquals("", logs("Cocos2dxLuaJavaBridge"));
		assertFalse(logs("DataEye").contains("paymentSuccess"));
	}

	/**
	 * Opens the exit dialog and clicks the chosen button. It then idles the main looper so
	 * anything posted by the click runs before the caller checks the activity.
	 */
	private void answerExit(int button) {
		Channel.exit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitCancelKeepsAndConfirmFinishes() {
		// Cancel must leave the activity running, so a second exit can then confirm and finish it.
		answerExit(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		answerExit(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void analyticsReportsEventsAndLifecycle() {
		Dataeye.onEvent("level_1");
		// The event must land between the resume from launch and the pause. Destroying the
		// activity ends with onKillProcessOrExit.
		controller.pause().stop().destroy();
		assertTrue(logs("DataEye").contains("onResume " + activity + "\nonEvent level_1\nonPause " + activity
				+ "\nonKillProcessOrExit\n"));
	}

	/**
	 * Gives the SIM the IMSI, clears the log, and sends one trigger for channel 10001 with the
	 * given version rule and carrier flags. It returns only what then reached Lua. PayType 3 in
	 * that JSON must always become Channel.payType.
	 */
	private String switchesFor(String imsi, int versionType, int versionCode, int migu, int wo, int ai)
			throws JSONException {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(imsi);
		ShadowLog.clear();
		Dataeye.setValueToLua("{\"ChannelID\":\"10001\",\"PayType\":3,\"VersionType\":" + versionType
				+ ",\"VersionCode\":" + versionCode + ",\"miguEnable\":" + migu + ",\"woEnable\":" + wo
				+ ",\"aiEnable\":" + ai + ",\"Gift\":1}");
		assertEquals(3, Channel.payType);
		return logs("Cocos2dxLuaJavaBridge");
	}

	/**
	 * ON means setOnoff received only the trigger's Gift key. OFF means it received an empty
	 * string.
	 */
	private static final String ON = "setOnoff <- {\"Gift\":1}\n", OFF = "setOnoff <- \n";
	/**
	 * IMSIs starting 46000, 46001 and 46003, which Tool.getOperators maps to cm, unicom and ct.
	 */
	private static final String CM = "460001234567890", CU = "460011234567890", CT = "460031234567890";

	@Test
	public void carrierFlagSwitchesOffItsCarrier() throws JSONException {
		// Each carrier is switched off by its own flag: miguEnable for cm, woEnable for unicom,
		// aiEnable for ct. Flags for other carriers have no effect, and an empty IMSI is off even
		// with every flag 0.
		assertEquals(OFF, switchesFor(CM, 0, 0, 1, 0, 0));
		assertEquals(ON, switchesFor(CM, 0, 0, 0, 1, 1));
		assertEquals(OFF, switchesFor(CU, 0, 0, 0, 1, 0));
		assertEquals(ON, switchesFor(CU, 0, 0, 1, 0, 1));
		assertEquals(OFF, switchesFor(CT, 0, 0, 0, 0, 1));
		assertEquals(ON, switchesFor(CT, 0, 0, 1, 1, 0));
		assertEquals(OFF, switchesFor("", 0, 0, 0, 0, 0));
	}

	@Test
	public void versionRulesAgainstVersionCode10() throws JSONException {
		// The app's version code is 10. Types 1 and 3 switch off at trigger code 11 and type 2 at
		// 9, while all three stay on at exactly 10.
		assertEquals(ON, switchesFor(CM, 1, 10, 0, 0, 0));
		assertEquals(OFF, switchesFor(CM, 1, 11, 0, 0, 0));
		assertEquals(ON, switchesFor(CM, 2, 10, 0, 0, 0));
		assertEquals(OFF, switchesFor(CM, 2, 9, 0, 0, 0));
		assertEquals(ON, switchesFor(CM, 3, 10, 0, 0, 0));
		assertEquals(OFF, switchesFor(CM, 3, 11, 0, 0, 0));
	}
}
