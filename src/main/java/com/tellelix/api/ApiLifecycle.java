/*
 * Forwards the host Activity's lifecycle, result and window callbacks to the channel API returned
 * by MidCore.getApi, skipping a call when no channel class was found. Because getApi repeats its
 * reflection lookup while nothing is found, each skipped dispatch also pays for that lookup. init,
 * onPause and onResume also reach the event API, and permission results reach PermissionHelper as
 * well.
 */
package com.tellelix.api;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tellelix.common.PermissionHelper;

public final class ApiLifecycle extends MidCore {
	public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		if (getApi() != null) {
			getApi().onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void dispatchAttachedToWindow() {
		if (getApi() != null) {
			getApi().onAttachedToWindow();
		}
	}

	public static void dispatchBackPressed() {
		if (getApi() != null) {
			getApi().onBackPressed();
		}
	}

	public static void dispatchConfigurationChanged(Configuration newConfig) {
		if (getApi() != null) {
			getApi().onConfigurationChanged(newConfig);
		}
	}

	public static void dispatchDestroy() {
		if (getApi() != null) {
			getApi().onDestroy();
		}
	}

	public static void dispatchFinish() {
		if (getApi() != null) {
			getApi().finish();
		}
	}

	public static void dispatchNewIntent(Intent intent) {
		if (getApi() != null) {
			getApi().onNewIntent(intent);
		}
	}

	public static void dispatchRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// PermissionHelper receives the result first, and even when there is no channel API.
		PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults);
		if (getApi() != null) {
			getApi().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public static void dispatchRestart() {
		if (getApi() != null) {
			getApi().onRestart();
		}
	}

	public static void dispatchRestoreInstanceState(Bundle savedState) {
		if (getApi() != null) {
			getApi().onRestoreInstanceState(savedState);
		}
	}

	public static void dispatchSaveInstanceState(Bundle outState) {
		if (getApi() != null) {
			getApi().onSaveInstanceState(outState);
		}
	}

	public static void dispatchStart() {
		if (getApi() != null) {
			getApi().onStart();
		}
	}

	public static void dispatchStop() {
		if (getApi() != null) {
			getApi().onStop();
		}
	}

	public static void dispatchWindowFocusChanged(boolean hasFocus) {
		if (getApi() != null) {
			getApi().onWindowFocusChanged(hasFocus);
		}
	}

	public static void init(Context context) {
		// Called from MidCore._init after the channel's handlers are bound, so the channel's init
		// reply reaches MidCore's handlers.
		if (getApi() != null) {
			getApi().init(context);
		}
		// getEventApi creates the event API on first use, so this call runs even without a channel
		// API.
		getEventApi().init(context);
	}

	public static void onPause() {
		if (getApi() != null) {
			getApi().onPause();
		}
		getEventApi().onPause();
	}

	public static void onResume() {
		if (getApi() != null) {
			getApi().onResume();
		}
		getEventApi().onResume();
	}
}
