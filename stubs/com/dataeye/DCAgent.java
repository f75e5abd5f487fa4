// Stand-in for the DataEye analytics SDK, which no registry serves: each report goes to the log.
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {
	static final String TAG = "DataEye";

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void setReportMode(int mode) {
		Log.d(TAG, "setReportMode " + mode);
	}

	public static void openAdTracking() {
		Log.d(TAG, "openAdTracking");
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context);
	}

	public static void onKillProcessOrExit() {
		Log.d(TAG, "onKillProcessOrExit");
	}
}
