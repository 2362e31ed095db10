package com.tellelix;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.valnevia.sdk.MQApplication;
import com.valnevia.sdk.MQCrash;

/**
 * The game's own application start, which MidApplication runs as its CP delegate: the dex asset of
 * MQApplication, then the crash handler.
 */
public class CpApplication implements MidApplication.IMidApplication {
    @Override
    public void onMidAttachBaseContext(Context context) {
    }

    @Override
    public void onMidCreate(Application application) {
        MQApplication.initDexClass(application);
        MQCrash.getInstance().init(application);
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
