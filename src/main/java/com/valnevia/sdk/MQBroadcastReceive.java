/*
 * Reads the activity's display rotation each time the broadcast arrives and passes it to the game
 * as text through invokeEnd "OrientationChanged".
 */
package com.valnevia.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MQBroadcastReceive extends BroadcastReceiver {
    Activity mActivity;
    public MQBroadcastReceive(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String screenType = "";
        // getRotation returns a Surface rotation constant, for example ROTATION_90, which becomes
        // "1".
        screenType = String.valueOf(mActivity.getWindowManager().getDefaultDisplay().getRotation());
        MQUtils.dumpD("屏幕旋转角度:"+screenType);
        IBase base = IBase.getInstance();
        base.mUtils.invokeEnd("OrientationChanged", screenType);
    }

}
