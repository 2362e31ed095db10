/*
 * Reads the PartnerID manifest meta-data during the mid-application create callback and, when the
 * partner has an entry in a fixed table, stores the matching ad source in MidConfig.ADSRC.
 * onMidAttachBaseContext must run first, because onMidCreate resolves the package through the
 * context it stores. Any failure is caught and only printed. The remaining callbacks do nothing.
 */
package com.tellelix;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.tellelix.entity.MidConfig;

import java.util.HashMap;
import java.util.Map;

public class SdkApplication extends Application implements MidApplication.IMidApplication {
    /**
     * Partner IDs without an entry, including a missing PartnerID, leave MidConfig.ADSRC
     * unchanged.
     */
    private static Map<String, String> adsrcByPartner = new HashMap<String, String>();
    static {
        adsrcByPartner.put("1159", "CMGE_1159");
        adsrcByPartner.put("1160", "CMGE_1160");
        adsrcByPartner.put("1161", "CMGE_1161");
        adsrcByPartner.put("1162", "CMGE_1162");
        adsrcByPartner.put("1163", "CMGE_1163");
    }

    Context context;

    @Override
    public void onMidCreate(Application application) {
        try {
            Log.d("MS", "SdkApplication...");
            Application app = (Application) context.getApplicationContext();
            PackageManager pm = app.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, which throws here and is caught
            // below.
            String partnerId = ai.metaData.getString("PartnerID");

            String adsrc = adsrcByPartner.get(partnerId);
            if (adsrc != null && !"".equals(adsrc)) {
                MidConfig.ADSRC = adsrc;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMidAttachBaseContext(Context context) {
        this.context = context;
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
