/*
 * Measures the screen's safe insets and hands them to native code. openFullScreenModel posts to
 * the decor view so that it runs on the UI thread once the view is attached. It reads the notch
 * rectangle from MidNotch and builds JSON with the four insets and the display rotation. It then
 * stores that JSON with NativeSetConfigItems as "SafeInset=<json>" and reads the item back for the
 * log. displayCutout reads the API 28 DisplayCutout into a local JSON object that is only logged.
 * setObject stores a JSON object in the static field.
 */
package com.valnevia.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;

import org.json.JSONObject;

public class MQDisplayCutout{
    private Activity mActivity;
    /**
     * Shared by both methods and replaced by whichever one last ran.
     */
    View view;
    public static JSONObject object;

    public static void setObject(JSONObject object) {
        MQDisplayCutout.object = object;
        Log.d("MQLib","----->setObject"+ MQDisplayCutout.object);
        
    }

    public MQDisplayCutout(Activity ac) {
        mActivity = ac;
    }

    public void displayCutout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view = mActivity.getWindow().getDecorView();
            // Only on API 28 (P) or later, where DisplayCutout exists.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The object is local and only logged, so this method does not change the
                    // static field or the native config.
                    DisplayCutout displayCutout = view.getRootWindowInsets().getDisplayCutout();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("SafeInsetLeft",displayCutout.getSafeInsetLeft());
                        object.put("SafeInsetRight",displayCutout.getSafeInsetRight());
                        object.put("SafeInsetTop",displayCutout.getSafeInsetTop());
                        object.put("SafeInsetBottom",displayCutout.getSafeInsetBottom());
                        Log.d("XMS", "-----> view.post:"+object.toString());
                    } catch (Exception e) {
                    }
        
                }
            });
        }
    }
    
    public void openFullScreenModel() {
    	try {
    		view = mActivity.getWindow().getDecorView();
    		view.post(new Runnable(){
    		    @Override
    			public void run() {
                    try {
                        JSONObject object = new JSONObject();
                        Rect rect = MidNotch.getInstance().getNotchRect(mActivity);
                        object.put("SafeInsetLeft",rect.left);
                        object.put("SafeInsetRight",rect.right);
                        object.put("SafeInsetTop",rect.top);
                        object.put("SafeInsetBottom",rect.bottom);
                        // Rotation goes in as text, for example "1" for ROTATION_90.
                        object.put("Rotation",String.valueOf(mActivity.getWindowManager().getDefaultDisplay().getRotation()));
                        // A notch rectangle of left 0, top 80, right 0, bottom 0 stores SafeInset
                        // with SafeInsetTop 80 and the other insets 0.
                        MQHelper.NativeSetConfigItems("SafeInset="+object.toString());
                        MQUtils.dumpD("SafeInset jsonObject:"+object.toString());
                        MQUtils.dumpD("SafeInset NativeGetConfigItem: "+MQHelper.NativeGetConfigItem("SafeInset"));
                    }catch (Exception e){
                        e.printStackTrace();
                        MQUtils.dumpD(e.toString());
                    }
                }
            });
    	}catch (Exception e){
            MQUtils.dumpD(e.toString());
        }
    }
}
