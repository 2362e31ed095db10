/*
 * Sets up Bugly crash reporting for the given activity. It uses the package name as the channel
 * and the configured "Version" as the app version, and deviceId serves as both device and user ID.
 * The app key comes from the "BuglyID" config item, and the third argument turns on Bugly's debug
 * mode.
 */
package com.valnevia.sdk;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;

public class MQBugly {
	/******************************************************************************
	 * 函数功能：腾讯bugly的初始化
	 ******************************************************************************/
	public static void BuglyInit(Activity activity, String deviceId)
	{
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(activity);
		strategy.setAppChannel(activity.getPackageName());     //设置渠道
		strategy.setAppVersion(MQUtils.getConfig(activity, "Version"));      //App的版本
		strategy.setDeviceID(deviceId);
		
		CrashReport.initCrashReport(activity, MQUtils.getConfig(activity, "BuglyID"), true, strategy);
		CrashReport.setUserId(deviceId); //设置用户标识
	}
}
