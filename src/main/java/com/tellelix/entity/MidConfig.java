/*
 * Gathers app configuration and device details into one object that other code reads through
 * public fields. `init` must run first: it loads key/value settings from the `ms.txt` asset, then
 * gets a persistent UUID, a device identifier, a MAC address, hardware and screen facts, and
 * manifest meta-data, in that order. The device identifier may arrive later: when `getImei` yields
 * nothing, `readIdfa` asks `MidAppInitializer` for an OAID through a callback. That callback fills
 * `idfa` and sets `isIdfa`. `getConfig` and `getMetaData` return null until the matching step of
 * `init` has run.
 */
package com.tellelix.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tellelix.oaid.MidAppInitializer;
import com.tellelix.oaid.OaidCallback;
import com.tellelix.common.MidCache;
import com.tellelix.common.Utils;
import com.tellelix.log.MidLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.UUID;

/**
 * DESC：获取配置信息等
 */
public class MidConfig {

	//adsrc
	public static String ADSRC;
	//应用Id
	public String appId;
	//Midsdk Appid
	public String midId;
	//应用Key
	public String appKey;
	//论坛
	public String forum;
	//论坛地址，由服务器下发
	public String forumHost;
	public String adsrc;
	//平台
	public String platform = "android";
	//版本
	public String version = "2.0.2";
	//浮标开启
	public boolean openFloat = false;
	private Properties configProperties;
	public Context context;
	public String androidId;
	public String packageName;
	public String idfa;
	/**
	 * Set only once `idfa` holds its final value; this can happen after `init` returns, when the
	 * OAID callback fires.
	 */
	public boolean isIdfa = false;
	public String osVersion;
	//应用程序唯一标识
	public String udid;
	public String resolution;
	public String model;
	public String device;
	public String carrier;
	public String manufacturer;
	//MAC
	public String mac;
	private Bundle bundle;

	public String getMetaData(String key) {
		// Returns null when `loadMetaData` has not run or failed, or when the key is absent;
		// otherwise any value type is turned into text with `toString`.
		return bundle != null && bundle.containsKey(key) ? bundle.get(key).toString() : null;
	}

	public String getConfig(String key) {
		// Null only before `readConfig`; afterwards the `Properties` object exists even if loading
		// failed, so missing keys also give null.
		return configProperties != null ? configProperties.getProperty(key) : null;
	}

