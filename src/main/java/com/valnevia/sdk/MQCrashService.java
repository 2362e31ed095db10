/*
 * Sticky background service that takes "MQCrashService.Crash" broadcasts carrying Url, Log, GameID
 * and Type extras. Only broadcasts whose GameID matches this app's configured GameID are handled.
 * A "report" type is sent as a JSON POST at once. Any other type is stored as the pending step
 * mStep, and a heartbeat timer starts that ticks every 10 seconds. Each tick sends a pending step
 * through the main-thread handler to postStep. With no step pending, it counts an idle tick, and
 * after more than 40 idle ticks the timer is stopped.
 */
package com.valnevia.sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class MQCrashService extends Service {
	private static String 		TAG = "MqLib";
	
	/**
	 * Idle ticks since the timer started. Posting a step does not reset it.
	 */
	private int 				mCount = 0;
	private Timer 				mTimer = null;
	private CrashReceiver 		mReceiver;
	private volatile Context 	mContext;
	private volatile String 	mStep;
	
    /**
     * Created on the thread that builds the service, the main thread, and its Looper comes from
     * that thread. Timer ticks hand their work to it: 1 posts the step, 0 stops the timer.
     */
    private Handler				mHandler = new Handler() {  
        public void handleMessage(Message msg) {
      
            if (msg.what == 1) {  
            	postStep();
            } 
            else if(msg.what == 0) {
            	// Clearing mTimer lets the next non-report broadcast start a fresh timer.
            	mTimer.cancel();
				mTimer = null;
				mCount = 0;
            }
        }
    };
    
    /*对游戏运行状态进行监控.心跳*/
	private void startTimer() {
		if(mTimer == null) {
			mCount = 0;
			mTimer = new Timer();
			// Delay 0 and period 10000, so the first tick runs at once and the rest follow every
			// 10 seconds.
			mTimer.schedule(new TimerTask(){
				  public void run(){   
					  if(TextUtils.isEmpty(mStep)) {
						  mCount++;
						  MQUtils.dumpD("wait: " + mCount);
						  
						  // The 41st idle tick stops the timer. If no step arrives at all, that
						  // happens about 400 seconds after the start.
						  if(mCount > 40) {
							  mHandler.sendEmptyMessage(0);
						  }
					  }
					  else {
						  mHandler.sendEmptyMessage(1);
					  }
				  }  
            }, 0, 10000);
		}
	}
	
	/** Sends the pending step, "Url|Log", and clears it, so the heartbeat counts idle ticks again. */
	public void postStep() {
		String step = mStep;
		mStep = null;
		if(!TextUtils.isEmpty(step)) {
			// Splits at the first '|', so a URL must not contain one. For example, "a|b|c" gives
			// url "a" and log "b|c".
			int at = step.indexOf('|');
			post(step.substring(0, at), step.substring(at + 1));
		}
	}
	
	/** Sends the crash log to the broadcast's Url at once. */
	public void postCrash(Context context, String url, String crashinfo) {
		post(url, crashinfo);
	}
	
	/** POSTs the log's JSON to url off the main thread. */
	private static void post(final String url, final String log) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Each POST runs on its own new thread, with 10-second connect and read
					// timeouts.
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = connection.getOutputStream();
					out.write(log.getBytes("UTF-8"));
					out.close();
					// getResponseCode waits for the server's reply, which is then logged along
					// with the URL.
					Log.d(TAG, "post " + url + ": " + connection.getResponseCode());
					connection.disconnect();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.d(TAG, "MQCrashService.onCreate");
		mReceiver = new CrashReceiver();
		
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("MQCrashService.Crash");
		// The receiver lives as long as the service and is unregistered in onDestroy.
		registerReceiver(mReceiver, intentFilter);
		super.onCreate();
	}
	
	@Override
    public void onDestroy() 
	{
		Log.d(TAG, "MQCrashService.onDestroy");
		if(mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if(mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		// START_STICKY asks the system to recreate the service if it kills it.
		return Service.START_STICKY;
	}
	
	class CrashReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
        	if(intent.getAction().equals("MQCrashService.Crash")) 
        	{
        		String url = intent.getStringExtra("Url");
        		String log = intent.getStringExtra("Log");
        		String gameid = intent.getStringExtra("GameID");
        		String type = intent.getStringExtra("Type");
        		// Both IDs must be non-empty and equal, ignoring case. Otherwise the broadcast is
        		// dropped.
        		String selfid = MQUtils.getConfig(context, "GameID");
        		
        		if(!TextUtils.isEmpty(gameid)
        		 	&& !TextUtils.isEmpty(selfid)
        		 	&& gameid.equalsIgnoreCase(selfid)
        		   )
        		{
        		 	if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(log)) {
        		 		// "report" is forwarded at once. Any other type, or none, stores "Url|Log"
        		 		// as the pending step, e.g. Url "a" and Log "b" give "a|b", and starts the
        		 		// heartbeat.
        		 		if("report".equalsIgnoreCase(type)) {
        		 			// Reports skip the heartbeat and are posted at once.
        		 			postCrash(context, url, log);
        		 		}
        		 		else {
            		 		mContext = context;
            		 		mStep = url + "|" + log;
            				/*begin to check the log*/
            				if(mTimer == null) {
            					startTimer();
            				}
        		 		}
        		 	}    			 
        		}
        	}
        }
    }
}
