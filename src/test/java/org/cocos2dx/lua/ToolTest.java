/*
 * Checks what Tool reads from the device, the SIM and the manifest through Robolectric's shadows.
 * It covers identifiers and their fallbacks when the SIM or device id is missing, and the carrier
 * named by the IMSI's first five digits. It also covers the app's name, version and meta-data
 * values.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {
	private final Context c = RuntimeEnvironment.getApplication();
	private final ShadowTelephonyManager tm = shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE));

	/**
	 * Stores the id in the secure settings under ANDROID_ID, where Tool.getAndroidId and
	 * Tool.getIMEI read it.
	 */
	private void androidId(String id) {
		Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	@Test
	public void deviceIdentity() {
		androidId("0123456789abcdef0");
		tm.setDeviceId("861234567890123");
		tm.setSubscriberId("460001234567890");
		tm.setSimSerialNumber("89860012345678901234");
		assertEquals("0123456789abcdef0", Tool.getAndroidId(c));
		assertEquals("861234567890123", Tool.getIMEI(c));
		assertEquals("460001234567890", Tool.getIMSI());
		assertEquals("89860012345678901234", Tool.getSimSerNumber());
		// Here the UUID is the IMEI, then the 17-character Android id cut to its first 16
		// characters, then "g".
		assertEquals("861234567890123" + "0123456789abcdef" + "g", Tool.getUUID(c));
		// Model and Android version are what Robolectric's emulated build reports.
		assertEquals("robolectric", Tool.getModel());
		assertEquals("15", Tool.getAndroidVersion());
	}

	@Test
	public void identityFallbacksWithoutSimOrDeviceId() {
		// With no SIM data set, IMSI and SIM serial come back as empty strings, not null.
		assertEquals("", Tool.getIMSI());
		assertEquals("", Tool.getSimSerNumber());
		// With no device id, IMEI falls back to fifteen 1s. An Android id of "abc" is too short to
		// help, while the 16-character "0123456789abcdef" gives its first 15 characters.
		assertEquals("111111111111111", Tool.getIMEI(c));
		androidId("abc");
		assertEquals("111111111111111", Tool.getIMEI(c));
		androidId("0123456789abcdef");
		assertEquals("0123456789abcde", Tool.getIMEI(c));
		androidId("9774d56d682e549c");
		// This particular Android id is refused by getIMEI and also turns getAndroidId into
		// sixteen 2s.
		assertEquals("111111111111111", Tool.getIMEI(c));
		assertEquals("2222222222222222", Tool.getAndroidId(c));
	}

	@Test
	public void carrierFromImsiPrefix() {
		String[][] cases = { { "46000", "cm" }, { "46002", "cm" }, { "46007", "cm" }, { "46008", "cm" },
				{ "46001", "unicom" }, { "46006", "unicom" }, { "46003", "ct" }, { "46005", "ct" },
				{ "46011", "ct" }, { "31026", "unknown" }, { "", "unknown" } };
		for (String[] each : cases) {
			// The empty case sets no IMSI at all (null). The others append ten digits so only the
			// five-digit prefix decides.
			tm.setSubscriberId(each[0].isEmpty() ? null : each[0] + "1234567890");
			// The prefix is the assertion message, so a failure names its case.
			assertEquals(each[0], each[1], Tool.getOperators());
		}
	}

	@Test
	public void appInfoAndMetaData() {
		assertEquals("dmxddx", Tool.getAppName());
		assertEquals("com.torsavio.dmxddx", Tool.getPackName());
		assertEquals("1.0.10", Tool.getVersionName());
		assertEquals(10, Tool.getVersionCode());
		// The app id is the DC_APPID meta-data value, and both general lookups return the same
		// string.
		assertEquals("C8A4E2F07B3D41A6", Tool.getDataAppId());
		assertEquals("C8A4E2F07B3D41A6", Tool.getMetaDataByKey("DC_APPID"));
		assertEquals("C8A4E2F07B3D41A6", Tool.getMDString("DC_APPID", ""));
		// DC_CHANNEL reads as the int 10001, the channel the Trigger tests match, and a missing
		// key gives the default.
		assertEquals(10001, Tool.getMDInt("DC_CHANNEL", 0));
		assertEquals(3, Tool.getMDInt("MISSING", 3));
		// The DEBUG meta-data is true, and isDebug reports the same.
		assertTrue(Tool.getMDBool("DEBUG", false));
		assertTrue(Tool.isDebug());
	}
}
