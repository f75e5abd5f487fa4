/*
 * Hosts the game on top of the Cocos2d-x activity. onCreate stores the one reference that static
 * callers reach through getInstance, then starts Channel and Dataeye. Each later lifecycle
 * callback runs the superclass first and then passes the event on. Channel gets every callback,
 * while Dataeye gets only create, resume, pause and destroy.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Stays null until the first onCreate. A later activity replaces it, and onDestroy leaves it
	 * set.
	 */
	private static AppActivity instance = null;

	public static AppActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before Channel.onCreate and Dataeye.onCreate run, so code they start can already
		// reach this activity through getInstance.
		instance = this;
		Channel.onCreate();
		Dataeye.onCreate();
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, which counts as not connected.
		return info != null && info.isConnected();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Channel.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Channel.onResume();
		Dataeye.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Channel.onPause();
		Dataeye.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Channel.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Channel.onDestroy();
		Dataeye.onDestroy();
	}
}
