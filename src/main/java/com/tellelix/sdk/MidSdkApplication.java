/*
 * Application hook that starts the Unicorn library on create, with a default status-bar
 * notification config and a UI orientation of 0. It also adds an unread-count listener, which
 * onMidTerminate removes. mContext is set only in onMidCreate, so terminate relies on create
 * having run first. The other lifecycle callbacks are empty.
 */
package com.tellelix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.tellelix.MidApplication;
import com.tellelix.sdk.image.ImageLoader;
import com.tellelix.sdk.image.UnreadCountHolder;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

public class MidSdkApplication implements MidApplication.IMidApplication {

    private Context mContext;

    private YSFOptions ysfOptions() {
        YSFOptions options = new YSFOptions();

        UICustomization uiCustomization = new UICustomization();
        uiCustomization.screenOrientation = 0;
        options.uiCustomization = uiCustomization;

        options.statusBarNotificationConfig = new StatusBarNotificationConfig();

        return options;
    }

    @Override
    public void onMidAttachBaseContext(Context base) {

    }

    @Override
    public void onMidConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onMidCreate(Application application) {
        // The context is kept so onMidTerminate can build the holder it passes for removal.
        mContext = application;

        Unicorn.init(application, "YOUR_UNICORN_APP_KEY", ysfOptions(), new ImageLoader(application));
        // The boolean chooses between adding the listener (true) and removing it (false);
        // terminate passes false with a holder made by create from the same context.
        Unicorn.addUnreadCountChangeListener(UnreadCountHolder.create(mContext), true);
    }

    @Override
    public void onMidLowMemory() {

    }

    @Override
    public void onMidTerminate() {
        Unicorn.addUnreadCountChangeListener(UnreadCountHolder.create(mContext), false);
    }

    @Override
    public void onMidTrimMemory(int level) {

    }

}
