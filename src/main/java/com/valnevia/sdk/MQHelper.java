/*
 * Holds the message codes and the static entry points that feed MQHandler, plus the native methods
 * that carry results back. Constructing an MQHelper creates the shared static handler and pushes a
 * device and package configuration string to native code. Most static Jni methods then just post a
 * message to that handler and return before it acts, so they need the constructor to have run
 * first. JniRecharge is throttled by time, and crop requests bypass the handler.
 */
package com.valnevia.sdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.valnevia.sdk.crop.CropListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MQHelper {

	/*
	 * app state args
	 */
	public final static int MSG_ONENTER				= 1;
	public final static int MSG_ONEXIT				= 2;
	public final static int MSG_CPINFO				= 3;
	public final static int MSG_BACKGROUND			= 17;
	public final static int MSG_FOREGROUND			= 18;

	/*
	 * sdk args
	 */
	public final static int MSG_SDKMODULEOPT		= 7;
	public final static int MSG_CHECKUPDATE			= 6;
	public final static int MSG_LOGIN				= 8;
	public final static int MSG_LOGOUT				= 9;
	public final static int MSG_RECHARGEBEGIN		= 11;
	public final static int MSG_RECHARGE			= 12;
	public final static int MSG_RECHARGEEND			= 13;
	public final static int MSG_DESTROY				= 10;
	public final static int MSG_STEPINFO			= 26;	

	/*
	 * app view args
	 */
	public final static int MSG_OPENWEBVIEW			= 16;
	public final static int MSG_CLOSEWEBVIEW		= 22;
	public final static int MSG_OPENURL				= 15;
	
	public final static int MSG_REBOOT				= 21;
	public final static int MSG_SCALING				= 20;
	public final static int MSG_SENDERROR			= 23;
	public final static int MSG_MEMORYCHECK			= 24;
	public final static int MSG_HIDESYSTEMUI		= 25;
	public final static int MSG_BATTERYCHANGED		= 200;
	public final static int MSG_MEMORYINFO			= 201;

	public final static int MSG_INVOKE					= 27;
	public final static int MSG_CALLBACK_LOGIN			= 100;
	public final static int MSG_CALLBACK_LOGOUT			= 101;
	public final static int MSG_CALLBACK_SHARE			= 102;
	public final static int MSG_CALLBACK_RECHARGE		= 103;
	public final static int MSG_CALLBACK_DESTROY		= 104;
	public final static int MSG_CALLBACK_INVOKE			= 105;
	public final static String RESULT 					= "result";
	public final static String MESSAGE 					= "message";
	public final static String SUCCESS 					= "success";
	public final static String ERROR 					= "error";

	
	
	/**
	 * Static so the static entry points can reach it; each new MQHelper replaces it.
	 */
	private static MQHandler mHandler	= null;
	/**
	 * Read from IBase during field initialization, before the constructor body runs, so IBase must
	 * already hold the activity and the utilities.
	 */
	private MQActivity	 mActivity		= IBase.getInstance().getMQActivity();
	private MQUtils		 mUtils			= IBase.getInstance().getMQUtils();
    /**
     * Clock reading at the last JniRecharge call; volatile, so a write on one thread is seen by
     * callers on other threads.
     */
    private static volatile long mLastRechargeTime;
	
	/**
	 * Static switches set elsewhere. STATUSINFO is read by the MQHandler constructor, so it must
	 * be set before MQHelper is built; SHOWERROR gates JniSendError.
	 */
	public static boolean DEBUG;
	public static boolean TESTSERVER;
	public static boolean SHOWERROR;
	public static boolean STATUSINFO;
	
	
	/**
	 * Sends the configuration as key=value pairs, each followed by "|", with the network info
	 * appended last. HashMap iteration decides the order of the pairs, so that order is not fixed;
	 * a result looks like "Model=X|Version=2|" followed by the network info.
	 */
	public MQHelper(){
        mHandler = new MQHandler();
		
		StringBuffer buffer = new StringBuffer();
		Map<String, String> table = new HashMap<String, String>();
		table.put("Product", Build.MANUFACTURER);
		table.put("Model", Build.MODEL);
		table.put("OSType", Build.DEVICE);
		table.put("OSVersion", Build.VERSION.RELEASE);
		table.put("DeviceMAC", mUtils.getDeviceMAC());
		table.put("PartnerID", MQUtils.getConfig(mActivity, "PartnerID"));
		table.put("PackageName", mUtils.getPackageName());
		table.put("ClientVersion", mUtils.getPackageInfo().versionName);
		table.put("MQLog", MQUtils.getMQLogFolder());
		table.put("MQCfg", MQUtils.getExtStorage("")+ "/.mqcfg");
		table.put("MQLogFile", MQUtils.getMQLogFile(mActivity));
		table.put("ObbPatch", MQObbManager.getInstance(mActivity)
				.getPatchObbPath());
		table.put("ObbMain", MQObbManager.getInstance(mActivity)
				.getMainObbPath());
		table.put("PackageCode", mActivity.getPackageCodePath());
		table.put("PackageResource", mActivity.getPackageResourcePath());
		table.put("Version", MQUtils.getConfig(mActivity, "Version"));
		table.put("KeyBack", MQUtils.getConfig(mActivity, "KeyBack", "0"));

		long avail = mUtils.getMemoryAvailEx();
		
		// Compares with 314572800 (300*1024*1024): a reading above it gives MemoryAvail=200 and
		// OldDevice=0, and anything at or below it gives 0 and 1.
		if(avail > 300*1024*1024L){
			table.put("MemoryAvail", "200");
			table.put("OldDevice", "0");
				
		}else{
			table.put("MemoryAvail", "0");
			table.put("OldDevice", "1");
		}
		
		Iterator<Map.Entry<String, String>> iterator = table.entrySet().iterator();
		Map.Entry<String, String> entry;
        while (iterator.hasNext())
        {
            entry = iterator.next();
            buffer.append(entry.getKey());
            buffer.append("=");
            buffer.append(entry.getValue());
            buffer.append("|");
        }
        buffer.append(mUtils.getNetWorkInfo());
        MQHelper.NativeSetConfigItems(buffer.toString());
        
        // After the bulk set, Channel is read back from native code. If it is empty, the app
        // config value is used, defaulting to "ThirdParty".
        String channel = MQHelper.NativeGetConfigItem("Channel");
        Log.d("MQLib", "channel=========> " + channel);
        if (TextUtils.isEmpty(channel))
        {
        	MQHelper.NativeSetConfigItems("Channel=" + MQUtils.getConfig(mActivity, "Channel", "ThirdParty"));
        }
    }
    
    public MQHandler getMQHandler()
    {
        return mHandler;
    }
	
    public static void JniBackground()
    {
        mHandler.sendEmptyMessage(MSG_BACKGROUND);
    }
	
	/**
	 * Posts straight to the UI thread instead of going through a message code.
	 */
	public static void JniCloseWebView(final int source){
		IBase.getInstance().getMQActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				mHandler.closeWebView(source);
			}
			
		});
	}
	
	/**
	 * Copies the text to the clipboard on the UI thread; below Honeycomb it does nothing.
	 */
	public static void JniCopyWords(String str)
    {
		final String value = str;
		final Context context = IBase.getInstance().getMQActivity();
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
			((MQActivity)context).runOnUiThread(new Runnable(){
	        	 
	            @Override
	            public void run() {
	            	ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	            	if (cmb != null)
	            	{
	            		cmb.setText(value);
	            	}
	            }
	        });
		}
    }

    /**
     * Records memory info through the utilities, then ends the process through the Cocos2d-x
     * helper.
     */
    public static void JniCrash(String str)
    {
    	IBase.getInstance().getMQUtils().crashMemoryInfo();
    	Cocos2dxHelper.terminateProcess();
    }
    
    public static void JniDestroy()
    {
    	mHandler.sendEmptyMessage(MSG_DESTROY);
    }

    public static void JniForeground()
    {
        mHandler.sendEmptyMessage(MSG_FOREGROUND);
    }
	
	/**
	 * CropPortrait is handled here: Gson parses the value into CropParams, and the picker's result
	 * JSON comes back through invokeEnd. Any other method is posted as MSG_INVOKE, with method and
	 * value in the Bundle.
	 */
	public static void JniInvoke(String method, String value)
	{
		MQUtils.dumpD("JniInvoke: " + method + " -> " + value);
		//通知sdk显示截取图片
		if(method.equalsIgnoreCase("CropPortrait")){
			CropParams params = new Gson().fromJson(value, CropParams.class);
			IBase.getInstance().getMQActivity().mCropImage.selectImage(params.source, params.path, params.shape, params.width, params.height, params.quality, new CropListener(){

				@Override
				public void OnResultListener(String jsonData) {
					IBase.getInstance().getMQUtils().invokeEnd("CropPortrait", jsonData);
				}
				
			});
		}else{
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_INVOKE;
			Bundle data = new Bundle();
			data.putString("method", method);
			data.putString("value", value);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Answered synchronously from MQUtils, without the handler.
	 */
	public static boolean JniIsLowMemory()
	{
		return IBase.getInstance().getMQUtils().isLowMemory();
	}
	
	public static void JniLogin()
	{
		mHandler.sendEmptyMessage(MSG_LOGIN);
	}
	
	public static void JniLogout()
	{
		mHandler.sendEmptyMessage(MSG_LOGOUT);
		
	}
	
	public static void JniOnEnter(String str)
	{
		mHandler.sendMessage(mHandler.obtainMessage(MQHelper.MSG_ONENTER, str));
	}

    public static void JniOnExit()
    {
        mHandler.sendEmptyMessage(MQHelper.MSG_ONEXIT);
    }
	
	public static void JniOpenUrl(String str) 
	{
		mHandler.sendMessage(mHandler.obtainMessage(MQHelper.MSG_OPENURL, str));
	}
	
	public static void JniOpenWebView( int x, int y, int width, int height, String url)
	{
		Message msg = mHandler.obtainMessage(MQHelper.MSG_OPENWEBVIEW);
		Bundle data = new Bundle();
		data.putInt("x", x);
		data.putInt("y", y);
		data.putInt("width", width);
		data.putInt("height", height);
		data.putString("url", url);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	
    public static void JniReboot()
    {
        mHandler.sendEmptyMessage(MQHelper.MSG_REBOOT);
    }

	public static void JniRecharegeEnd() {
	    mHandler.sendEmptyMessage(MSG_RECHARGEEND);		
	}
	
    /**
     * Worked example: calls at 1000, 1100 and 1300 ms give gaps of 1000, 100 and 200 ms, so the
     * second call is dropped and the third is sent. Every call updates the timestamp, dropped ones
     * included, so calls arriving every 100 ms stay dropped after the first.
     */
    public static void JniRecharge(String str)
    {
    	//距上次调用不超过150ms时忽略本次调用
        if(timeSinceLastRecharge() > 150){
        	mHandler.sendMessage(mHandler.obtainMessage(MQHelper.MSG_RECHARGE, str));
        }else{
        	MQUtils.dumpD("ignore JniRecharge");
        }
    }
    
    /**
     * 检测重复调用，返回距上次调用的时间
     */
    private static long timeSinceLastRecharge()
	{
		// Measured with SystemClock.elapsedRealtime, the time since boot. mLastRechargeTime starts at
		// 0, so the first call returns the full clock reading and passes the 150 check.
		long elapsed = SystemClock.elapsedRealtime() - mLastRechargeTime;
		// The clock is read a second time here, so the stored time can be slightly later than the
		// reading used for elapsed.
		mLastRechargeTime = SystemClock.elapsedRealtime();
		MQUtils.dumpD("elapsed: "+ elapsed );
		return elapsed;
	}
    public static void JniRechargeBegin(){
    	mHandler.sendEmptyMessage(MQHelper.MSG_RECHARGEBEGIN);
    }
	
    /**
     * Posts only when SHOWERROR is set; otherwise the text is dropped.
     */
    public static void JniSendError(String str)
    {
    	if (SHOWERROR)
    	{
	    	mHandler.sendMessage(mHandler.obtainMessage(MQHelper.MSG_SENDERROR, str));
    	}
    }
    
    /**
     * Step and progress travel in arg1 and arg2, but MQHandler's case for MSG_STEPINFO is empty.
     */
    public static void JniStepInfo(int step, int progress, String info) {
		mHandler.sendMessage(mHandler.obtainMessage(MQHelper.MSG_STEPINFO,
				step, progress, info));
	}
    
    /**
     * Generic posts for any code. The obj must match what the handler's case casts it to, for
     * example a String for MSG_BATTERYCHANGED.
     */
    public static void sendMessage(int what, Object obj){
    	mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }
    
    public static void sendMessageDelayed(int what, Object obj,long delayMillis){
    	mHandler.sendMessageDelayed(mHandler.obtainMessage(what, obj),delayMillis);
    }
    
	/**
	 * Implemented in native code. MQHandler calls the End methods and NativeDestroy from Runnables
	 * posted to the GL thread, and it also calls NativeDestroy directly on reboot.
	 */
	public static native void NativeDestroy();
	
	public static native void NativeDump(String msg);

	public static native String NativeGetConfigItem(String key);
	
	public static native void NativeInvokeEnd(String method, String value);
	public static native void NativeLoginEnd(String info);

	public static native void NativeLogoutEnd(String info);
	public static native void NativeOnLowMemory();
	
	public static native void NativeRechargeEnd(String info);

	public static native void NativeSetConfigItems(String str);
	
	public static native void NativeSetPlatformID(String str);
	
	public static native void NativeShareEnd(String info);

	/**
	 * Gson fills these fields by name from the CropPortrait JSON; missing keys leave the ints at 0
	 * and path null.
	 */
	public static class CropParams{
		public int source;
		public int shape;
		public int width;
		public int height;
		public String path;
		public int quality;
	}
}
