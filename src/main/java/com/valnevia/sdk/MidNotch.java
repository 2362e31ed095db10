/*
 * Works out a rectangle for the screen's notch or cutout on the current activity's display.
 * getNotchRect stores the activity and window size, works out the vendor ROM by reading system
 * properties, then resets rect and dispatches through getNotch. Below Android P, a vendor check
 * fills rect as a strip from x = 0 to a vendor width, spanning the full window height. On P and
 * later, the platform DisplayCutout is read instead. All steps share state through instance
 * fields, so getNotchRect has to run before any helper that reads activity or the window size.
 */
package com.valnevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class MidNotch {
	private static String TAG = "MN";

	/**
	 *
	 * 缓存机型系统属性
	 */
	// 小米
	private static final String ROM_MIUI = "MIUI";
	// vivo
	private static final String ROM_VIVO = "VIVO";
	// oppo
	private static final String ROM_OPPO = "OPPO";
	// 魅族
	private static final String ROM_FLYME = "FLYME";
	// 锤子
	private static final String ROM_SMARTISAN = "SMARTISAN";
	// 华为
	private static final String ROM_EMUI = "EMUI";

	/**
	 * Property keys read by getRom through getProp. The first key, in MIUI, EMUI, OPPO, VIVO,
	 * Smartisan order, with a non-empty value picks the ROM.
	 */
	private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
	private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
	private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
	private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";
	private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";
	private static final int VIVO_FILLET = 0x00000008;
	/**
	 * Feature flag passed to FtFeature.isFeatureSupport in hasNotchForVIVO.
	 */
	private static final int VIVO_NOTCH = 0x00000020;
	/**
	 * Result returned by getNotchRect. The P path replaces it, and the vendor helpers set its
	 * right and bottom on the fresh zero rect.
	 */
	private Rect rect = new Rect(0,0,0,0);

	/**
	 * 缓存窗口宽和高
	 */
	private int windowWidth;
	/**
	 * Captured from the default display in getNotchRect. It is used to mirror right-side cutouts
	 * and as the strip height in the vendor helpers.
	 */
	private int windowHeight;

	/**
	 * Kept as a field, so the cutout read on one call stays available to later calls.
	 */
	private DisplayCutout displayCutout= null;
	/**
	 * Static. It holds the last property value read, or Build.DISPLAY when Flyme matches, or
	 * "unknown" otherwise.
	 */
	private static String sVersion;
	/**
	 * One of the ROM_ constants, or the uppercased manufacturer name when no property or display
	 * string matched.
	 */
	private String rom;

	private Activity activity;

	private static MidNotch instance = null;

	public MidNotch() {
	}

	/**
	 * Creates the shared instance on the first call; each later call returns that same object.
	 */
	public static MidNotch getInstance() {
		if(instance == null) {
			instance = new MidNotch();
		}
		return instance;
	}

    /**
	 *
	 * 对外接口
	 * @param currentActivity
	 */
	public Rect getNotchRect(Activity currentActivity){
		activity = currentActivity;
		Display display = currentActivity.getWindowManager().getDefaultDisplay();
		windowWidth = display.getWidth();
		windowHeight = display.getHeight();

		// These metrics are only logged; the notch math uses windowWidth and windowHeight from the
		// earlier lines.
		WindowManager windowManager = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		Log.d(TAG, "on DisplayMetrics w-h : " + width + " - "  + height);

		/**
		 *
		 * 获取ROM区别
		 */
		getRom();

		// getRom must run first, because getNotch switches on rom. A call that finds no notch
		// gives an empty rect.
		rect = new Rect(0, 0, 0, 0);
		getNotch();

		return rect;
	}

	/**
	 * Only the first bounding rect is used. Root insets are null until the decor view is attached.
	 * displayCutout is a field, so in that case it keeps the cutout from an earlier call.
	 */
	private void getAndroidPNotch(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				WindowInsets windowInsets;
				windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
				if (windowInsets != null) {
					displayCutout = windowInsets.getDisplayCutout();
				} else {
					Log.e(TAG, "windowInsets is null");
				}
			} catch (Exception e) {
				Log.e(TAG, "error:" + e.toString());
			}

			if (displayCutout != null) {
				Log.d(TAG, "left------>" + displayCutout.getSafeInsetLeft() + " <-------");
				Log.d(TAG, "right------>" + displayCutout.getSafeInsetRight() + " <-------");
				int left = displayCutout.getSafeInsetLeft();
				int right = displayCutout.getSafeInsetRight();
				List<Rect> rects = displayCutout.getBoundingRects();
				Log.d(TAG, "on window w-h : " + windowWidth + " - "  + windowHeight);
				if(rects != null && rects.size() > 0) {
					Log.d(TAG, "on rects : " + rects.size());

					// The side is chosen from the safe insets. A nonzero left inset uses the first
					// bounding rect unchanged. A nonzero right inset mirrors it through both
					// window axes. For a 2340x1080 window and a cutout of (2260,400,2340,680), the
					// mirror gives (0,400,80,680), so the result always reads as a left-side
					// notch.
					if(left != 0) {
						Log.d(TAG, "on left : " + left);
						rect = rects.get(0);
						Log.d(TAG, "on left : " + rect);
					} else if(right != 0) {
						Log.d(TAG, "on right : " + right);
						Rect cacheRect = rects.get(0);
						Log.d(TAG, "on right cacheRect: " + cacheRect);
						int oleft = Math.abs((windowWidth - cacheRect.right));
						int otop = Math.abs((windowHeight - cacheRect.bottom));
						int oright = Math.abs((windowWidth - cacheRect.left));
						int obottom = Math.abs((windowHeight - cacheRect.top));
						rect = new Rect(oleft, otop, oright, obottom);
						Log.d(TAG, "on right return Rect: " + rect);
					} else {
						Log.d(TAG, "on left right : " + left + " - "  + right);
						rect = rects.get(0);
						Log.d(TAG, "on else : " + rect);
					}

				}
			}

		}
	}

	/**
	 *
	 * 小米
	 */
	private void getXiaoMiNotch(){
		// The strip is 0..notch_width wide and the full window height tall. It stays empty when
		// the ro.miui.notch property is not 1.
		if (hasNotchInScreenForMIUI()) {
			rect.right = getNotchWidthForMIUI(activity);
			rect.bottom = windowHeight;
		}
	}

	/**
	 *
	 * 华为
	 */
	private void getHuaweiNotch(){
		if (hasNotchInScreenForEMUI(activity)) {
			// The notch width is taken as the status bar height, following the javadoc on
			// getStatusBarHeight.
			rect.right = getStatusBarHeight();
			rect.bottom = windowHeight;
		}
	}

	/**
	 *
	 * vivo
	 */
	private void getVivoNotch(){
		if (hasNotchForVIVO(activity)) {
			// Fixed width of 27 dp converted to pixels; at density 3.0 this gives 81 px.
			rect.right = dip2px(activity, 27);
			rect.bottom = windowHeight;
		}
	}

	/**
	 *
	 * oppo
	 */
	private void getOppoNotch(){
		if (hasNotchInScreenForOPPO(activity)) {
			// Fixed at 80 px, with no density scaling, unlike the vivo path.
			rect.right = 80;
			rect.bottom = windowHeight;
		}
	}

	/**
     *
     * 获取手机Rom
     */
	private void getRom() {
		// The assignment inside each test leaves sVersion holding the value of the last property
		// read. The first non-empty value wins.
		if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_MIUI))) {
			rom = ROM_MIUI;
		} else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_EMUI))) {
			rom = ROM_EMUI;
		} else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_OPPO))) {
			rom = ROM_OPPO;
		} else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_VIVO))) {
			rom = ROM_VIVO;
		} else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_SMARTISAN))) {
			rom = ROM_SMARTISAN;
		} else {
			// Flyme is detected when the build display string contains "FLYME", ignoring case.
			sVersion = Build.DISPLAY;
			if (sVersion.toUpperCase().contains(ROM_FLYME)) {
				rom = ROM_FLYME;
			} else {
				sVersion = "unknown";
				// The switch in getNotch can still match here. For example, a manufacturer "oppo"
				// becomes "OPPO" and takes the OPPO branch.
				rom = Build.MANUFACTURER.toUpperCase();
			}
		}
	}

	private void getNotch() {
		// Before P, only the MIUI, VIVO, OPPO and EMUI values have a handler. FLYME, SMARTISAN and
		// others hit default and leave rect at zero.
		if(rom != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			switch(rom) {
				case ROM_MIUI:
					getXiaoMiNotch();
					break;
				case ROM_VIVO:
					getVivoNotch();
					break;
				case ROM_OPPO:
					getOppoNotch();
					break;
				case ROM_EMUI:
					getHuaweiNotch();
					break;
				default:
					Log.d(TAG, "不再适配设备内");
					break;
			}
		} else {
			getAndroidPNotch();
		}
	}

	/**
	 * < OPPO判断是否有刘海屏
	 *
	 * @param context
	 * @return true : 有刘海屏
	 *         false : 没有刘海屏
	 */
	private static boolean hasNotchInScreenForOPPO(Context context) {
		// The notch is reported by the presence of this vendor system feature.
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	public static boolean hasNotchInScreenForMIUI() {
		try {
			// Reads the hidden SystemProperties.getInt by reflection, defaulting to 0. Only a
			// value of 1 counts as a notch, and any reflection failure returns false.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("getInt", String.class, int.class);
			return (int) (get.invoke(c, "ro.miui.notch", 0)) == 1;
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "hasNotchInScreen NoSuchMethodException");
		} catch (IllegalAccessException e) {
			Log.e(TAG, "hasNotchInScreen IllegalAccessException");
		} catch (InvocationTargetException e) {
			Log.e(TAG, "hasNotchInScreen InvocationTargetException");
		} catch (Throwable e) {
			//ignore
		}
		return false;
	}

	/**
	 * 1.刘海屏手机的高跟状态栏一样高，获取状态栏的高度
	 *
	 * @return
	 */
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		Context context = activity.getApplicationContext();
		// Looks up the framework dimen by name. A missing resource gives id 0, so the method
		// returns 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	/**
	 * 获取刘海的宽度
	 *
	 * @param context
	 * @return
	 */
	private static int getNotchWidthForMIUI(Context context) {
		int notchWidth = 0;
		// Same lookup as the status bar height; returns 0 when the dimen is not defined.
		int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
		if (resourceId > 0) {
			//通过dimens.xml获取刘海宽度px
			notchWidth = context.getResources().getDimensionPixelSize(resourceId);
		}
		return notchWidth;
	}

	private static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel. For example, 27 dp at density 2.75 gives 74.25 + 0.5 =
		// 74.75, which truncates to 74.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * EMUI判断是否有刘海屏
	 *
	 * @param context
	 * @return true 有刘海屏
	 */
	public static boolean hasNotchInScreenForEMUI(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			// Loads the vendor class through the context's class loader and calls the static
			// method, with the class as a receiver that is ignored. Any failure leaves ret false.
			Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (boolean) get.invoke(hwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("test", "hasNotchInScreen ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "hasNotchInScreen NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "hasNotchInScreen Exception");
		} catch (Throwable e) {
			//ignore
		}
		return ret;
	}

	/**
	 * VIVO判断是否有刘海屏
	 * @param context
	 * @return true 有刘海屏
	 */
	private static boolean hasNotchForVIVO(Context context) {
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			// Same reflective pattern as EMUI, asking FtFeature whether the VIVO_NOTCH flag is
			// supported. Any failure leaves ret false.
			Class ftFeature = cl.loadClass("android.util.FtFeature");
			Method get = ftFeature.getMethod("isFeatureSupport",int.class);
			ret= (boolean) get.invoke(ftFeature, VIVO_NOTCH);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "hasNotchAtVoio ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "hasNotchAtVoio NoSuchMethodException");
		} catch (Exception e) {
			Log.e(TAG, "hasNotchAtVoio Exception");
		} catch (Throwable e) {
			//ignore
		}
		return ret;
	}

	/**
	 * 获取系统信息
	 *
	 * @param propName
	 * @return
	 */
	private static String getProp(String propName) {
		String line;
		BufferedReader input = null;
		try {
			// Runs the getprop shell command and keeps only its first output line. An empty or
			// null line is treated as absent by getRom's isEmpty check.
			Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
			p.destroy();
		} catch (IOException ex) {
			Log.e(TAG, "Unable to read prop " + propName, ex);
			line = null;
		}
		finally{
			// Closes the reader again if the try failed early; closing an already closed
			// BufferedReader does nothing.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return line;
	}
}
