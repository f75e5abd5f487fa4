// Stand-in for the DataEye analytics SDK, which no registry serves: each event goes to the log.
package com.dataeye;

import android.util.Log;

public class DCEvent {

	public static void onEvent(String eventId) {
		Log.d(DCAgent.TAG, "onEvent " + eventId);
	}
}
