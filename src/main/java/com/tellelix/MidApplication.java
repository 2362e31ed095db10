/*
 * Application that forwards each overridden lifecycle callback to up to two optional delegates,
 * each built by reflection from a fixed class name during attachBaseContext. Each override calls
 * the Application super method first, then the CP delegate, then the SDK delegate, and skips
 * whichever could not be loaded. onCreate also runs MidAppInitializer and MidLog setup before
 * either delegate's onMidCreate. The delegates exist only after attachBaseContext, so the
 * framework's attach-then-create order is what lets onCreate reach them.
 */
package com.tellelix;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.tellelix.oaid.MidAppInitializer;
import com.tellelix.log.MidLog;

public class MidApplication extends Application {
    /**
     * Contract a delegate class must implement; getApplication can only build it if it also has an
     * accessible no-argument constructor.
     */
    public static interface IMidApplication {
        void onMidAttachBaseContext(final Context context);

        void onMidConfigurationChanged(final Configuration newConfig);

        void onMidCreate(final Application application);

        void onMidLowMemory();

        void onMidTerminate();

        void onMidTrimMemory(int level);
    }

    private IMidApplication mCpApplication = null;

    private IMidApplication mSdkApplication = null;

    /**
     * Returns a new instance of the named class, or null after printing the stack trace when the
     * class is absent, cannot be instantiated or is not an IMidApplication, since the failed cast
     * is caught as well.
     */
    public static IMidApplication getApplication(String name) {
        try {
            return ((IMidApplication) Class.forName(name).newInstance());
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private void init(Context context) {
        MidLog.init(context);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // The CP delegate receives the raw base context here, while onCreate later passes this
        // Application object.
        this.mCpApplication = getApplication("com.tellelix.CpApplication");
        if (this.mCpApplication != null)
            this.mCpApplication.onMidAttachBaseContext(context);
        // com.tellelix.SdkApplication wins; com.tellelix.sdk.MidSdkApplication is tried only when the first
        // cannot be loaded.
        this.mSdkApplication = getApplication("com.tellelix.SdkApplication");
        if (this.mSdkApplication == null)
            this.mSdkApplication = getApplication("com.tellelix.sdk.MidSdkApplication");
        if (this.mSdkApplication != null)
            this.mSdkApplication.onMidAttachBaseContext(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mCpApplication != null)
            this.mCpApplication.onMidConfigurationChanged(newConfig);
        if (this.mSdkApplication != null)
            this.mSdkApplication.onMidConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MidAppInitializer.initialize(this);
        init(this);
        if (this.mCpApplication != null)
            this.mCpApplication.onMidCreate(this);
        if (this.mSdkApplication != null)
            this.mSdkApplication.onMidCreate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (this.mCpApplication != null)
            this.mCpApplication.onMidLowMemory();
        if (this.mSdkApplication != null)
            this.mSdkApplication.onMidLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (this.mCpApplication != null)
            this.mCpApplication.onMidTerminate();
        if (this.mSdkApplication != null)
            this.mSdkApplication.onMidTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (this.mCpApplication != null)
            this.mCpApplication.onMidTrimMemory(level);
        if (this.mSdkApplication != null)
            this.mSdkApplication.onMidTrimMemory(level);
    }
}
