/*
 * Gathers the device IDs or subscriber IDs of the SIM slots by trying several ways to reach
 * telephony services and keeping whatever answers. getDeviceIds and getSubscriberIds first ask
 * TelephonyManagerFactory for a manager under each name in serviceNames. They then run four
 * reflective readers that each query two slots, passing type 0 for device IDs or 1 for subscriber
 * IDs. Each reader catches its own failures and returns null, so a missing hidden API only drops
 * that one path. All candidates pass through isValidSimId and a HashMap for de-duplication before
 * being copied into the returned list.
 */
package com.dataeye.telephony;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SimIdHelper {
	
	/**
	 * System service names probed in order; "SpreadDoubleSim" is not looked up directly but is
	 * resolved to a real service name inside TelephonyManagerFactory.
	 */
	private static String[] serviceNames = new String[]{"phone","phone1","phone2","SpreadDoubleSim"};
	

	/**
	 * 验证一个设备Id或者SubscriberId是否合法
	 */
	private static boolean isValidSimId(String simId) {
		if (simId == null) {
			return false;
		} else {
			// Accepts lengths 11 through 19 only, then rejects a trimmed value made of one
			// repeated character: "123456789012345" (15 chars) passes, "000000000000000" fails as
			// repeated, and a 10-char value fails on length.
			int size = simId.length();
			if (size > 10 && size < 20
					&& !SimIdHelper.isRepeatedChars(simId.trim())) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Returns true when every character equals the first; an empty string also returns true
	 * because the loop never runs, while null returns false.
	 */
	private static boolean isRepeatedChars(String value) {
		if (value != null) {
			char first = '0';
			if (value.length() > 0) {
				first = value.charAt(0);
			}

			for (int i = 0; i < value.length(); ++i) {
				if (first != value.charAt(i)) {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}


	/**
	 * Returns the distinct valid device IDs found on all probed services and slots, or an empty
	 * list, never null; order follows HashMap iteration, not discovery order.
	 */
	public static List getDeviceIds(Context context) {
		Map uniqueIds = new HashMap();
		ArrayList ids = new ArrayList();
		ArrayList candidates = new ArrayList();

		int length = serviceNames.length;

		for (int i = 0; i < length; ++i) {
			String name = serviceNames[i];
			TelephonyManager telephonyManager = TelephonyManagerFactory
					.createTelephonyManager(context, name);
			// A name with no matching service yields null from the factory and is skipped; the
			// factory lets no exception escape.
			if (telephonyManager != null) {
				String deviceId = telephonyManager.getDeviceId();
				if (deviceId != null && SimIdHelper.isValidSimId(deviceId.trim())) {
					candidates.add(deviceId);
				}
			}
		}

		// A reader returns null when its hidden API is absent, so the null check lets the later
		// readers still run.
		List qualcommNumbers = SimIdHelper.getQualcommSimNumbers(context, 0);
		if (qualcommNumbers != null && qualcommNumbers.size() > 0) {
			candidates.addAll(qualcommNumbers);
		}

		List mtkNumbers = SimIdHelper.getMtkSimNumbers(context, 0);
		if (mtkNumbers != null && mtkNumbers.size() > 0) {
			candidates.addAll(mtkNumbers);
		}

		List mtkSecondNumbers = SimIdHelper.getMtkSecondSimNumbers(context, 0);
		if (mtkSecondNumbers != null && mtkSecondNumbers.size() > 0) {
			candidates.addAll(mtkSecondNumbers);
		}

		List androidLNumbers = SimIdHelper.getAndroidLSimNumbers(context, 0);
		if (androidLNumbers != null && androidLNumbers.size() > 0) {
			candidates.addAll(androidLNumbers);
		}

		// Validation runs again here, and keying a HashMap by the ID removes duplicates, for
		// example when the "phone" service and a reader on the default manager report the same ID.
		Iterator iterator = candidates.iterator();

		while (iterator.hasNext()) {
			String candidate = (String) iterator.next();
			if (candidate != null && SimIdHelper.isValidSimId(candidate.trim())) {
				uniqueIds.put(candidate, "");
			}
		}

		// Only the keys matter; the map values are empty placeholders.
		iterator = uniqueIds.keySet().iterator();

		while (iterator.hasNext()) {
			String id = (String) iterator.next();
			ids.add(id);
		}

		return ids;
	}
	
	/**
	 * Same flow as getDeviceIds but reads subscriber IDs, passing type 1 to every reader; the
	 * result holds distinct IDs, may be empty, and is never null.
	 */
	public static List getSubscriberIds(Context context) {
		Map uniqueIds = new HashMap();
		ArrayList ids = new ArrayList();
		ArrayList candidates = new ArrayList();
		int length = serviceNames.length;

		for (int i = 0; i < length; ++i) {
			String name = serviceNames[i];
			
			TelephonyManager telephonyManager = TelephonyManagerFactory
					.createTelephonyManager(context, name);
			if (telephonyManager != null) {
				String subscriberId = telephonyManager.getSubscriberId();
				if (subscriberId != null && SimIdHelper.isValidSimId(subscriberId.trim())) {
					candidates.add(subscriberId);
				}
			}
		}

		// One variable is reused for each reader's result; a null from a failed reader is skipped.
		List numbers = SimIdHelper.getQualcommSimNumbers(context, 1);
		if (numbers != null && numbers.size() > 0) {
			candidates.addAll(numbers);
		}

		numbers = SimIdHelper.getMtkSimNumbers(context, 1);
		if (numbers != null && numbers.size() > 0) {
			candidates.addAll(numbers);
		}

		numbers = SimIdHelper.getMtkSecondSimNumbers(context, 1);
		if (numbers != null && numbers.size() > 0) {
			candidates.addAll(numbers);
		}

		numbers = SimIdHelper.getAndroidLSimNumbers(context, 1);
		if (numbers != null && numbers.size() > 0) {
			candidates.addAll(numbers);
		}

		Iterator iterator = candidates.iterator();

		while (iterator.hasNext()) {
			String candidate = (String) iterator.next();
			if (candidate != null && SimIdHelper.isValidSimId(candidate.trim())) {
				uniqueIds.put(candidate, "");
			}
		}

		iterator = uniqueIds.keySet().iterator();

		while (iterator.hasNext()) {
			String id = (String) iterator.next();
			ids.add(id);
		}

		return ids;
	}
	
	public static String getSimOperator(Context context) {
		TelephonyManager manager = SimIdHelper.getDefaultTelephonyManager(context);
		// Returns "" when no TelephonyManager is available, otherwise whatever the default
		// manager's getSimOperator reports.
		return manager == null ? "" : manager.getSimOperator();
	}
	
	/**
	 * 通过 MSimTelephonyManager 读取两张卡的 getDeviceId (type 0) 或 getSubscriberId (type 1).
	 */
	private static List getQualcommSimNumbers(Context context, int type) {

		// Calls the hidden getDeviceId(int) or getSubscriberId(int) on the "phone_msim" service
		// for slots 0 and 1. A missing class or method, or a null from either slot, makes
		// reflection or trim throw, and the catch returns null for both slots. A type other than 0
		// or 1 leaves both strings empty, which fail validation, giving an empty list.
		List numbers;
		try {
			Class managerClass = Class.forName("android.telephony.MSimTelephonyManager");
			Object service = context.getSystemService("phone_msim");
			if (service == null) {
				return null;
			}

			String first = "";
			String second = "";
			if (type == 0) {
				Method getDeviceId = managerClass.getMethod("getDeviceId", int.class);
				first = ((String) getDeviceId.invoke(service, 0)).trim();
				second = ((String) getDeviceId.invoke(service, 1)).trim();
			} else if (type == 1) {
				Method getSubscriberId = managerClass.getMethod("getSubscriberId", int.class);
				first = ((String) getSubscriberId.invoke(service, 0)).trim();
				second = ((String) getSubscriberId.invoke(service, 1)).trim();
			}

			// Each slot is validated on its own, so the list holds zero, one or two IDs.
			numbers = new ArrayList();
			if (SimIdHelper.isValidSimId(first)) {
				numbers.add(first);
			}

			if (SimIdHelper.isValidSimId(second)) {
				numbers.add(second);
			}
		} catch (Exception e) {
			Logger.log("getQualcommDoubleSimNumber : " + e.getMessage());
			numbers = null;
		}

		return numbers;
	}
	
	/** 
	 * 通过 TelephonyManager 的 Gemini 方法读取两张卡的 Id, 卡槽号取自 com.android.internal.telephony.Phone.
	 */
	private static List getMtkSimNumbers(Context context, int type) {
			
		// Reads both slots through the hidden getDeviceIdGemini or getSubscriberIdGemini on the
		// default TelephonyManager, chosen by type, with slot numbers from Phone.GEMINI_SIM_1 and
		// GEMINI_SIM_2 when they can be read.
		List numbers;
		try {
			TelephonyManager manager = SimIdHelper.getDefaultTelephonyManager(context);
			if (manager == null) {
				return null;
			}

			Class phoneClass = Class.forName("com.android.internal.telephony.Phone");
			Integer firstSim = Integer.valueOf(0);
			Integer secondSim = Integer.valueOf(1);

			try {
				Field simField = phoneClass.getField("GEMINI_SIM_1");
				simField.setAccessible(true);
				firstSim = (Integer) simField.get(null);
				simField = phoneClass.getField("GEMINI_SIM_2");
				simField.setAccessible(true);
				secondSim = (Integer) simField.get(null);
			} catch (Exception e) {
				firstSim = Integer.valueOf(0);
				secondSim = Integer.valueOf(1);
			}

			// With a type other than 0 or 1 the name stays empty, getDeclaredMethod throws, and
			// the whole path returns null.
			String methodName = "";
			if (type == 0) {
				methodName = "getDeviceIdGemini";
			} else if (type == 1) {
				methodName = "getSubscriberIdGemini";
			}

			// getDeclaredMethod finds only methods declared on TelephonyManager itself, not
			// inherited ones.
			Method method = TelephonyManager.class.getDeclaredMethod(methodName, int.class);
			String first = ((String) method.invoke(manager, firstSim)).trim();
			String second = ((String) method.invoke(manager, secondSim)).trim();
			numbers = new ArrayList();
			if (SimIdHelper.isValidSimId(first)) {
				numbers.add(first);
			}

			if (SimIdHelper.isValidSimId(second)) {
				numbers.add(second);
			}
		} catch (Exception e) {
			Logger.log("getMtkDoubleSimNumber : " + e.getMessage());
			numbers = null;
		}

		return numbers;
	}
	
	/**
	 * 通过 TelephonyManager.getDefault(int) 取得每张卡的 TelephonyManager 再读取 Id.
	 */
	private static List getMtkSecondSimNumbers(Context context, int type) {
		
		// Obtains a per-slot TelephonyManager through the hidden getDefault(int) and reads each
		// one's ID with the public methods, so only slot numbers and getDefault need reflection.
		List numbers;
		try {
			TelephonyManager manager = SimIdHelper.getDefaultTelephonyManager(context);
			if (manager == null) {
				return null;
			}

			Class phoneClass = Class.forName("com.android.internal.telephony.Phone");
			Integer firstSim = Integer.valueOf(0);
			Integer secondSim = Integer.valueOf(1);

			try {
				Field simField = phoneClass.getField("GEMINI_SIM_1");
				simField.setAccessible(true);
				firstSim = (Integer) simField.get(null);
				simField = phoneClass.getField("GEMINI_SIM_2");
				simField.setAccessible(true);
				secondSim = (Integer) simField.get(null);
			} catch (Exception e) {
				firstSim = Integer.valueOf(0);
				secondSim = Integer.valueOf(1);
			}

			Method getDefault = TelephonyManager.class.getMethod("getDefault",
					int.class);
			// If either returned manager is null, the read below throws and the catch returns null
			// for both slots.
			TelephonyManager firstManager = (TelephonyManager) getDefault.invoke(manager,
					firstSim);
			TelephonyManager secondManager = (TelephonyManager) getDefault.invoke(manager,
					secondSim);
			String first = "";
			String second = "";
			// A type other than 0 or 1 leaves both strings empty, giving an empty list rather than
			// null.
			if (type == 0) {
				first = firstManager.getDeviceId().trim();
				second = secondManager.getDeviceId().trim();
			} else if (type == 1) {
				first = firstManager.getSubscriberId().trim();
				second = secondManager.getSubscriberId().trim();
			}

			numbers = new ArrayList();
			if (SimIdHelper.isValidSimId(first)) {
				numbers.add(first);
			}

			if (SimIdHelper.isValidSimId(second)) {
				numbers.add(second);
			}
		} catch (Exception e) {
			Logger.log("getMtkSecondDoubleSimNumber : " + e.getMessage());
			numbers = null;
		}

		return numbers;
	}
	
	/**
	 * Same two-slot read, but slot numbers come from PhoneConstants.SIM_ID_1 and SIM_ID_2, falling
	 * back to 0 and 1, and IDs come from the hidden getDeviceId(int) or getSubscriberId(int)
	 * declared on TelephonyManager; any failure yields null.
	 */
	private static List getAndroidLSimNumbers(Context context, int type) {
		
		List numbers;
		try {
			TelephonyManager manager = SimIdHelper.getDefaultTelephonyManager(context);
			if (manager == null) {
				return null;
			}

			Class constantsClass = Class.forName("com.android.internal.telephony.PhoneConstants");
			Integer firstSim = Integer.valueOf(0);
			Integer secondSim = Integer.valueOf(1);

			try {
				Field simField = constantsClass.getField("SIM_ID_1");
				simField.setAccessible(true);
				firstSim = (Integer) simField.get(null);
				simField = constantsClass.getField("SIM_ID_2");
				simField.setAccessible(true);
				secondSim = (Integer) simField.get(null);
			} catch (Exception e) {
				firstSim = Integer.valueOf(0);
				secondSim = Integer.valueOf(1);
			}

			String first = "";
			String second = "";
			if (type == 0) {
				Method getDeviceId = TelephonyManager.class.getDeclaredMethod("getDeviceId",
						int.class);
				first = ( (String) getDeviceId.invoke(manager, firstSim)).trim();
				second = ( (String) getDeviceId.invoke(manager, secondSim)).trim();
			} else if (type == 1) {
				Method getSubscriberId = TelephonyManager.class.getDeclaredMethod("getSubscriberId",
						int.class);
				first = ( (String) getSubscriberId.invoke(manager, firstSim)).trim();
				second = ( (String) getSubscriberId.invoke(manager, secondSim)).trim();
			}

			numbers = new ArrayList();
			if (SimIdHelper.isValidSimId(first)) {
				numbers.add(first);
			}

			if (SimIdHelper.isValidSimId(second)) {
				numbers.add(second);
			}
		} catch (Exception e) {
			Logger.log("getAndroidLDoubleSimNumber : " + e.getMessage());
			numbers = null;
		}

		return numbers;
	}
	
	/**
	 * Returns null for a null context or when the telephony service is not a TelephonyManager,
	 * which every reader treats as not applicable.
	 */
	private static TelephonyManager getDefaultTelephonyManager(Context context) {
		if (context == null) {
			return null;
		} else {
			Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
			return service instanceof TelephonyManager ? (TelephonyManager) service
					: null;
		}
	}
	
	/**
	 * Package-private so TelephonyManagerFactory can look up any service name; the instanceof
	 * check turns an absent or foreign service into null instead of a ClassCastException.
	 */
	static TelephonyManager getTelephonyManager(Context context,
			String serviceName) {
		if (context == null) {
			return null;
		} else {
			Object service = context.getSystemService(serviceName);
			return service instanceof TelephonyManager ? (TelephonyManager) service
					: null;
		}
	}

	/**
	 * 获取当前地区标识: 中文与葡萄牙语为 语言码-国家码 (如 "zh-cn", "pt-br"), 英语为 "en", 其他为小写的国家码.
	 */
	public static String getLocaleCode(Context context) {
		// Maps language and lowercased country: zh with CN gives "zh-cn", zh with TW "zh-tw", pt
		// with BR "pt-br", pt with PT "pt-pt", any English locale "en". Everything else keeps the
		// bare country, so zh_HK gives "hk", fr_FR gives "fr", and a non-English locale without a
		// country gives "".
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		Locale locale = configuration.locale;
		String country = locale.getCountry().toLowerCase();
		String language = locale.getLanguage().toLowerCase();
		if ("zh".equals(language)) {
			if ("cn".equals(country)) {
				country = "zh-cn";
			} else if ("tw".equals(country)) {
				country = "zh-tw";
			} else {
				// 例如中国香港，默认暂不处理，即为hk
			}
		} else if ("pt".equals(language)) {
			if ("br".equals(country)) {
				country = "pt-br";
			} else if ("pt".equals(country)) {
				country = "pt-pt";
			} else {
				// 其他国家，默认暂不处理
			}
		} else if ("en".equals(language)) {
			country = "en";
		} else {
			// 其他国家，默认暂不处理
		}
		return country;
	}

}
