package com.tellelix.oaid;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.core.JLibrary;

/**
 * The device-id service (MSA): loaded once with the application, then asked for the OAID. The
 * build bundles no MSA identifier provider, so the device gives no OAID and the answer is null,
 * which makes MidConfig use the Android ID. It arrives later on the main thread, as the service's
 * does.
 */
public class MidAppInitializer {
    public static void initialize(Application application) {
        JLibrary.InitEntry(application);
    }

    public void init(Context context, final OaidCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.result(null);
            }
        });
    }
}