	private void readConfig(Context context) {
		configProperties = new Properties();
		try {
			// The first stream goes to encoding detection, and a separate stream is opened below
			// for the actual load, decoded with the detected charset name.
			String name = Utils.detectEncoding(context.getAssets().open("ms.txt"));
			InputStream inputStream = context.getAssets().open("ms.txt");
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, name);
			configProperties.load(inputStreamReader);
			inputStreamReader.close();
			appId = configProperties.getProperty("sdk.appid");
			midId = configProperties.getProperty("mid.appid");
			appKey = configProperties.getProperty("sdk.appkey");
			// `adsrc` falls back to the file only when the static `ADSRC` is null or empty.
			adsrc = TextUtils.isEmpty(ADSRC) ? configProperties.getProperty("mid.adsrc") : ADSRC;
			// Only the exact lowercase text "true" enables the float; a missing key or "TRUE"
			// leaves it false.
			openFloat = "true".equals(configProperties.getProperty("sdk.float"));
			forum = configProperties.getProperty("sdk.forum");

		} catch (IOException e) {
			// On a read failure the fields stay null and `openFloat` keeps its default of false.
			e.printStackTrace();
		}
	}


	public static String getAndroidId(Context context) {
		//获取android设备唯一标识符
		return android.provider.Settings.Secure.getString(
				context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}

	private static String getImei(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure, such as a missing permission, is caught below and turned into null, so
			// the caller can fall back.
			return telephonyManager.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	private void readIdfa(final Context context) {
		new MidAppInitializer().init(context, new OaidCallback() {
			@Override
			public void result(String oaid) {
				MidLog.d("read oaid:" + oaid);
				if (TextUtils.isEmpty(oaid)) {
					// An empty OAID is replaced by the Android ID, so `idfa` ends up as some
					// identifier rather than empty.
					oaid = getAndroidId(context);
					MidLog.d("read oaid AndroidId:" +oaid);
				}
				MidConfig.this.idfa = oaid;
				isIdfa = true;
			}
		});
	}

	private void readImei(Context context) {
		idfa = getImei(context);
		// A null or empty IMEI starts the asynchronous OAID path; in that case `isIdfa` stays
		// false until the callback runs.
		if (TextUtils.isEmpty(idfa)) {
			readIdfa(context);
		} else {
			isIdfa = true;
		}
	}

	private void readMac(Context context){
		String macAddress = null;
		// From API level 23 (M) the network interfaces are asked directly, trying `eth0` first and
		// `wlan0` only if that gives nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			macAddress = Utils.getMacAddress(context, "eth0");
			if (TextUtils.isEmpty(macAddress)) {
				macAddress = Utils.getMacAddress(context, "wlan0");
			}
		} else {
			//获取wifi管理器
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiMgr.isWifiEnabled()) {
				//获取当前wifi管理器中的连接信息
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				if (wifiInfo != null) {
					macAddress = wifiInfo.getMacAddress();
				}
			}
		}
		// A missing address becomes the fixed placeholder; otherwise it is upper-cased and
		// trimmed, so "aa:bb" becomes "AA:BB".
		mac = TextUtils.isEmpty(macAddress) ? "AABBCCDDEEFF" : macAddress.toUpperCase().trim();
	}

	private void readUdid() {
		String uuid;
		// The UUID is looked up in a hidden file at the root of external storage first, then in
		// the shared cache.
		String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.mquid2";
		uuid = Utils.readFile(fileName);
		// A stored value counts only when it is exactly 36 characters, the length of a hyphenated
		// UUID string (8-4-4-4-12 plus four hyphens).
		if (TextUtils.isEmpty(uuid) || uuid.length() != 36) {
			uuid = MidCache.getSharedString("mid.config.uuid");
			if (TextUtils.isEmpty(uuid) || uuid.length() != 36) {
				uuid = UUID.randomUUID().toString();
				// A new UUID is saved to both the cache and the file. A valid cached value found
				// after an invalid file is not written back to the file.
				MidCache.putSharedString("mid.config.uuid", uuid);
				Utils.writeFile(fileName, uuid);
			}
		}
		udid = uuid;
	}

	private static int[] getResolution(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		return new int[]{width, height};
	}

	private void readAndroidInfo(Context context) {
		manufacturer = android.os.Build.MANUFACTURER;
		model = android.os.Build.MODEL;
		// Screen size buckets `LARGE` and above count as a tablet; `SMALL` and `NORMAL` count as a
		// phone.
		device = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE) ? "tablet" : "phone";
		osVersion = android.os.Build.VERSION.RELEASE;
		androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		int[] size = getResolution(context);
		// Width comes first, for example "1080 * 1920" for a portrait screen reporting those pixel
		// counts.
		resolution = String.valueOf(size[0]) + " * " + String.valueOf(size[1]);

		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			carrier = manager.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
			carrier = "";
		}
		// Both a refused permission and a null or empty subscriber ID end as "unknown".
		carrier = TextUtils.isEmpty(carrier) ? "unknown" : carrier;
	}

	private void loadMetaData(Context ctx) {
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			bundle = appInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void init(Context ctx) {
		context = ctx;
		readConfig(ctx);
		readUdid();
		readImei(ctx);
		readMac(ctx);
		readAndroidInfo(ctx);
		loadMetaData(ctx);
		// `packageName` is set last, after every other step has finished.
		packageName = ctx.getPackageName();
	}
}
