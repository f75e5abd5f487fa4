/*
 * Bridges Lua game code to a carrier billing SDK. onCreate caches the running AppActivity that
 * exit and pay use, so it must run before either of them; the other lifecycle hooks do nothing.
 */
package org.cocos2dx.lua;

import cn.cmgame.billing.api.GameInterface;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Channel {
	static AppActivity appActivity = null;
	/**
	 * Set from the online "PayType" value by Dataeye.setValueToLua.
	 */
	public static int payType = 0;
	public static String getMixType() {
		return "";
	}

	public static void onCreate() {
		appActivity = AppActivity.getInstance();
	}

	public static void onStart() {

	}

	public static void onResume() {

	}

	public static void onPause() {

	}

	public static void onStop() {

	}

	public static void onDestroy() {

	}
	
	public static void moreGame(){}
	
	public static void exit(){
		// The SDK shows its own exit prompt; only a confirmed exit finishes the activity.
		GameInterface.exit(appActivity, new GameInterface.GameExitCallback() {
            @Override
            public void onConfirmExit() {
                appActivity.finish();
            }
            @Override
            public void onCancelExit() {
                            // to do nothing
            }
        });
	}
	
    public static void pay(final int point,final float rmb,final int luaFunc){
	    appActivity.runOnUiThread(new Runnable() {
	        public void run() {
	        	String paycode = "";
	            // Pads the point number into a three-digit pay code: 5 gives "005", 12 gives
	            // "012".
	            if (point < 10) {
	                paycode = "00" + point;
	            } else if (point >= 10) {
	                paycode = "0" + point;
	            }
	            // On result code 1 the Lua callback runs on the GL thread, receives "success", is
	            // released, and the payment is reported to analytics with the point as item ID;
	            // any other code is ignored.
	            GameInterface.doBilling(appActivity, 2, paycode, null, new GameInterface.IPayCallback() {
	    			public void onResult(int resultCode, String billingIndex, Object obj) {
	    				switch (resultCode) {
	    				case 1:
	    					appActivity.runOnGLThread(new Runnable() {
	    						@Override
	    						public void run() {
	    				            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "success");
	    				            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
	    				            Dataeye.paymentSuccess("人民币", Integer.toString(point), rmb, "CNY", "人民币");
	    						}
	    					});
	    					break;
	    				default:
	    					break;
	    				}
	    			}
	            });
	    }
        });
    }
}
