/*
 * Routes the host's IApplicationListener proxy callbacks into the inherited MidApplication
 * lifecycle, so its delegate loading and dispatch run when the host calls them.
 */
package com.tellelix;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.ly.sdk.IApplicationListener;

public class GameProxyApplication  extends MidApplication implements IApplicationListener {
	Context baseContext;
	@Override
	public void onProxyAttachBaseContext(Context context) {
		// The inherited attachBaseContext loads MidApplication's delegates, so this call must come
		// before onProxyCreate; JLibrary init failures are ignored.
		super.attachBaseContext(context);
		baseContext=context;
		try {
			JLibrary.InitEntry(context);
		} catch (Exception exception) {
			// do nothing
		}
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onProxyCreate() {
		super.onCreate();
		Log.d("HYSdk", "GameProxyApplication onProxyCreate");
	}

	@Override
	public void onProxyTerminate() {
		super.onTerminate();
	}

}
