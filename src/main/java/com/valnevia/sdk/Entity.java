/*
 * Connects the game shell to MidSdk and handles startup, permissions, scheduled pushes and game
 * commands. onCreate shows the LYPlatform protocol dialog, and only after the user agrees does
 * checkPermission request storage and phone permissions. sdkInit then runs, and the handler's
 * callbacks report login, logout, payment and exit results to mUtils. MQInvoke takes JSON commands
 * keyed by name: push registration, sharing, role events, numeric step keys and the live center.
 * pushArray, mWxShare and recheckOnResume carry state between these calls, and IBase.init must
 * already have set mActivity and mUtils before onCreate runs.
 */
package com.valnevia.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ly.sdk.platform.LYPlatform;
import com.ly.sdk.protocol.IProtocolListener;
import com.tellelix.MidSdk;
import com.tellelix.WxShare;
import com.tellelix.common.IMidHandler;
import com.tellelix.common.MidCache;
import com.tellelix.entity.MidConfig;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidLoginResult;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;
import com.tellelix.log.MidLog;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Platform binding for the MidSdk. IBase.getInstance loads it by the exact name
 * com.valnevia.sdk.Entity, so renaming or moving it makes getInstance fall back to a plain IBase.
 * Lifecycle calls are forwarded to MidSdk.LifeCycle, and MQ calls are mapped to MidSdk.Game.
 */
public class Entity extends IBase {
    Intent serverIntent;
	String ID_URL = "https://c.sdk-host.example/API/verifyToken";
	WxShare mWxShare;
	
	/**
	 * Filled by the handler's onInit on success; sdkInit reads the same cache entry into a local
	 * variable of the same name instead of using this field.
	 */
	MidConfig config;

	/**
	 * Request code sent with both permission requests in isGrantExternalRW;
	 * onRequestPermissionsResult calls sdkInit only when this code comes back.
	 */
	private final int RequestCode = 199;
	/**
	 * The last "Message" array received by the RegisPush command; registerPush schedules it again
	 * on every onPause.
	 */
	private JSONArray pushArray;
	
    /**
     * MidSdk result callbacks: each one acts only when ret is 0, and any other result is dropped
     * without a report to mUtils.
     */
    IMidHandler handler = new IMidHandler() {
        @Override
        public void onInit(MidResult res) {
            if (res.ret == 0) {
                mUtils.setSdkInited(true);
                config = MidCache.getCache("mid_config_info", MidConfig.class);
            }
        }

        @Override
        public void onLogin(MidLoginResult res) {
            if (res.ret == 0) {
                // Local carrier handed to mUtils.loginEnd, pairing the SDK token with the
                // PartnerID value from the app config.
                class Params {
                    public String token;
                    public String platformId;
                };
                Params params = new Params();
                params.platformId = MQUtils.getConfig(mActivity, "PartnerID");
                params.token = res.token;
                mUtils.loginEnd(params);
            }
        }

        @Override
        public void onLogout(MidResult res) {
            if (res.ret == 0) {
                mUtils.logoutEnd();
            }
        }

        @Override
        public void onPay(MidResult res) {
            if (res.ret == 0) {
                mUtils.rechargeEnd(true);
            }
        }

        @Override
        public void onExit(MidResult res) {
            if (res.ret == 0) {
                // Teardown happens here on a successful exit result, not in MQDestroy, which
                // returns before the SDK answers.
                mUtils.destroy(true);
            }
        }

        @Override
        public void onRealName(MidRealNameResult res) {
            if (res.ret == 0) {
            }
        }
    };

