/*
 * Works out the expected main and patch OBB file paths once and serves them from a lazily created
 * singleton. Both paths stay empty if the lookup fails or the device is below Honeycomb.
 */
package com.valnevia.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public class MQObbManager {

	public static String TAG = "slldxmm";
	
	private String mMainPath	 = "";
	private String mPackageName  = null;
	private String mPatchPath	 = "";

	private int mVersionCode = 1;
	
	private static MQObbManager mInstance = null;

	
	/**
	 * Builds "<obbDir>/main.<versionCode>.<package>.obb" and the matching patch path; for example,
	 * version 3 of com.example.game gives main.3.com.example.game.obb. Exceptions are printed, and
	 * the paths stay empty.
	 */
	private MQObbManager(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && context!=null) {
				
				mVersionCode = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;
				
				mPackageName = context.getPackageName();
				
				File file = context.getObbDir();

				if (file != null) {
					mPatchPath = file.getPath() + "/patch." + mVersionCode + "."
							+ mPackageName + ".obb";

					mMainPath = file.getPath() + "/main." + mVersionCode + "."
							+ mPackageName + ".obb";
				}
			}
			
		} catch (PackageManager.NameNotFoundException nnfe) {
			nnfe.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the first call's context is used; later calls return the same instance.
	 */
	public static MQObbManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MQObbManager(context);
		}
		
		return mInstance;
	}
	
	public String getMainObbPath() {
		if (mMainPath == null) {
			return "";
		}
		return mMainPath;
	}
	
	public String getPatchObbPath() {
		if (mPatchPath == null) {
			return "";
		}
		return mPatchPath;
	}
}
