// Stand-in for the Cocos2d-x engine's activity, which is not in this repository: no GL surface and
// no GL thread, so work for the GL thread runs on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Cocos2dxActivity", "onCreate " + getClass().getName() + " (engine stand-in: no GL view)");
	}

	public void runOnGLThread(Runnable runnable) {
		// Called on the UI thread, this runs the runnable at once; Cocos2d-x queues it on its GL
		// view.
		runOnUiThread(runnable);
	}
}
