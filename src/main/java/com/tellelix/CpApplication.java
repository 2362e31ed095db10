package com.tellelix;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.valnevia.sdk.MQApplication;
import com.valnevia.sdk.MQCrash;

/**
 * The game's own application start, which MidApplication runs as its CP delegate: the dex asset of
 * MQApplication; its crash handler is installed when the base context is attached.
 */
public class CpApplication implements MidApplication.IMidApplication {
    @Override
    public void onMidAttachBaseContext(Context context) {
        // Before MidLog.init, whose catcher writes the SDK's log and then hands on to this one.
        MQCrash.getInstance().init(context);
    }

    @Override
    public void onMidCreate(Application application) {
        MQApplication.initDexClass(application);
    }

    @Override
    public void onMidConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onMidLowMemory() {
    }

    @Override
    public void onMidTerminate() {
    }

    @Override
    public void onMidTrimMemory(int level) {
    }
}
