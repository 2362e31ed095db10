/*
 * Hosts the Cocos2d-x game activity and passes most lifecycle callbacks to the IBase singleton
 * after calling the superclass. onCreate runs sdkinit, which sets up Bugly, the permission list,
 * IBase, the Home-key and screen listeners, the crop helper and a blank long-press info label.
 * After sdkinit, onCreate posts the notch safe insets to native code and registers the rotation
 * receiver. Start, resume, window focus and volume keys each queue a delayed MSG_HIDESYSTEMUI
 * through MQHelper. A long press on the label sets mLongPressTime, and onKeyDown reads it so that
 * volume-down within two seconds opens the factory reset dialog. onDestroy unregisters both
 * receivers and stops the screen listener, so it needs sdkinit to have run.
 */
package com.valnevia.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnevia.sdk.crop.CropImage;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class MQActivity extends Cocos2dxActivity {
	private MQScreen mScreen = null; /* 屏幕监听实例 */
    /**
     * Time in milliseconds of the last long press on the info label. onKeyDown treats 0 as no
     * pending press and puts it back to 0 once the dialog opens.
     */
    private volatile long mLongPressTime = 0;

    private AlertDialog mDialogBuilder = null; /* 对话框 */ 
    
    Activity 	sdkActivity;
    Bundle 		sdksavedInstanceState;
    
    /* app permissions */
    private String[] mNeedPerms;
    private final int mRequestCode = 99999;
    /**
     * Filled only by sdkinit, and only when the target SDK is at least M: WRITE_EXTERNAL_STORAGE,
     * then each entry of mPermissionExt that the manifest also requests.
     */
    private ArrayList<String> mRequestPerms = new ArrayList<String>();
    public CropImage mCropImage = null;/*裁剪图像类*/
    MQDisplayCutout displayCutout;
    /**
     * Candidate extra permissions matched against the manifest in sdkinit. With the array empty,
     * that scan adds nothing.
     */
    private final String [] mPermissionExt = new String [] {
    };
    
    private void pause()
    {
    }
    
    /**
     * Called from both onStart and onResume, so a normal start resumes the engine and queues the
     * delayed MSG_HIDESYSTEMUI twice.
     */
    private void resume()
    {
		MQHelper.sendMessageDelayed(MQHelper.MSG_HIDESYSTEMUI, null, 1000);
		
		Cocos2dxHelper.onResume();
		getGLSurfaceView().onResume();
    }
    
	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS. sdkinit registers it and onDestroy unregisters it.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
            	// 获取广播原因
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // 按下HOME键
                if(reason != null && (reason.compareTo(SYSTEM_HOME_KEY) == 0))
                {
                	// The "reason" extra tells a Home press apart from other causes that close
                	// system dialogs, such as opening the recent-apps list.
                	MQUtils.dumpD("home press");
                	
                	pause();
            	}
                 
            }
        }
    };
  
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	Log.d("MQLib", "onCreate beg");
    	
    	super.onCreate(savedInstanceState);
    	
    	sdksavedInstanceState = savedInstanceState;
    	
    	sdkActivity = this;
    	
    	// sdkActivity must already be set here, because sdkinit builds CropImage from it.
    	sdkinit(savedInstanceState);
	
        displayCutout = new MQDisplayCutout(sdkActivity);
        // Posts the safe-inset calculation to the decor view. onAttachedToWindow repeats it once
        // the window exists.
        displayCutout.openFullScreenModel();
        
        broadcastReceive = new MQBroadcastReceive(sdkActivity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // The receiver reports the display rotation to the game each time the configuration
        // changes.
        registerReceiver(broadcastReceive,filter);//自定义的BroadcastReceiver，负责监听广播消息
        Log.d("MQLib", "onCreate end");
    }

    @Override
    protected void onDestroy()
    {
    	MQUtils.dumpD("onDestroy...");
    	
    	super.onDestroy();  
       
        if(mHomeKeyEventReceiver != null)
        	unregisterReceiver(mHomeKeyEventReceiver);
        
        if(broadcastReceive != null)
        	unregisterReceiver(broadcastReceive);
            
        // mScreen is created in sdkinit, so this line relies on onCreate having finished.
        mScreen.stopScreenListener();

        IBase.getInstance().onDestroy();
    }
    
    @Override
    protected void onStart()
    {
    	MQUtils.dumpD("onStart...");
    	
    	super.onStart();
    	
		resume();
		
        IBase.getInstance().onStart();
    }
    
    @Override
    protected void onRestart()
    {
    	MQUtils.dumpD("onRestart...");
    	
    	super.onRestart();
    	
        IBase.getInstance().onRestart();
    }

    @Override
    protected void onResume()
    {
    	MQUtils.dumpD("onResume...");
    	
    	super.onResume();
		
		resume();
    	
        IBase.getInstance().onResume();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	MQUtils.dumpD("onWindowFocusChanged: " + hasFocus);
    	super.onWindowFocusChanged(hasFocus);
    	if(hasFocus)
    	{
    		// Gaining focus repeats the delayed MSG_HIDESYSTEMUI and tells the native side the app is
    		// in the foreground.
    		MQHelper.sendMessageDelayed(MQHelper.MSG_HIDESYSTEMUI, null, 1000);
			MQHelper.JniForeground();
    	}
    	
    	 IBase.getInstance().onWindowFocusChanged(hasFocus);
    }
    
    @Override
    protected void onPause()
    {
    	MQUtils.dumpD("onPause...");
    	
    	super.onPause();
    	
        IBase.getInstance().onPause();
    }

    @Override
	protected void onStop( ) {
    	MQUtils.dumpD("onStop...");
    	super.onStop( );
    	// onStop, a screen-off event and a Home press all lead to the same pause().
    	pause();
    	IBase.getInstance().onStop();
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	MQUtils.dumpD("onConfigurationChanged...");
        super.onConfigurationChanged(newConfig);
        IBase.getInstance().onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	MQUtils.dumpD("onSaveInstanceState...");
    	
    	super.onSaveInstanceState(outState);
    	IBase.getInstance().onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	MQUtils.dumpD("onRestoreInstanceState...");
    	
	    super.onRestoreInstanceState(savedInstanceState);
	    IBase.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
    	MQUtils.dumpD("onNewIntent...");
        super.onNewIntent(intent);
        IBase.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	MQUtils.dumpD("onActivityResult...");
        super.onActivityResult(requestCode, resultCode, data);
		// mCropImage is created in sdkinit. Every result goes to CropImage first, whatever its
		// requestCode, and then to IBase.
		mCropImage.onImageSelected(requestCode, resultCode, data);

        IBase.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		MQUtils.dumpD("==========>onAttachedToWindow........");
		// Runs the notch measurement again after the window is attached, so the second result
		// replaces the one posted from onCreate.
		displayCutout.openFullScreenModel();
		IBase.getInstance().onAttachedToWindow();
	}

    @Override
    public void finish() {
        super.finish();
        IBase.getInstance().finish();
    }
    
    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    	IBase.getInstance().getMQUtils().lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
    	super.onTrimMemory(level);
    	// Every trim level, even the mildest, is handled the same as onLowMemory.
    	IBase.getInstance().getMQUtils().lowMemory();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Any volume key re-queues MSG_HIDESYSTEMUI with the same one-second delay.
    	if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
    		|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
    		|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)
    	{
    		MQHelper.sendMessageDelayed(MQHelper.MSG_HIDESYSTEMUI, null, 1000);
    	}
    	
    	// Example: a long press at t=10000 ms and volume-down at 11500 ms gives 1500 < 2000, so
    	// the dialog opens. mLongPressTime is then reset, so one long press opens it at most once.
    	if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
    	{
    		if(mLongPressTime > 0)
    		{	
    			if(System.currentTimeMillis() - mLongPressTime < 2000)
    			{
    				mLongPressTime = 0;
    				
    				MQUtils.showFactoryResetDialog(this, "");
    			}
    		}
    	}
    	
		// The superclass result is returned unchanged, so this method consumes no key itself.
		return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    	dumpD("MQactivity requestCode: "+requestCode);
        // Permission results go only to IBase. The superclass method is not called.
        IBase.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void dumpD(String msg){
        MQUtils.dumpD(msg);
    }
    
    /**
     * One-time setup called from onCreate, in this order: crash reporting, permissions, log file,
     * IBase init and onCreate, stopping MQRebootService, receivers and listeners, crop helper,
     * then the info label.
     */
    void sdkinit(Bundle savedInstanceState)
    {
    	// 腾讯bugly
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
		strategy.setAppChannel(getPackageName());  //设置渠道
		strategy.setAppVersion(MQUtils.getConfig(this, "Version"));      //App的版本
		strategy.setDeviceID(MQUtils.getGuid(this));
		CrashReport.initCrashReport(this, MQUtils.getConfig(this, "BuglyID"), true, strategy);
		CrashReport.setUserId(MQUtils.getGuid(this)); //设置用户标识
    	
        // Runtime permissions exist from API 23 (M), so the list is built only for apps that
        // target M or later.
        if(getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M)
        {
            mRequestPerms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            try{
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
                for(String perm : mPermissionExt)
                {
                    for(String p : packageInfo.requestedPermissions) {
                        if(perm.equals(p)) {
                            mRequestPerms.add(perm);
                        }
                    }
                }
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }
            MQUtils.dumpD("Permission: "+mRequestPerms.toArray());
        }
        MQUtils.getMQLogFile(this);

    	IBase.getInstance().init(this);
        IBase.getInstance().onCreate(savedInstanceState);
        
        // Stops any running MQRebootService each time the activity is created.
        stopService(new Intent(this, MQRebootService.class));
        
        setKeepScreenOn(true);
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); //监听home键盘事件
        
        mScreen = new MQScreen(this);
        // The listener has no action for screen-on and calls pause() on screen-off.
        mScreen.startScreenListener(mScreenStateListener);/* 监听屏幕关闭和开启等事件 */
        
        MQUtils.hideSystemUI(this);
        
        //裁剪图像初始化
        mCropImage = new CropImage(sdkActivity);
        
        // The label shows only spaces, so it takes up space without any visible text. It serves as
        // a target for the long press.
        TextView view = new TextView(this);  
    
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, 
                FrameLayout.LayoutParams.WRAP_CONTENT);
        
        view.setTextSize(10);
        
        view.setText("       ");   
        
        view.setTextColor(Color.rgb(0, 255, 0)); 
        
        view.setLongClickable(true);
        
        // A long press shows partner, version, GUID and git fields in a toast. It also stamps
        // mLongPressTime, which starts the two-second window checked by onKeyDown.
        view.setOnLongClickListener(new View.OnLongClickListener() {  
        
            @Override  
            public boolean onLongClick(View v) {  
            	MQUtils utils = IBase.getInstance().getMQUtils();
            	MQActivity ac = IBase.getInstance().getMQActivity();
            	String info = "p: " + MQHelper.NativeGetConfigItem("PartnerID");
            	info += "\nvc: " + utils.getPackageInfo().versionCode;
            	info += "\nvn: " + utils.getPackageInfo().versionName;
            	info += "\nv: " + MQHelper.NativeGetConfigItem("Version");
            	info += "\nu: " + MQUtils.getGuid(ac);
            	info += "\ngs: " + utils.getGitSource();
        		info += "\ngu: " + utils.getGitUpdate();
            	MQUtils.showToast(ac, info);
            	mLongPressTime = System.currentTimeMillis();
            	
                // Returning false leaves the long click unconsumed, so the view's default
                // long-click handling can still run.
                return false;
            }  
        });  
        
        addContentView(view, params); 
	
        // Warns the player in a toast when MQHelper.DEBUG is on.
        if(MQHelper.DEBUG)
        	MQUtils.showToast(this, "你已启用【调试信息】，会影响游戏性能，请关闭!");
    }
    
    /*监听屏幕状态*/
    private MQScreen.ScreenListener mScreenStateListener = new MQScreen.ScreenListener() {
		
		@Override
		public void onScreenOn() {
		}
		
		@Override
		public void onScreenOff() {
			MQUtils.dumpD("screen off");
			pause();
		}
	};
	
	/**
	 * Created in onCreate and unregistered in onDestroy.
	 */
	private MQBroadcastReceive broadcastReceive;
}