    /**
     * The SDK is not started here; it starts only from onAgreed through checkPermission, so a user
     * who never agrees never gets sdkInit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        dump("Entity onCreate.......");

		LYPlatform.getInstance().showProtocol(mActivity, new IProtocolListener() {
			@Override
			public void onAgreed() {
				checkPermission();
			}
			
		});

        dump("Entity onCreate.......");
    }
    
    protected Entity(){
    }
    
	/**
	 * On API 23+, if either READ_PHONE_STATE or WRITE_EXTERNAL_STORAGE is missing, it asks for all
	 * three permissions and returns false, and sdkInit then runs from onRequestPermissionsResult.
	 * Example: phone granted but write missing skips the first branch, takes the second and
	 * returns false. It returns true only after calling sdkInit itself.
	 */
	public boolean isGrantExternalRW(Activity activity) {
		dump("entity");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[] {
					android.Manifest.permission.READ_EXTERNAL_STORAGE,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE
			},RequestCode);
			return false;
		}else
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[] {
					android.Manifest.permission.READ_EXTERNAL_STORAGE,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE
			},RequestCode);
			return false;
		}
		// Reached below API 23 or when both checked permissions are already granted.
		sdkInit();
		return true;
	}


    /**
     * Creates mWxShare, so a WechatShare call to MQInvoke before agreement shares nothing.
     */
    public void checkPermission() {
        recheckOnResume = false;
    	mWxShare = new WxShare(mActivity);
		// Below API 23 permissions are granted at install, so init runs at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				sdkInit();
			}else {
				isGrantExternalRW(mActivity);
			}
		}else{
			sdkInit();
		}
	}

	/**
	 * Can run more than once, from checkPermission, isGrantExternalRW and the permission result,
	 * and each call calls MidSdk.init again. The cached config is read right after init.
	 */
	public void sdkInit( ){
		MidSdk.init(mActivity, handler);
        MidConfig config = MidCache.getCache("mid_config_info", MidConfig.class);
        // Fallback value, used only when the cached idfa is null or empty.
        String idfa = "123456789012345";
        if (config.idfa != null && !"".equals(config.idfa)) {
            idfa = config.idfa;
        }
        String udid = config.udid;
		// Native config takes "key=value" strings; the idfa goes in under DeviceIMEI and the udid
		// under DeviceUUID.
		getMQHelper().NativeSetConfigItems("DeviceIMEI=" + idfa);
		getMQHelper().NativeSetConfigItems("DeviceUUID=" + udid);
		// Read back only for the debug log.
		String str = getMQHelper().NativeGetConfigItem("DeviceUUID");
		Log.d("XXS-:","DeviceUUID: "+str);
		MQBugly.BuglyInit(mActivity, idfa);
	}
    
    void dump(String log){
    	Log.d("XMS",log);
    }

	/**
	 * Holds the permissions dialog so that the Settings button can dismiss it.
	 */
	AlertDialog dialog;
	/**
	 * Set by the Settings button in showPermissionsDialog and read by onResume.
	 */
	boolean recheckOnResume = false;

	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            Class mClass = Class.forName("com.tellelix.MidEventExApi");
            Method mMethod = mClass.getDeclaredMethod("PermissionsResult", Activity.class, int.class, String[].class, int[].class);
            mMethod.setAccessible(true);
            // newInstance needs a no-argument constructor the caller can reach; otherwise the
            // catch logs the error.
            Object mObject = mClass.newInstance();
            mMethod.invoke(mObject, mActivity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
            dump(e.toString());
        }
        MidSdk.LifeCycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try{
            Class mClass = Class.forName("com.tellelix.BNMidEventExApi");
            Method mMethod = mClass.getDeclaredMethod("PermissionsResult", Context.class, int.class, String[].class, int[].class);
            mMethod.setAccessible(true);
            Object mObject = mClass.newInstance();
            mMethod.invoke(mObject,mActivity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
            dump(e.toString());
        }
		// sdkInit runs for this request code whether or not the permissions were granted.
		if (RequestCode == requestCode){
			for (int i = 0; i < grantResults.length; i++) {
				int grantResult = grantResults[i];
			}
			sdkInit();
		}
    }

    @Override
    public void onResume() {
        MidSdk.LifeCycle.onResume();
        // recheckOnResume makes the permission check run once more when the activity comes back.
        // checkPermission clears it.
        if (recheckOnResume) {
            recheckOnResume = false;
            isGrantExternalRW(mActivity);
        }
    }
    
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MidSdk.LifeCycle.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onAttachedToWindow() {
        MidSdk.LifeCycle.onAttachedToWindow();
    }
    
    @Override
    public void onBackPressed() {
        MidSdk.LifeCycle.onBackPressed();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MidSdk.LifeCycle.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onDestroy() {
        MidSdk.LifeCycle.onDestroy();
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        MidSdk.LifeCycle.onNewIntent(intent);
    }
    
    @Override
    public void onPause() {
    	// Schedules the stored pushes again each time the activity leaves the foreground.
    	registerPush();
        MidSdk.LifeCycle.onPause();
    }
    
    @Override
    public void onRestart() {
        // Clears what MQPushServer has scheduled when the activity comes back, so pushes stay
        // pending only while it is in the background.
        MQPushServer.clean();
        MidSdk.LifeCycle.onRestart();
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        MidSdk.LifeCycle.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        MidSdk.LifeCycle.onSaveInstanceState(outState);
    }
    
    @Override
    public void onStart() {
        MidSdk.LifeCycle.onStart();
    }
    
    @Override
    public void onStop() {
        MidSdk.LifeCycle.onStop();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MidSdk.LifeCycle.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    public void finish() {
        MidSdk.LifeCycle.finish();
    }

    /**
     * Returns true at once; the real teardown waits for the handler's onExit.
     */
    @Override
    public boolean MQDestroy() {
        MidSdk.Game.exit();
        return true;
    }
    
    @Override
    public void MQLogin() {
        MidSdk.Game.login();
    }
    
    @Override
    public void MQLogout() {
    	MidSdk.Game.logout();
    }
    
    @Override
    public void MQRechargeBegin() {
    }
    
    @Override
    public void MQRechargeEnd() {
    }
    
    @Override
    public void MQRecharge(MQRecharge recharge) {
        MidPayParams payParams = new MidPayParams();
        payParams.userId = recharge.userId;
        payParams.orderId = recharge.orderId;
        payParams.price = (float) recharge.price;
        payParams.roleId = recharge.roleId;
        payParams.roleName = recharge.playerName;
        payParams.roleLevel = recharge.playerLevel;
        payParams.roleVipLevel = recharge.vipLevel;
        payParams.serverId = recharge.serverId;
        payParams.serverName = recharge.serverName;
        payParams.productId = recharge.productId;
        payParams.productName = recharge.productName;
        // The quantity is always 1; only the order fields from MQRecharge vary.
        payParams.buyCount = 1;
        mActivity.onPause();
        MidSdk.Game.pay(payParams);
    }

    /**
     * Gson fills these fields by exact JSON key name, so the keys are case-sensitive.
     */
    class WxShareInfo {
        public String Method;
        public String wxid;//微信分享功能
        public String wxtype;//微信分享功能
        public String title;//微信分享功能
        public String url;//微信分享功能
        public String image;//微信分享功能
        public String desc;//微信分享功能
    }


    /**
     * Gson fills these by exact key. Level, VIP level and server ID arrive as strings and are
     * parsed with Integer.valueOf in MQInvoke.
     */
    class Event{
		public String UserID;
		public String Union;
		public String PlayerName;
		public String PlayerLevel;
		public String ServerID;
		public String ServerName;
		public String PlayerVipLevel;
		public String GoldNum;
		public String ServerTime;
		public String Fap;
		public String RoleTime;
		public String RoleID;
	}

    @Override
	public void MQInvoke(String jsonKey, String jsonValue) {
		dump("invoke:method=" + jsonKey + ",value=" + jsonValue);
		MidEventParams eventParams = new MidEventParams();
		Gson gson = new Gson();
		if (jsonKey.equalsIgnoreCase("RegisPush")){
			try {
				JSONObject json = new JSONObject(jsonValue);
				 // The cast throws if "Message" is not an array, and the catch below then logs it.
				 pushArray = (JSONArray)json.get("Message");
				mActivity.startService(new Intent(mActivity, MQPushServer.class));
				for (int i = 0; i < pushArray.length(); i++) {
					RegisPush(pushArray.getString(i));
				}

			}catch (Exception e){
				MidLog.d("XXS-"+e.toString());
			}finally {
				return;
			}
		}
        if (jsonKey.equalsIgnoreCase("WechatShare") && mWxShare != null) {
            WxShareInfo info = gson.fromJson(jsonValue, WxShareInfo.class);
            if (!TextUtils.isEmpty(info.wxid)) {
                mWxShare.shareWeixin(info.wxid, info.wxtype, info.title, info.url, info.image, info.desc);
            } else {
                Toast.makeText(mActivity, "配置错误", Toast.LENGTH_SHORT).show();
            }
        }
		if (jsonKey.equalsIgnoreCase("EnterGame") ||
		jsonKey.equalsIgnoreCase("CreateRole")  ||
		jsonKey.equalsIgnoreCase("LevelChanged") ||
		jsonKey.equalsIgnoreCase("live")){
			Event event = gson.fromJson(jsonValue, Event.class);
			eventParams.userId = event.UserID;
			eventParams.roleId = event.RoleID;
			eventParams.roleName = event.PlayerName;
			// For example, PlayerLevel "12" gives 12, but a null or non-numeric value throws
			// NumberFormatException out of MQInvoke, since this block has no catch.
			eventParams.roleLevel = Integer.valueOf(event.PlayerLevel);
			eventParams.roleVipLevel = Integer.valueOf(event.PlayerVipLevel);
			eventParams.serverId = Integer.valueOf(event.ServerID);
			eventParams.serverName = event.ServerName;
			eventParams.roleCreateTime = event.RoleTime;
			eventParams.currentTime = event.ServerTime;
			eventParams.extern = event.Fap;
		}else {
			try {
				MidSdk.Game.step(new Integer(jsonKey));
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		// Event type codes: CreateRole 0, EnterGame 1, LevelChanged 2. "live" sends no event and
		// goes to openlive with the same parameters.
		if (jsonKey.equalsIgnoreCase("EnterGame")){
            eventParams.type = 1;
			MidSdk.Game.event(eventParams);
		}else if (jsonKey.equalsIgnoreCase("CreateRole")){
            eventParams.type = 0;
			MidSdk.Game.event(eventParams);
		}else if (jsonKey.equalsIgnoreCase("LevelChanged")){
			eventParams.type = 2;
			MidSdk.Game.event(eventParams);
		}else if (jsonKey.equalsIgnoreCase("live")){
			openlive(eventParams);
		}
	}

	/**
	 * Each entry is JSON with "Time" and "body". It schedules only times of day later than now: at
	 * 10:30, "10.45" and "12.15" schedule but "10.15" does not.
	 */
	public void RegisPush(String pushJson){
			try {
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				int minute = Calendar.getInstance().get(Calendar.MINUTE);

				JSONObject json = new JSONObject(pushJson);
				String time = json.getString("Time");
				// "Time" is "HH.mm", or "HH:mm" when there is no '.'
				int pushHour = new Integer(time.substring(0,(time.indexOf(".")>=0)?time.indexOf("."):time.indexOf(":")));
				// With neither '.' nor ':', indexOf gives -1 and substring throws, so the catch
				// skips this entry.
				int pushMinute =new Integer(time.substring(((time.indexOf(".")>=0)?time.indexOf("."):time.indexOf(":"))+1,time.length()));

				MidLog.d("XXS-TDAY < DAY" +(pushHour > hour) + " TMINUTE < MINUTE" + (pushMinute > minute));
				// Compares minutes since midnight, not hour and minute apart. At 10:30 (630),
				// "11.05" gives 665 and is scheduled even though 5 < 30; that is why the logged
				// per-field checks do not decide.
				if (pushHour * 60 + pushMinute > hour * 60 + minute)
				{
					MQPushServer.schedulePush(pushHour,pushMinute,json.getString("body"));
				}
			}catch (Exception e){
				MidLog.d("XXS-"+e.toString());
			}
	}

	/**
	 * pushArray stays null until the first RegisPush call, so pauses before that schedule nothing.
	 */
	public void registerPush(){
		try {
			if (pushArray!=null) {
				for (int i = 0; i < pushArray.length(); i++) {
					RegisPush(pushArray.getString(i));
				}
			}
		}catch (Exception e){
			MidLog.d("XXS-"+e.toString());
		}
	}

	/**
	 * Everything goes through reflection, so if the live classes are absent the catch logs the
	 * error and nothing else happens. The setter signatures must match exactly; the int serverId
	 * is turned into a String, and only userid goes into the extras JSON.
	 */
	void openlive(MidEventParams eventParams)	{
		try
		{
			dump("openlive........");
		    Class mCpLiveData = Class.forName("com.cmge.sdk.live.entity.CpLiveData");
			
		    Method setRoleId = mCpLiveData.getMethod("setRoleId", new Class[]{ String.class });
			Method setRoleLevel= mCpLiveData.getMethod("setRoleLevel", new Class[]{ int.class });
			Method setRoleName= mCpLiveData.getMethod("setRoleName", new Class[]{ String.class });
			Method setRoleVip= mCpLiveData.getMethod("setRoleVip", new Class[]{ int.class });
			Method setServerId= mCpLiveData.getMethod("setServerId", new Class[]{ String.class });
			Method setServerName= mCpLiveData.getMethod("setServerName", new Class[]{ String.class });
			
			Object mLiveData = mCpLiveData.getConstructor().newInstance();
			setRoleId.invoke(mLiveData, eventParams.roleId);
			setRoleLevel.invoke(mLiveData, eventParams.roleLevel);
			setRoleName.invoke(mLiveData, eventParams.roleName);
			setRoleVip.invoke(mLiveData, eventParams.roleVipLevel);
			setServerId.invoke(mLiveData, String.valueOf(eventParams.serverId));
			setServerName.invoke(mLiveData, eventParams.serverName);
			
			JSONObject mCpExt = new JSONObject();
			mCpExt.put("userid", eventParams.userId);

			Class mCmgeSdkManager = Class.forName("com.cmge.sdk.CmgeSdkManager");
			Method getInstance = mCmgeSdkManager.getDeclaredMethod("getInstance");
			// A null receiver works because getInstance is called as a static method.
			Object mInstance = getInstance.invoke(null);
			Method doLiveCenter = mCmgeSdkManager.getMethod("doLiveCenter", new Class[]{ Context.class, mCpLiveData, JSONObject.class });
			doLiveCenter.invoke(mInstance, mActivity, mLiveData, mCpExt);
		}catch (Exception e){
			dump("openlive........" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * The dialog can't be cancelled, so the user must choose a button. Cancel ends the process.
	 * Settings opens this app's details page and sets recheckOnResume, so onResume runs
	 * isGrantExternalRW again when the user returns.
	 */
	private void showPermissionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("应用缺少必要权限");
		builder.setMessage("为保证游戏正常运行，请点击权限，打开电话和存储权限！");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
				finish();
			}
		});
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				final Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				mIntent.setData(Uri.parse("package:" + mActivity.getPackageName()));
				mActivity.startActivity(mIntent);

				if (Entity.this.dialog != null) {
					Entity.this.dialog.dismiss();
					recheckOnResume = true;
				}
			}
		});
		builder.setCancelable(false);
		dialog = builder.show();
	}
}
