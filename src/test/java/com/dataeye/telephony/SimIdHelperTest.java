/*
 * Checks SimIdHelper against Robolectric's shadow telephony manager. Device ids are gathered from
 * the phone-wide id and from slots 0 and 1. Duplicates are dropped, and an id is kept only if it
 * has the right length and is not one repeated character. The tests also read the SIM operator and
 * a locale code built from the configured language and region.
 */
package com.dataeye.telephony;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class SimIdHelperTest {
	private final Context c = RuntimeEnvironment.getApplication();
	private final ShadowTelephonyManager tm = shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE));

	/**
	 * Sets the phone-wide id and both slot ids, then collects the result into a set so the
	 * comparison ignores order.
	 */
	private HashSet<Object> deviceIds(String phone, String slot0, String slot1) {
		tm.setDeviceId(phone);
		tm.setDeviceId(0, slot0);
		tm.setDeviceId(1, slot1);
		return new HashSet<Object>(SimIdHelper.getDeviceIds(c));
	}

	@Test
	public void idsOverBothSlotsOnceEach() {
		assertEquals(new HashSet<Object>(Arrays.asList("861234567890123", "861234567890456")),
				deviceIds("861234567890123", "861234567890123", "861234567890456"));
		// The list itself has two entries, so the id shared by the phone and slot 0 is returned
		// once, not merely collapsed by the set.
		assertEquals(2, SimIdHelper.getDeviceIds(c).size());
		tm.setSubscriberId("460001234567890");
		assertEquals(Arrays.asList("460001234567890"), SimIdHelper.getSubscriberIds(c));
	}

	@Test
	public void onlyElevenToNineteenCharactersNotAllOneCharacter() {
		assertEquals(new HashSet<Object>(Arrays.asList("12345678901", "1234567890123456789")),
				deviceIds("1234567890", "12345678901", "1234567890123456789"));
		// Twenty characters is one too many. Ids made of a single repeated character are dropped
		// at any length, here fifteen 0s and twelve 9s.
		assertEquals(new HashSet<Object>(), deviceIds("12345678901234567890", "000000000000000", "999999999999"));
	}

	@Test
	public void simOperatorAndLocale() {
		tm.setSimOperator("46000");
		assertEquals("46000", SimIdHelper.getSimOperator(c));
		// The region stays only for zh-CN, zh-TW, pt-BR and pt-PT. Hong Kong and Angola give the
		// bare region (hk, ao), and other languages give just the language.
		String[][] cases = { { "zh-rCN", "zh-cn" }, { "zh-rTW", "zh-tw" }, { "zh-rHK", "hk" }, { "pt-rBR", "pt-br" },
				{ "pt-rPT", "pt-pt" }, { "pt-rAO", "ao" }, { "en-rGB", "en" }, { "fr-rFR", "fr" } };
		for (String[] each : cases) {
			RuntimeEnvironment.setQualifiers(each[0]);
			// The qualifier is the assertion message, so a failure names its case.
			assertEquals(each[0], each[1], SimIdHelper.getLocaleCode(c));
		}
	}
}
