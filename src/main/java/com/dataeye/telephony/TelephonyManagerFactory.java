/*
 * Turns a service name into a TelephonyManager for SimIdHelper, returning null whenever none can
 * be obtained.
 */
package com.dataeye.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

class TelephonyManagerFactory {

	public static TelephonyManager createTelephonyManager(Context context, String serviceName) {
		TelephonyManager telephonyManager = null;
        try {
            // For "SpreadDoubleSim", the hidden PhoneFactory.getServiceName is asked for the name
            // with the telephony service name and index 1; that name is looked up and logged.
            if (serviceName.equals("SpreadDoubleSim")) {
                Class phoneFactory = Class.forName("com.android.internal.telephony.PhoneFactory");
                Method getServiceName = phoneFactory.getMethod("getServiceName", String.class, int.class);
                serviceName = (String) getServiceName.invoke(phoneFactory, Context.TELEPHONY_SERVICE, 1);
                telephonyManager = SimIdHelper.getTelephonyManager(context, serviceName);
                Logger.log("SPREAD_DOUBLE_SIM_SERVICE_NAME : " + serviceName);
            } else {
                telephonyManager = SimIdHelper.getTelephonyManager(context, serviceName);
            }
        } catch (Exception e) {
            // Any reflection failure, such as the class being absent, is logged and gives null,
            // which callers skip.
            Logger.log("Invoke TelephonyManagerFactory factory fail," + e.getMessage());
            telephonyManager = null;
        }
		return telephonyManager;

	}

}
