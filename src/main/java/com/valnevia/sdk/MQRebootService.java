/*
 * A started service that relaunches an app's MQActivity. Each start command waits 1.5 seconds on a
 * background thread, then starts the activity in the package named by the intent's "name" extra.
 */
package com.valnevia.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

/**
 * 重启服务.
 */
public class MQRebootService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        Log.d("MQLib", "MQService.onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        Log.d("MQLib", "MQService.onDestroy");
        super.onDestroy();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
     */
    private void restartApplication(String pkgName)
    {
        Log.d("MQLib","mPkgName: " + pkgName);

        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The component pairs the given package with this library's MQActivity class name, so the
        // target package must contain that activity.
        i.setComponent(new ComponentName(pkgName, MQActivity.class.getName()));
        startActivity(i);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        Log.d("MQLib", "MQService.onStartCommand");

        (new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The sleep runs on a new thread so onStartCommand returns at once. The intent
                // must carry a "name" extra.
                SystemClock.sleep(1500);
                restartApplication(intent.getExtras().getString("name"));
            }
        })).start();

        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means the service is not restarted if its process is killed, so the
        // relaunch is not repeated.
        return START_NOT_STICKY;
    }
}
