/*
 * Collects device, SIM and package details for the game through static methods. onCreate stores
 * the package manager, the application info with its meta-data bundle, the telephony service and
 * the package info in static fields. The meta-data, app-name, IMSI, SIM and version getters read
 * those fields, so onCreate must run before any of them. The ID getters take a Context and query
 * the system directly instead. getOperators and getUUID build their results from the other
 * getters.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

@SuppressLint("NewApi")
public class Tool {
	
	// 记录 各种信息
	static private  GameApplication app=null;
	static private  PackageManager pm=null;
	static private  ApplicationInfo appInfo=null;
	static private TelephonyManager tm=null;
	static private  PackageInfo pckInfo=null;
	static private  Bundle md_app=null;
	
	/**
	 * 获取设备的唯一标识号
	 * **/
	static public String getAndroidId(Context c){
		String str = Settings.Secure.getString(c.getContentResolver(),
                Settings.Secure.ANDROID_ID);
		// One specific ANDROID_ID value is swapped for sixteen 2s. Any other value, including
		// null, is returned as read.
		if("9774d56d682e549c".equals(str))
		{
			str = "2222222222222222";
		}
		return str;
	}
	
	/**
	 * 获取设备安卓版本
	 * */
	static public String getAndroidVersion(){
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * 获取app-name
	 * */
	static public String getAppName(){
		return appInfo.loadLabel(pm).toString();
	}
	
	
	static public String getDataAppId(){
		return md_app.getString("DC_APPID");

	}
	/**
	 * 获取IMEI号
	 */
	static public String getIMEI(Context c) {
		String str = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// When the telephony service gives no device ID, the ANDROID_ID is used instead, cut to
		// its first 15 characters to match the IMEI length.
		if(str == null || str.equals("") )
		{
			str = Settings.Secure.getString(c.getContentResolver(),
	                Settings.Secure.ANDROID_ID);
			if(!"9774d56d682e549c".equals(str))
			{
				try{
					// substring throws for a null ID or one shorter than 15 characters, so the
					// catch falls back to fifteen 1s. That is the same value used for the special
					// ANDROID_ID.
					str = str.substring(0,15);
				}catch(Exception e)
				{
					e.printStackTrace();
					str = "111111111111111";
				}
			}
			else{
				str = "111111111111111";
			}
		}
		return str;
	}

	/**
	 * 获取IMSI号
	 * */
	static public String getIMSI() {
		String str = tm.getSubscriberId();
		// A missing IMSI becomes an empty string, so getOperators can call startsWith without a
		// null check.
		if (null == str)
			str = "";
		return str;
	}
	/**
	 * 获取SIM卡序列号
	 * */
	static public String getSimSerNumber(){
		String str=tm.getSimSerialNumber();
		if(null==str)
			str="";
		return str;
		
	}
	
	/**
	 * 获取 运营商类型 
	 * */
	static public String getOperators() {
		String ret = "unknown";
		String imsi=getIMSI();
		String CM[] = { "46000", "46002", "46007", "46008" };
		String CU[] = { "46001", "46006" };
		String CT[] = { "46003", "46005", "46011" };

		// The groups are tried in order and the first matching prefix wins. For example, IMSI
		// 46001... misses every CM prefix and yields "unicom", while an empty IMSI stays
		// "unknown".
		for (String str : CM) {
			if (imsi.startsWith(str)) {
				ret = "cm";
				break;
			}
		}

		// 仅在前面未匹配时继续检查
		if ("unknown".equals(ret)) {
			for (String str : CU) {
				if (imsi.startsWith(str)) {
					ret = "unicom";
					break;
				}
			}
		}

		if ("unknown".equals(ret)) {
			for (String str : CT) {
				if (imsi.startsWith(str)) {
					ret = "ct";
					break;
				}
			}
		}
		return ret;
	}
	/**
	 * 获取meta-data中的字符串值
	 * */
	static public String getMetaDataByKey(String key) {
		return md_app.getString(key);
	}
	/** 获取bool类型的值**/
	static public boolean getMDBool(String key,boolean def){
		return md_app.getBoolean(key, def);
	}
	/** 获取String类型的值**/
	static public String getMDString(String key,String def){
		return md_app.getString(key, def);
	}
	/** 获取Int类型的值**/
	static public int getMDInt(String key,int def){
		return md_app.getInt(key,def);
	}
	
	/** 是否为调试模式，默认 true**/
	static public boolean isDebug(){
		// With no DEBUG key in the meta-data, debug mode is reported as on.
		return md_app.getBoolean("DEBUG", true);
	}
	
	/**
	 * 获取设备唯一标识UUID,采用IMEI码和设备Id()拼凑而成的UUID
	 * */
	static public String getUUID(Context c) {
		String str_id = getAndroidId(c);
		// Longer IDs are cut to 16 characters. For example, a 15-character IMEI plus a
		// 16-character ID gives a 32-character UUID ending in "g".
		if (str_id.length() > 16)
			str_id = str_id.substring(0, 16);

		return getIMEI(c) + str_id + "g";
	}
	
	/**
	 *获取 包名 
	 * */
	static public String getPackName(){
		return pckInfo.packageName;
	}
	/**
	 * 获取版本名称
	 */
	static public String getVersionName() {
		return pckInfo.versionName;
	}
	/**
	 * 获取app 版本号
	 * */
	static public int getVersionCode(){
		return pckInfo.versionCode;
	}
	
	static public String getModel(){
		return Build.MODEL;
	}
	
	static public void onCreate(GameApplication application) {
		Tool.app=application;
		pm = app.getPackageManager();
		try {
			appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// This bundle backs every meta-data getter. A missing key gives null from the plain
		// lookups and the given default from the typed ones.
		md_app=appInfo.metaData;
		
		tm = (TelephonyManager) app.getBaseContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		try {
			pckInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}

}
