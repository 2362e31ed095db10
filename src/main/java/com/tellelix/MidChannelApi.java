/*
 * Channel adapter that drives the LYPlatform and LYSDK login, payment, exit and role-reporting
 * flows and reports outcomes through the base class's API handlers. init stores the Activity and
 * registers one LYInitListener whose callbacks turn platform result codes into the shared
 * MidResult and pass it to the init, login, logout, pay or exit handler. Activity lifecycle calls
 * are forwarded to LYSDK alongside the base implementation. Login and account-switch callbacks
 * keep the static token that loginCallback reads, and the first game event changes how an account
 * switch is reported.
 */
package com.tellelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.platform.LYInitListener;
import com.ly.sdk.platform.LYPlatform;
import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.UToken;
import com.tellelix.common.MidBaseChannelApi;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidOrderResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.log.MidLog;
import com.valnevia.sdk.MQHelper;

import mzyw.data.datas.AES;
import mzyw.data.datas.RoleDataSubmit;
import mzyw.data.datas.Rsa;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class MidChannelApi extends MidBaseChannelApi {
    /**
     * Set by init and used later for dialogs, login, payment and exit; the logout and
     * account-switch callbacks cast it, so it must be a Cocos2dxActivity.
     */
    private Activity mActivity;

    /**
     * Latest token from onLoginResult or onSwitchAccount, static so every instance shares it;
     * loginCallback reads its user ID.
     */
    public static UToken mtoken;
    /**
     * One result object reused by every callback: each overwrites ret and msg before passing it
     * on, so a handler that keeps the reference sees later values.
     */
    MidResult midResult = new MidResult();
    boolean isPay = false;
    LRealNameInfo realNameInfo = null;
    /**
     * Stays true until onEvent receives its first non-null event; onSwitchAccount uses it to
     * choose between a plain re-login and a logout followed by login.
     */
    boolean noEventSent = true;
    boolean enabled = true;
    //用户ID
    String zsyUserID = "";
    final String TAG = "HYSdkreadDevice";

    /*read imei*/
    private void getImei(String oaid) {
        Log.d(TAG, "getImei oaid: " + oaid);
        // Logs the first usable identifier: idfa unless null or equal to the fixed value init
        // substitutes, then a non-empty oaid, then udid; nothing is returned or stored.
        if (this.getMidConfig().idfa != null && !"123456789012345".equals(this.getMidConfig().idfa)) {
            Log.d(TAG, "imei: " + this.getMidConfig().idfa);
        } else if (oaid != null && !"".equals(oaid)) {
            Log.d(TAG, "oaid: " + oaid);
        } else {

            Log.d(TAG, "udid: " + this.getMidConfig().udid);
        }
    }

    /**
     * Reads this package's boolean quitdialog meta-data; a missing key gives false, and a
     * NameNotFoundException is printed and also gives false.
     */
    private boolean getMetaDataFromApp() {
        boolean quitDialog = false;
        ApplicationInfo appInfo;
        try {
            appInfo =
                    this.mActivity.getPackageManager()
                            .getApplicationInfo(
                                    this.mActivity.getPackageName(), PackageManager.GET_META_DATA);
            quitDialog = appInfo.metaData.getBoolean("quitdialog");

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return quitDialog;
    }

    @Override
    public void init(Context activity) {
        // The cast requires an Activity, and the field must be set before initPlatform, which
        // hands this.mActivity rather than its argument to LYPlatform.
        this.mActivity = (Activity) activity;
        initPlatform(activity);
        // Sends the configured idfa to MQHelper as DeviceIMEI, or the fixed 123456789012345 when
        // idfa is null or empty.
        MQHelper.NativeSetConfigItems("DeviceIMEI=" +
                ((this.getMidConfig().idfa != null && !"".equals(this.getMidConfig().idfa)) ? this.getMidConfig().idfa : "123456789012345")
        );
    }

    /**
     * Reports a successful login with the JSON text as msg, then records the token's user ID for
     * subRoleInfo; mtoken must already be non-null, which both callers ensure by storing the token
     * first.
     */
    public void loginCallback(JSONObject jsonObject) {
        dumpD("loginCallback userID: " + jsonObject.optString("userID"));
        midResult.ret = 0;
        midResult.msg = jsonObject.toString();
        // The login handler runs before zsyUserID is updated, so a role submission made from
        // inside that handler still carries the previous user ID.
        this.getLoginApiHandler().onResult(midResult);
        zsyUserID = String.valueOf(mtoken.getUserID());
        String adId = LYPlatform.getInstance().getAdId();
        if(!TextUtils.isEmpty(adId)) {
            MQHelper.NativeSetConfigItems("ADID=" + adId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        LYSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Turns a game event into platform extra-data submissions: type 0 sends a server record then a
     * role record of data type 2, type 1 the same with data type 3, type 2 a role record of data
     * type 4 with a level-up time, and 99999 a data type 5 record without the encrypted role
     * report. Any other type still submits the role record without setting a data type. A null
     * event is ignored and leaves noEventSent true.
     */
    @Override
    public void onEvent(MidEventParams eventParams) {
        if (eventParams == null)
            return;
        noEventSent = false;
        // data carries the role fields; data2 carries only server ID, server name and data type 1,
        // and is sent before data for types 0 and 1.
        UserExtraData data = new UserExtraData();
        UserExtraData data2 = new UserExtraData();
        data.setMoneyNum(0);
        data.setRoleID(eventParams.roleId);
        data.setRoleName(eventParams.roleName);
        data.setRoleLevel(String.valueOf(eventParams.roleLevel));
        data.setServerID(eventParams.serverId);
        data.setServerName(eventParams.serverName);
        data.setVip(String.valueOf(eventParams.roleVipLevel));
        data.setPower(eventParams.extern);

        data2.setServerID(eventParams.serverId);
        data2.setServerName(eventParams.serverName);
        data2.setDataType(1);
        if (eventParams.type == 1) {
            this.subRoleInfo(eventParams);
            LYPlatform.getInstance().submitExtraData(data2);
            data.setDataType(3);
        } else if (eventParams.type == 2) {
            this.subRoleInfo(eventParams);
            data.setDataType(4);
            // Seconds rather than milliseconds, e.g. 5000 ms becomes 5.
            data.setRoleLevelUpTime(System.currentTimeMillis() / 1000);

        } else if (eventParams.type == 0) {
            this.subRoleInfo(eventParams);
            LYPlatform.getInstance().submitExtraData(data2);
            data.setDataType(2);
        } else if (eventParams.type == 99999) {
            data.setDataType(5);
        }
        LYPlatform.getInstance().submitExtraData(data);


    }

    /**
     * With quitdialog set, exit is left to LYPlatform.exitSDK, whose onExit callback finishes the
     * activities on code 36; otherwise the local confirmation dialog is shown.
     */
    @Override
    public void onExit() {
        if(getMetaDataFromApp())
            LYPlatform.getInstance().exitSDK();
        else
            this.exit(mActivity);
    }

    /**
     * Only starts the platform login; this class reports the outcome from the listener registered
     * in initPlatform.
     */
    @Override
    public void onLogin() {

        this.dumpD("this is Channel doLogin");
        LYPlatform.getInstance().login(this.mActivity);
    }

    @Override
    public void onLogout() {

        LYPlatform.getInstance().logout();

    }

    @Override
    public void onNewIntent(Intent intent) {
        LYSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        LYSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onPay(MidOrderResult order) {
        MidPayParams pay = order.payParams;
        String notifyUrl = "http://pay.example/callback/" + this.getMidConfig().midId;
        PayParams platformParams = new PayParams();

        platformParams.setBuyNum(1);
        platformParams.setCoinNum(0);
        // The order ID travels as the extension, and the role ID field is filled with
        // order.sdkUserId.
        platformParams.setExtension(order.orderId);
        // Price is sent in hundredths: the cast drops any fraction first, so a price of 6.0
        // becomes 600.
        platformParams.setPrice(((int) pay.price) * 100);
        platformParams.setProductId(pay.productId);
        platformParams.setProductName(pay.productName);
        // Without a description one is built from price and name, e.g. 6.0 and Gems give "6.0元
        // Gems".
        platformParams.setProductDesc(pay.description == null ? pay.price + "元" + " " + pay.productName : pay.description);
        platformParams.setRoleId(order.sdkUserId);
        platformParams.setRoleLevel(pay.roleLevel);
        platformParams.setRoleName(pay.roleName);
        platformParams.setServerId(String.valueOf(pay.serverId));
        platformParams.setServerName(pay.serverName);
        platformParams.setVip(String.valueOf(pay.roleVipLevel));
        platformParams.setPayNotifyUrl(notifyUrl);
        MidLog.d("onPay===>: " + platformParams.toString());
        LYPlatform.getInstance().pay(this.mActivity, platformParams);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the other LYSDK forwarders in this class, LYSDK is told after the base
        // implementation.
        LYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        LYSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        LYSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        LYSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        LYSDK.getInstance().onStop();
        super.onStop();
    }

    public void exit(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Back and outside touches cannot cancel the dialog; the positive button only dismisses
        // it, and the negative button ends the process through System.exit.
        builder.setMessage("要退出游戏？").setCancelable(false)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                        mActivity.finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Debug logging under the XMS tag; dumpE below is the error-level counterpart.
     */
    void dumpD(String message) {
        Log.d("XMS", message);
    }

    void dumpE(String message) {
        Log.e("XMS", message);
    }

    //提交角色信息================================================================================================================================
    protected void subRoleInfo(MidEventParams params) {
        // Encrypts the role fields with AES and submits them through RoleDataSubmit with an MD5
        // signature; onEvent calls it for event types 0, 1 and 2.
        dumpD("subRoleInfo start");
        String des = "";
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("user_id", zsyUserID);
            dataObj.put("game_id", "YOUR_GAME_ID");
            dataObj.put("ServerId", params.serverId);
            dataObj.put("ServerName", params.serverName);
            dataObj.put("RoleId", params.roleId);
            dataObj.put("RoleName", params.roleName);
            dataObj.put("RoleLevel", params.roleLevel);
            dataObj.put("RoleVipLv", params.roleVipLevel);
            // The single role object is wrapped as a one-element JSON array string before
            // encryption, e.g. [{"user_id":"42",...}].
            String dataArray = "[" + dataObj.toString() + "]";
            des = AES.getInstance("YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B").encrypt(dataArray.getBytes("UTF8"));
        } catch (Exception e) {
            // If building or encrypting fails, des keeps its empty initial value and the
            // submission below still runs with it.
            dumpD("subRoleInfo err:" + e.toString());
        }

        // The signature is the MD5 of data= followed by the ciphertext, then apikey= followed by
        // the same key string used for AES.
        RoleDataSubmit.setRoleInfo(des, "YOUR_GAME_ID", "md5", Rsa.getMD5("data=" + des + "apikey=" + "YOUR_AES_KEY_16B"));
    }

    //初始化平台SDK================================================================================================================================
    void initPlatform(Context context) {

        // An exception from LYPlatform.init is only logged under the XMS tag.
        try {
            LYPlatform.getInstance().init(this.mActivity, new LYInitListener() {

                @Override
                public void onExit(int code) {
                    // Only code 36 finishes the activity stack and reports success to the exit
                    // handler; other codes are ignored.
                    if (code == 36) {
                        mActivity.finishAffinity();
                        midResult.ret = 0;
                        midResult.msg = "exit success";
                        getExitApiHandler().onResult(midResult);
                    }

                }

                @Override
                public void onInitResult(int code, String msg) {
                    dumpD("onInitResult: " + msg);
                    // Code 1 reports success and code 2 failure to the init handler, both with the
                    // platform's message; other codes report nothing.
                    switch (code) {
                        case 1:
                            midResult.ret = 0;
                            midResult.msg = msg;
                            getInitApiHandler().onResult(midResult);
                            break;
                        case 2:
                            midResult.ret = -1;
                            midResult.msg = msg;
                            getInitApiHandler().onResult(midResult);
                            break;
                    }

                }


                @Override
                public void onLoginResult(int code, UToken token) {
                    // The token is stored before the code is checked, so even a failed login
                    // replaces mtoken.
                    mtoken = token;
                    switch (code) {
                        // Code 4 builds a userID and token JSON and hands it to loginCallback,
                        // only logging any exception; code 5 reports login error; other codes
                        // report nothing.
                        case 4:

                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("userID", String.valueOf(token.getUserID()));
                                jsonObject.put("token", token.getToken());
                                loginCallback(jsonObject);
                            } catch (Exception e) {

                                dumpE(e.toString());
                            }
                            break;
                        case 5:
                            midResult.ret = -1;
                            midResult.msg = "login error";
                            getLoginApiHandler().onResult(midResult);
                            break;
                    }
                }

                @Override
                public void onLogout() {
                    ((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs on the Cocos2d-x GL thread and waits 500 ms there before
                                // reporting logout success.
                                Thread.sleep(500);
                                midResult.ret = 0;
                                midResult.msg = "onLogout success";
                                getLogoutApiHandler().onResult(midResult);
                            } catch (Exception e) {

                            }

                        }
                    });
                }

                @Override
                public void onPayResult(int code, String msg) {
                    isPay = false;
                    // Code 10 reports ret 0; codes 11, 33 and 34 report ret -1 with their own
                    // messages; any other code reports nothing to the pay handler.
                    switch (code) {
                        case 10:
                            midResult.ret = 0;
                            midResult.msg = "pay 成功";
                            getPayApiHandler().onResult(midResult);
                            break;
                        case 11:
                            midResult.ret = -1;
                            midResult.msg = "pay 失败";
                            getPayApiHandler().onResult(midResult);
                            break;
                        case 33:
                            midResult.ret = -1;
                            midResult.msg = "pay 支付取消";
                            getPayApiHandler().onResult(midResult);
                            break;
                        case 34:
                            midResult.ret = -1;
                            midResult.msg = "pay 未知错误";
                            getPayApiHandler().onResult(midResult);
                            break;

                    }

                }

                @Override
                public void onRealNameResult(LRealNameInfo realNameInfo) {
                    // realNameInfo must be non-null here. The result is only stored.
                    dumpD("onRealNameResult: " + realNameInfo.getAge() + " " + realNameInfo.isRealname());
                    MidChannelApi.this.realNameInfo = realNameInfo;
                }

                // Before any game event it replays a login; afterwards it reports logout and then
                // login. In both cases a null token or a user ID of 0 yields login error instead.
                @Override
                public void onSwitchAccount(UToken token) {
                    mtoken = token;
                    if (noEventSent) {
                        // new Handler() binds to the looper of the thread running this callback,
                        // so the re-login runs later on that same thread.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mtoken == null || 0L == mtoken.getUserID()) {
                                    midResult.ret = -1;
                                    midResult.msg = "login error";
                                    getLoginApiHandler().onResult(midResult);
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("userID", String.valueOf(mtoken.getUserID()));
                                        jsonObject.put("token", mtoken.getToken());
                                        loginCallback(jsonObject);
                                        // loginCallback runs twice, 500 ms apart on the handler's
                                        // thread, with the same JSON both times.
                                        Thread.sleep(500);
                                        loginCallback(jsonObject);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });

                    } else {
                        ((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Logout is reported first; after 500 ms on the GL thread the
                                    // token decides between loginCallback and a login error.
                                    midResult.ret = 0;
                                    midResult.msg = "onLogout success";
                                    getLogoutApiHandler().onResult(midResult);
                                    Thread.sleep(500);
                                    if (mtoken == null || 0L == mtoken.getUserID()) {
                                        midResult.ret = -1;
                                        midResult.msg = "login error";
                                        getLoginApiHandler().onResult(midResult);
                                    } else {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("userID", String.valueOf(mtoken.getUserID()));
                                        jsonObject.put("token", mtoken.getToken());
                                        loginCallback(jsonObject);

                                    }
                                } catch (Exception e) {

                                }

                            }
                        });


                    }
                }

            });
        } catch (Exception e) {
            dumpD("-----------" + e.toString());
        }
    }

}
