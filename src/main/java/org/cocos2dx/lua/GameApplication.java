/*
 * Hands the application context to Tool.onCreate when the process starts.
 */
package org.cocos2dx.lua;

import android.app.Application;

public class GameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Tool.onCreate(this);
	}
}
