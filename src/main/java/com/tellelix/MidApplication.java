package com.tellelix;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.tellelix.oaid.MidAppInitializer;
import com.tellelix.log.MidLog;

/**
 * Passes each Application lifecycle callback to up to two delegates created by reflection. The CP
 * delegate always runs before the SDK delegate, and a delegate that could not be loaded is
 * skipped.
 */
public class MidApplication extends Application {
    public static interface IMidApplication {
        void onMidAttachBaseContext(final Context paramContext);

        void onMidConfigurationChanged(final Configuration paramConfiguration);

        void onMidCreate(final Application paramApplication);

        void onMidLowMemory();

        void onMidTerminate();

        void onMidTrimMemory(int paramInt);
    }

    private MidApplication.IMidApplication mCpApplication = null;

    private MidApplication.IMidApplication mSdkApplication = null;

    /**
     * Creates the named class with its no-argument constructor. Returns null if the class is
     * missing, cannot be instantiated or does not implement IMidApplication, so every caller must
     * null-check.
     */
    public static MidApplication.IMidApplication getApplication(String paramString) {
        try {
            return ((MidApplication.IMidApplication) Class.forName(paramString).newInstance());
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private void init(Context paramContext) {
        MidLog.init(paramContext);
    }

    @Override
    protected void attachBaseContext(Context paramContext) {
        // The delegates are created here because attachBaseContext runs before onCreate. Every
        // later callback reads the two fields set in this method.
        super.attachBaseContext(paramContext);
        this.mCpApplication = getApplication("com.tellelix.CpApplication");
        MidApplication.IMidApplication iMidApplication = this.mCpApplication;
        if (iMidApplication != null)
            iMidApplication.onMidAttachBaseContext(paramContext);
        // com.tellelix.SdkApplication wins; com.tellelix.sdk.MidSdkApplication is tried only when the first
        // cannot be loaded.
        this.mSdkApplication = getApplication("com.tellelix.SdkApplication");
        if (this.mSdkApplication == null)
            this.mSdkApplication = getApplication("com.tellelix.sdk.MidSdkApplication");
        iMidApplication = this.mSdkApplication;
        if (iMidApplication != null)
            iMidApplication.onMidAttachBaseContext(paramContext);
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        MidApplication.IMidApplication iMidApplication = this.mCpApplication;
        if (iMidApplication != null)
            iMidApplication.onMidConfigurationChanged(paramConfiguration);
        iMidApplication = this.mSdkApplication;
        if (iMidApplication != null)
            iMidApplication.onMidConfigurationChanged(paramConfiguration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MidAppInitializer and MidLog are set up before either delegate's onMidCreate runs.
        MidAppInitializer.initialize(this);
        init(this);
        MidApplication.IMidApplication iMidApplication = this.mCpApplication;
        if (iMidApplication != null)
            iMidApplication.onMidCreate(this);
        iMidApplication = this.mSdkApplication;
        if (iMidApplication != null)
            iMidApplication.onMidCreate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MidApplication.IMidApplication iMidApplication = this.mCpApplication;
        if (iMidApplication != null)
            iMidApplication.onMidLowMemory();
        iMidApplication = this.mSdkApplication;
        if (iMidApplication != null)
            iMidApplication.onMidLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MidApplication.IMidApplication iMidApplication = this.mCpApplication;
        if (iMidApplication != null)
            iMidApplication.onMidTerminate();
        iMidApplication = this.mSdkApplication;
        if (iMidApplication != null)
            iMidApplication.onMidTerminate();
    }

    @Override
    public void onTrimMemory(int paramInt) {
        super.onTrimMemory(paramInt);
        MidApplication.IMidApplication iMidApplication = this.mCpApplication;
        if (iMidApplication != null)
            iMidApplication.onMidTrimMemory(paramInt);
        iMidApplication = this.mSdkApplication;
        if (iMidApplication != null)
            iMidApplication.onMidTrimMemory(paramInt);
    }
}
