/*
 * A Handler that turns numbered messages from MQHelper into UI work, SDK calls through IBase, and
 * native callbacks posted to the GL thread. Its state carries across messages: a cached message
 * that is replayed on foreground, a login retry counter, an inPayment flag that makes one destroy
 * message be skipped, and a single web view slot. When the status overlay is enabled, a memory
 * check reschedules itself and repaints the overlay every five seconds.
 */
package com.valnevia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MQHandler extends Handler
{
	/**
	 * Activity that hosts the views and the GL thread; only the no-arg constructor sets it.
	 */
	private MQActivity	mActivity		= null;
	private WebView		mWebView		= null;
	private FrameLayout	mFrameLayout	= null;

	/**
	 * Message code stored by setCacheData and replayed on the next MSG_FOREGROUND; 0 means nothing
	 * is pending.
	 */
	private int		mCacheMsg 	= 0;
	/**
	 * Payload for the cached message. It is not cleared after replay, and MSG_CALLBACK_RECHARGE
	 * reads it as its result text.
	 */
	private String	mCacheStr 	= null;
	/**
	 * Overlay text view, created only when MQHelper.STATUSINFO is true at construction.
	 */
	private TextView mStatusInfo = null;
	/**
	 * Last battery text received with MSG_BATTERYCHANGED; it is placed at the front of the status
	 * line.
	 */
	private String	mBatInfo	= "";
	/**
	 * Highest getMemoryUsedEx reading seen so far, kept as a running peak for the status line.
	 */
	private int	mMemUsedMax		= 0;
	private int mCount			= 0;
	
	private boolean	mSdkInited	= false;
	/**
	 * Counts login attempts made before the SDK is ready; see the MSG_LOGIN case.
	 */
	private int mLoginCount		= 1;
	/**
	 * Set by each recharge message, so the next MSG_DESTROY only clears the flag and does not
	 * destroy.
	 */
	boolean inPayment = false;
	
	/**
	 * Takes the activity from IBase, so IBase must already hold it. With STATUSINFO on, it adds a
	 * small green overlay to the activity content and sends the first MSG_MEMORYCHECK, which then
	 * keeps rescheduling itself.
	 */
	public MQHandler(){
		
		mActivity = IBase.getInstance().getMQActivity();
		
		if(MQHelper.STATUSINFO){
			mStatusInfo = new TextView(mActivity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			mStatusInfo.setTextSize(10);
			mStatusInfo.setText("       ");
			mStatusInfo.setTextColor(Color.rgb(0, 255, 0));
			mStatusInfo.setLongClickable(true);		
			// The listener returns false, so the long click is not reported as consumed.
			mStatusInfo.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					return false;
				}
			});
			mActivity.addContentView(mStatusInfo, params);
			
			this.sendEmptyMessage(MQHelper.MSG_MEMORYCHECK);
		}
	}

	/**
	 * Binds to the given looper and skips the activity lookup and status overlay of the no-arg
	 * constructor, so mActivity stays null.
	 */
	public MQHandler(Looper looper)
	{
		super(looper);
	}
	
	/**
	 * Shows a non-cancelable alert whose only button has an empty listener, so tapping the button
	 * just dismisses the dialog.
	 */
	private void sendError(String s)
	{
		AlertDialog dialog =  new AlertDialog.Builder(mActivity).setTitle(
				"内部错误").setMessage(s).setCancelable(false).setPositiveButton("忽略",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
				}
		}).create();
		
		dialog.show();

	    // The window attributes are changed after show(), once the dialog window exists, to
	    // stretch the dialog over the full screen in both directions.
	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    lp.width = ViewGroup.LayoutParams.MATCH_PARENT; 
	    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
	    dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Detaches the web view and clears mFrameLayout, which is the flag openWebView checks, so
	 * another web view can be opened later. Focus goes back to the GL surface view even when no
	 * web view was open.
	 */
	public void closeWebView(int source)
	{
		if (mFrameLayout != null)
		{
			mFrameLayout.removeView(mWebView);
			mFrameLayout = null;
		}
		
		IBase.getInstance().getMQActivity().getGLSurfaceView().requestFocus();
	}

	public boolean getSdkInited()
	{
		return mSdkInited;
	}
	
	/**
	 * Dispatches on msg.what. Codes with no case, such as MSG_CPINFO or MSG_MEMORYINFO, go to the
	 * default log line.
	 */
	@Override
	public void handleMessage(Message msg) {
		MQUtils utils = IBase.getInstance().getMQUtils();
		
		switch(msg.what)
		{
			case MQHelper.MSG_BACKGROUND:
			{
				IBase.getInstance().MQBackground();
			}
			break;	
			case MQHelper.MSG_FOREGROUND:
			{
				// 重新投递在后台时缓存的消息
				if (mCacheMsg != 0) {
					MQUtils.dumpD("cache msg: " + mCacheMsg);
					MQUtils.dumpD("cache str: " + mCacheStr);
					// mCacheMsg is reset before the resend, so the replay happens only once. A
					// null payload is sent as an empty string. sendMessage only queues the replay,
					// so it is handled after MQForeground below has run.
					Message cached = new Message();
					cached.what = mCacheMsg;
					cached.obj = mCacheStr != null ? mCacheStr : "";
					mCacheMsg = 0;
					this.sendMessage(cached);
				}
				IBase.getInstance().MQForeground();
			}
			break;
			case MQHelper.MSG_OPENWEBVIEW:
			{
				Bundle data = msg.getData();
				openWebView(data.getInt("x"), data.getInt("y"), data.getInt("width"), data.getInt("height"), data.getString("url"));
			}
			break;
			case MQHelper.MSG_CLOSEWEBVIEW:
			{
				closeWebView(msg.arg1);
			}
			break;
			case MQHelper.MSG_OPENURL:
			{
				handlerOpenUrl((String)msg.obj);
			}
			break;
			case MQHelper.MSG_SENDERROR:
			{
				sendError((String)msg.obj);
			}
			break;
			// Scaling and step-info messages are accepted and ignored.
			case MQHelper.MSG_SCALING:
			{
				
			}
			break;
			case MQHelper.MSG_ONENTER:
			{
				MQUtils.dumpI("onEnter: " + msg.obj);
				IBase.getInstance().MQEnter((String) msg.obj);
			}
			break;
			case MQHelper.MSG_ONEXIT:
			{
				Log.d("HYSdk", "MQHelper.MSG_ONEXIT");
				IBase.getInstance().MQExit();
			}
			break;
			case MQHelper.MSG_LOGIN:
			{
				// Worked example: mLoginCount starts at 1 and is raised before each one-second
				// retry, so the values 1 through 5 each schedule a retry. The sixth pass without a
				// ready SDK sees 6, gives up and resets the counter to 0, so a later burst gets
				// six retries, from 0 through 5.
				if( mSdkInited ){

					IBase.getInstance().MQLogin();

				}else{
					// sdk未初始化时延迟重试，最多5次
					if( mLoginCount > 5 ){
						MQUtils.dumpD("login, need manu");
						mLoginCount = 0;
					}else{
						mLoginCount ++;
						MQUtils.dumpD("login, but no inited, delay");
						
						this.sendEmptyMessageDelayed(MQHelper.MSG_LOGIN, 1000);
					}
				}
			}
			break;
			case MQHelper.MSG_LOGOUT:
			{
				IBase.getInstance().MQLogout();
			}
			break;
			case MQHelper.MSG_RECHARGE:
			{
				inPayment = true;
				Log.d("HYSdk", "MQHelper.MSG_RECHARGE");
			    // The JSON payload is parsed into MQRecharge before it is handed to IBase.
			    MQRecharge recharge = MQRecharge.jsonStringToRecharge((String)msg.obj);
			    IBase.getInstance().MQRecharge(recharge);
			}
			break;
		    case MQHelper.MSG_RECHARGEBEGIN:
		    {
		    	inPayment = true;
		    	IBase.getInstance().MQRechargeBegin();
		    }
		    break;
		    case MQHelper.MSG_RECHARGEEND:
		    {
		    	inPayment = true;
		    	IBase.getInstance().MQRechargeEnd();
		    }
		    break;
			case MQHelper.MSG_DESTROY:
			{
				Log.d("HYSdk", "****2222****MQHelper.MSG_DESTROY");
				
				// 支付流程中收到的销毁消息只清除标记
				if(inPayment){
					inPayment = false;
					break;
				}
				
				Log.d("HYSdk", "****1111****MQHelper.MSG_DESTROY");
				// When MQDestroy returns false, the utility's destroy(false) runs instead.
				if(!IBase.getInstance().MQDestroy()){
					utils.destroy(false);
				}
			}
			break;
			case MQHelper.MSG_STEPINFO: {
			}
			break;
			case MQHelper.MSG_CALLBACK_LOGIN:{
				final  String callbackval = (String)msg.obj;
				// Callbacks are posted through runOnGLThread, so the native calls run on the GL
				// thread and not on this handler's thread. The payload is captured in a final
				// local for the Runnable.
				mActivity.runOnGLThread(new Runnable() {  
		            public void run() {
		            	MQHelper.NativeLoginEnd(callbackval);
		            }
		        });
			}
			break;
			case MQHelper.MSG_CALLBACK_LOGOUT:{
				mActivity.runOnGLThread(new Runnable() {  
		            public void run() {
		            	// Logout always reports a success result.
		            	String callbackval = "{\"result\":\"success\",\"message\":\"\"}";
		            	MQHelper.NativeLogoutEnd(callbackval);
		            }
		        });
			}
			break;
			case MQHelper.MSG_CALLBACK_SHARE:{
				final  String callbackval = (String)msg.obj;
				mActivity.runOnGLThread(new Runnable() {  
		            public void run() {
		            	MQHelper.NativeShareEnd(callbackval);
		            }
		        });
			}
			break;
			case MQHelper.MSG_CALLBACK_RECHARGE:{
				mActivity.runOnGLThread(new Runnable() {  
		            public void run() {
		            	// mCacheStr is read when the Runnable runs, not when the message arrives,
		            	// so a setCacheData call in between changes the reported result.
		            	String callbackval = "{\"result\":\""+ mCacheStr +"\",\"message\":\"\"}";
		            	MQHelper.NativeRechargeEnd(callbackval);
		            }
		        });
			}
			break;
			case MQHelper.MSG_CALLBACK_DESTROY:{
				mActivity.runOnGLThread(new Runnable() {  
		            public void run() {
		            	MQHelper.NativeDestroy();
		            }
		        });
			}
			break;
			case MQHelper.MSG_CALLBACK_INVOKE:{
				final Bundle invokeBundle = msg.getData();
				mActivity.runOnGLThread(new Runnable() {  
		            public void run() {
		            	// getData creates an empty Bundle when none was set, so a message without
		            	// data sends null method and value strings.
		            	if(invokeBundle!=null){
		            		MQHelper.NativeInvokeEnd(invokeBundle.getString("method"), invokeBundle.getString("value"));
		            	}

		            }
		        });
			}
			break;
			case MQHelper.MSG_MEMORYCHECK: {
				
				showStatusInfo();
				
				// Reposts itself every 5000 ms, so once started the overlay keeps refreshing.
				this.sendEmptyMessageDelayed(MQHelper.MSG_MEMORYCHECK, 5 * 1000);
			}
			break;
			case MQHelper.MSG_BATTERYCHANGED:
					// A null payload keeps the previous battery text.
					if(msg.obj!=null){
						mBatInfo = (String)msg.obj;
					}
			break;
			case MQHelper.MSG_HIDESYSTEMUI:{
				MQUtils.hideSystemUI(IBase.getInstance().getMQActivity());
			}
			break;
			case MQHelper.MSG_INVOKE: {
				Bundle bundle = msg.getData();
				IBase.getInstance().MQInvoke(bundle.getString("method"), bundle.getString("value"));
				break;
			}
			case MQHelper.MSG_REBOOT: {
				// The reboot service gets the package name as its "name" extra before
				// NativeDestroy is called.
				Intent service = new Intent(mActivity,MQRebootService.class);
				service.putExtra("name", mActivity.getPackageName());
				mActivity.startService(service);
				
				MQHelper.NativeDestroy();
			}
			break;
			default:
			{
				MQUtils.dumpE("unhandle msg: " + msg.what);
			}
			break;
		}
	}
	
	/**
	 * A null url shows a toast. Otherwise it starts an ACTION_VIEW intent for the parsed URI,
	 * which throws ActivityNotFoundException if no app can handle it.
	 */
	public void handlerOpenUrl(String url) {
		if (url == null) {
			MQUtils.showToast(mActivity, "url 地址错误");
			return;
		}
		MQUtils.dumpI("openUrl: " + url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		mActivity.startActivity(intent);
	}

	/**
	 * Only one web view can exist at a time: the method returns early while mFrameLayout is set.
	 * The frame is sized width by height and placed at x, y using top-left gravity and margins.
	 */
	public void openWebView(int x, int y, int width, int height, String url) {
		if (mFrameLayout != null) {
			return;
		}
		MQUtils.dumpI("url: " + url);
		Activity activity = IBase.getInstance().getMQActivity();

		mFrameLayout = new FrameLayout(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.leftMargin = x;
		params.topMargin = y;
		mWebView = new WebView(activity);
		final WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true); // js支持
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(true);
		// A fully transparent background, so the game shows through the web view.
		mWebView.setBackgroundColor(0x00000000);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
		settings.setTextSize(WebSettings.TextSize.SMALLEST);
		settings.setDefaultTextEncodingName("UTF-8");
		// loadData uses the string as the page content, so the url argument is rendered as HTML
		// markup and not fetched as an address. The null encoding means the data is not treated as
		// base64.
		mWebView.loadData(url, "text/html; charset=UTF-8", null);
		mWebView.requestFocus();
		mWebView.setWebViewClient(new MQWebView(activity));
		// Returning true for every key consumes all key events in the web view, including Back.
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return true;
			}
		});
		mFrameLayout.addView(mWebView);
		activity.addContentView(mFrameLayout, params);
	}

	/**
	 * Stores a message to replay on the next MSG_FOREGROUND, then calls loadAuto(20) on the
	 * utilities.
	 */
	public void setCacheData(int what, String data)
	{
		mCacheMsg	= what;
		mCacheStr	= data;
		IBase.getInstance().getMQUtils().loadAuto(20);
	}

	public void setSdkInited(boolean flag)
	{
		mSdkInited = flag;
	}
	
	/**
	 * Builds one line from the battery text, total memory, low-memory threshold, available memory,
	 * used memory and the peak, then writes it to the overlay and logs it. It uses mStatusInfo, so
	 * it expects the overlay created on the STATUSINFO path.
	 */
	public void showStatusInfo()
	{
		MQUtils utils = IBase.getInstance().getMQUtils();
		StringBuffer sBuff = new StringBuffer();
		
		sBuff.append(mBatInfo);
		sBuff.append(" ");
		sBuff.append("总内存: ");
		sBuff.append(utils.getMemoryTotal());
		sBuff.append(" ");

		sBuff.append("警戒值: ");
		sBuff.append(utils.getMemoryLowValue());
		sBuff.append(" ");
		sBuff.append("剩余量: ");
		sBuff.append(utils.getMemoryAvail());
		sBuff.append(" ");
		sBuff.append("游戏使用量: ");
		sBuff.append(utils.getMemoryUsed());
		sBuff.append(" ");
		
		// 记录内存占用峰值
		int memoryUsedEx = utils.getMemoryUsedEx();
		if(memoryUsedEx > mMemUsedMax){
			mMemUsedMax = memoryUsedEx;
		}
		
		sBuff.append(" ");
		
		sBuff.append("最大量: ");
		// The peak is multiplied by 1024 before formatFileSize, which takes a byte count. For
		// example, 153600 becomes 157286400 bytes.
		sBuff.append(Formatter.formatFileSize(mActivity.getApplicationContext(), mMemUsedMax * 1024));
		
		mStatusInfo.setText(sBuff.toString());
		MQUtils.dumpI(sBuff.toString());
	}
}
