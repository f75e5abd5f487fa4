/*
 * Writes debug messages to Android's log under the tag DCTelephony.
 */
package com.dataeye.telephony;

import android.util.Log;

class Logger {

	public static void log(String msg) {
		Log.d("DCTelephony", msg);
	}

}
