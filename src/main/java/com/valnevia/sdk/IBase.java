/*
 * Default binding with no effects, and the holder of the single instance. getInstance returns an
 * Entity created by reflection when that class loads, or else a plain IBase whose lifecycle and MQ
 * methods do nothing. init must be given the activity before anything uses mActivity, mUtils or
 * the helper, since all three are null until then.
 */
package com.valnevia.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class IBase {
	private static IBase mBase = null;
	public MQActivity mActivity = null;
	public MQUtils mUtils = null;
	
	private MQHelper mHelper = null;
	
	/**
	 * Not synchronized, and the first successful call fixes the instance. If Entity fails to
	 * instantiate, null is returned and the next call tries again.
	 */
	public static IBase getInstance(){
		if(null == mBase){
			Class mClass = null;
			try {	
				mClass = Class.forName("com.valnevia.sdk.Entity");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				mBase = new IBase();
			}
			if (null != mClass) {
				try {
					mBase =(IBase)mClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		
		return mBase;
	}
	
	public void init(MQActivity activity){
		mActivity = activity;
		mUtils = new MQUtils();
		mHelper = new MQHelper();
	}
	
	public MQActivity getMQActivity(){
		return mActivity;
	}

	public MQUtils getMQUtils(){
		return mUtils;
	}
	
	public MQHelper getMQHelper(){
		return mHelper;
	}

	/**
	 * Throws if init has not run, because mHelper is still null.
	 */
	public MQHandler getMQHandler(){
		return mHelper.getMQHandler();
	}

	public void onCreate(Bundle savedInstanceState) {}
	
	public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults){
		
	}

	public void onResume() {
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	public void onAttachedToWindow() {
		
	}

	public void onBackPressed() {
		
	}

	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	public void onDestroy() {
		
	}
	
	public void onNewIntent(Intent intent) {
		
	}

	public void onPause() {
		
	}
	
	public void onRestart() {
		
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
	}

	public void onSaveInstanceState(Bundle outState) {
		
	}

	public void onStart() {
		
	}

	public void onStop() {
		
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		
	}

	public void finish() {
		
	}

	/**
	 * The default returns false; Entity overrides it to return true.
	 */
	public boolean MQDestroy() {
		return false;
	}
	
	public void MQForeground() {}

	public void MQExit() {}
	
	public void MQBackground() {	}

	public boolean MQShare(String key) {
		return false;
	}

	public void MQEnter(String msg) {}
	
	public void MQLogin() {}
	
	/**
	 * With no SDK, the logout is reported as finished right away.
	 */
	public void MQLogout() {
		mUtils.logoutEnd();
	}
	
	public void MQRechargeBegin() {}
	
	public void MQRechargeEnd() {}
	
	public void MQRecharge(MQRecharge recharge) {}

	public void MQInvoke(String jsonKey, String jsonValue) {
		
	}
}
