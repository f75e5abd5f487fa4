/*
 * Wraps an analytics SDK for the Lua game and turns a remotely configured "Trigger" entry into
 * feature switches. onCreate must run first, since it caches the AppActivity that onPause,
 * onResume and toLua use; it then requests a config update and, when online, polls the config
 * every second. getStringOnlineConfig picks the entry for this build's channel, setValueToLua
 * filters it by carrier and app version, and toLua hands the result to the Lua global setOnoff on
 * the GL thread.
 */
package org.cocos2dx.lua;

import com.dataeye.ConfigParamsUpdateListener;
import com.dataeye.DCAgent;
import com.dataeye.DCConfigParams;
import com.dataeye.DCEvent;
import com.dataeye.DCVirtualCurrency;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dataeye {
	private static AppActivity appActivity = null;
	/**
	 * Daemon timer, so it does not keep the process alive; once cancelled it cannot schedule
	 * again.
	 */
	public static Timer timer = new Timer(true);

	public static int getIntOnlineConfig(final String key, int value) {
		return DCConfigParams.getParameterInt(key, value);
	}

	public static String getStringOnlineConfig(final String key, String value) {
		String config = DCConfigParams.getParameterString(key, value);
		String ret = "";
		// For "Trigger", the channel is the DC_CHANNEL metadata string when it is one of the named
		// values, otherwise the integer form of the same key.
		if (key.equals("Trigger")) {
			String channel = Tool.getMDString("DC_CHANNEL", "");
			if(channel.equals("ALL")||channel.equals("naked")||channel.equals("migu")||channel.equals("wogame")||channel.equals("aigame")){
			}
			else{
			    channel = Integer.toString(Tool.getMDInt("DC_CHANNEL", 0));
			}
			JSONObject use = null, all = null;
			// The config must be a JSON array of objects with ChannelID; an exact match wins, an
			// "ALL" entry is the fallback, and "" is returned when neither exists. A JSONException
			// falls through to return the raw config.
			try {
				JSONArray jsonArray = new JSONArray(config);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String channelid = jsonObject.getString("ChannelID");
					if (channelid.equals("ALL")) {
						all = jsonObject;
					}
					if (channel.equals(channelid)) {
						use = jsonObject;
						break;
					}
				}
				if (use == null) {
					use = all;
				}
				if (use != null) {
					ret = use.toString();
				}
				return ret;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (key.equals("JumpCP")) {
			// For "JumpCP", the config is returned only when it contains the channel number as
			// text; otherwise the caller's default is returned.
			if (-1 == config.indexOf(Integer.toString(Tool.getMDInt("DC_CHANNEL", 0)))) {
				return value;
			}
		}
		return config;
	}

	public static void onCreate() {
		appActivity = AppActivity.getInstance();
		DCAgent.setDebugMode(Tool.getMDBool("DEBUG", false));
		DCAgent.setReportMode(1);
		DCAgent.openAdTracking();

		updateOnlineConfig();

		if (appActivity.isNetworkConnected()) {
			// Polls from delay 0 every 1000 ms until the Trigger result is non-empty, then pushes
			// it to Lua and cancels; with no network at start, no polling happens.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					String str = getStringOnlineConfig("Trigger", "");
					if (str.length() != 0) {
						try {
							setValueToLua(str);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						timer.cancel();
					}
				}
			}, 0, 1000);
		}
	}
	
	public static void onDestroy() {
		DCAgent.onKillProcessOrExit();
	}

	public static void onEvent(final String event) {
		DCEvent.onEvent(event);
	}

	public static void onPause() {
		DCAgent.onPause(appActivity);
	}

	public static void onResume() {
		DCAgent.onResume(appActivity);
	}
	
	public static void paymentSuccess(final String orderId, final String iapId,
			final float currencyAmount, final String currencyType,
			final String virtualcurrencyPrice) {
		DCVirtualCurrency.paymentSuccess(orderId, iapId, currencyAmount,
				currencyType, virtualcurrencyPrice);
	}

	/**
	 * Throws JSONException if a key read below is missing. PayType is stored before any check, and
	 * toLua("") sends an empty switch set when the carrier's enable flag is 1 or the carrier is
	 * unknown.
	 */
	public static void setValueToLua(final String str) throws JSONException {
		JSONObject jO = new JSONObject(str);
		Channel.payType = jO.getInt("PayType");
		String operators = Tool.getOperators();
		if (operators.equals("cm")) {
			if (jO.getInt("miguEnable") == 1) {
				toLua("");
				return;
			}
		} else if (operators.equals("unicom")) {
			if (jO.getInt("woEnable") == 1) {
				toLua("");
				return;
			}
		} else if (operators.equals("ct")) {
			if (jO.getInt("aiEnable") == 1) {
				toLua("");
				return;
			}
		}else if(operators.equals("unknown")){
			toLua("");
			return;
		}
		// VersionType 1 needs an exact match, 2 a current version not above VersionCode, 3 one not
		// below; for example type 2 with VersionCode 5 rejects version 6. Other types skip the
		// check.
		int currentVersion = Tool.getVersionCode();
		if (jO.getInt("VersionType") == 1) {
			if (currentVersion != jO.getInt("VersionCode")) {
				toLua("");
				return;
			}
		} else if (jO.getInt("VersionType") == 2) {
			if (currentVersion > jO.getInt("VersionCode")) {
				toLua("");
				return;
			}
		} else if (jO.getInt("VersionType") == 3) {
			if (currentVersion < jO.getInt("VersionCode")) {
				toLua("");
				return;
			}
		}
		// Control keys are stripped so Lua receives only the remaining switches as a JSON string.
		jO.remove("ChannelID");
		jO.remove("VersionType");
		jO.remove("VersionCode");
		jO.remove("PayType");
		jO.remove("miguEnable");
		jO.remove("woEnable");
		jO.remove("aiEnable");
		toLua(jO.toString());
	}

	public static void toLua(final String value) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setOnoff", value);
			}
		});
	}

	public static void updateOnlineConfig() {
		// The listener does nothing; update only requests fresh values, which the Trigger polling
		// reads later.
		DCConfigParams.setConfigParamsUpdateListener(new ConfigParamsUpdateListener() {
			@Override
			public void callback() {
			}
		});
		DCConfigParams.update();

	}
}
