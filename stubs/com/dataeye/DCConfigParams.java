// Stand-in for DataEye's online-parameter server, which can't be had here: update() loads the
// parameters from the properties file (UTF-8) that the system property dataeye.params names on this
// machine; with none named there are no parameters.
package com.dataeye;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class DCConfigParams {
	private static Properties params = new Properties();
	private static ConfigParamsUpdateListener listener = null;

	public static void setConfigParamsUpdateListener(ConfigParamsUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update() {
		Properties loaded = new Properties();
		String path = System.getProperty("dataeye.params");
		if (path != null) {
			try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
				loaded.load(reader);
			} catch (IOException e) {
				Log.w(DCAgent.TAG, "online parameters not loaded from " + path + ": " + e);
			}
		}
		params = loaded;
		Log.d(DCAgent.TAG, "online parameters loaded: " + loaded.stringPropertyNames());
		if (listener != null) {
			listener.callback();
		}
	}

	public static String getParameterString(String key, String defaultValue) {
		return params.getProperty(key, defaultValue);
	}

	public static int getParameterInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(params.getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
