/*
 * A started service that posts a notification as its own foreground notification, but only while
 * the app is in the background. onCreate stores the running instance in a static context. Push,
 * clean and the casts inside them depend on that context, so the service must be created before
 * any of these static methods is called. schedulePush starts a Timer that calls Push once a day at
 * a given hour and minute. clean removes the foreground notification again, but only after a Push
 * has stored the manager.
 */
package com.valnevia.sdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.coco79.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送服务.
 */
public class MQPushServer extends Service
{
    /**
     * Set only at the end of a successful Push, so clean treats it as the sign that a foreground
     * notification may be showing.
     */
    static public NotificationManager mNotificationManager = null;
    static private Context mContext = null;


    //推送
    static public void Push(String body)
    {

        // A notification is posted only while this app is in the background. While it is in
        // front, the push is dropped.
        if (!isBackground(mContext)) return;

        try
        {
            Log.d("XXS-","Push.....beg");

            Intent intent = new Intent(mContext, MQActivity.class);

            // Tapping the notification opens MQActivity. Request code 0 and flags 0 mean that
            // repeated pushes resolve to the same PendingIntent.
            PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

            // The channel id "foreground" must match the channel created below on Android O and
            // later. The title is the app's label, and the body goes into a big-text style so a
            // long message is not cut to one line.
            Notification notification = new NotificationCompat.Builder(mContext, "foreground")
                    .setContentTitle(String.valueOf(mContext.getPackageManager().
                            getApplicationLabel(mContext.getApplicationInfo())))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();

            //创建一个NotificationManager的引用
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService
                    (Context.NOTIFICATION_SERVICE);
            //配置通知渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Creating a channel whose id already exists is allowed, so running this on every
                // push does not fail.
                NotificationChannel notificationChannel =
                        new NotificationChannel("foreground", "Name",
                                NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // The cast holds only because onCreate stored the service itself in mContext. Using
            // the fixed id 1 makes each push replace the previous notification instead of adding
            // another.
            MQPushServer context = (MQPushServer) mContext;
            context.startForeground(1,notification);

            mNotificationManager = notificationManager;

            Log.d("XXS-","Push.....end");
        }
        catch (Exception e)
        {
            Log.d("XXS-","Push.....e:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The first run is today at hour:minute:00; the milliseconds are left as they are now.
     * Example: called at 14:30 with (9, 0), the first run is already past, so scheduleAtFixedRate
     * runs Push once at once and then every 86,400,000 ms (24 h) around 09:00.
     */
    static public void schedulePush(final int hour,final int minute,final String body)
    {

        Calendar firstRun = Calendar.getInstance();
        firstRun.set(Calendar.HOUR_OF_DAY, hour); //hour & min
        firstRun.set(Calendar.MINUTE, minute);
        firstRun.set(Calendar.SECOND, 0);

        Date firstRunDate = firstRun.getTime();

        // Each call creates a new Timer with its own thread and never cancels it, so calling
        // schedulePush twice gives two daily pushes.
        Timer timer = new Timer();

        Log.d("XXS-","TimerTask....." + firstRunDate);

        // 每天同一时间推送一次
        timer.scheduleAtFixedRate(new TimerTask()
        {
            public void run()
            {
                Push(body);
            }
        }, firstRunDate, 24*60*60*1000);

    }

    /**
     * Acts only after a Push has stored mNotificationManager. STOP_FOREGROUND_REMOVE ends
     * foreground state and also takes the notification down. Any exception is swallowed.
     */
    static public void clean()
    {
        try
        {
            if (mNotificationManager != null)
            {
                Log.d("XXS-", "clean.....");

                MQPushServer context = (MQPushServer) mContext;
                context.stopForeground(STOP_FOREGROUND_REMOVE);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns true only when this app's process is not in the foreground. A process list without
     * it counts as not background.
     */
    public static boolean isBackground(final Context context)
    {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

        // Processes are matched by package name. Any importance other than IMPORTANCE_FOREGROUND,
        // including visible, counts as background.
        for (ActivityManager.RunningAppProcessInfo process : processes)
        {
            if (process.processName.equals(context.getPackageName())
                    && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                Log.d("XXS-","true......");
                return true;
            }
        }
        Log.d("XXS-","false......");

        return false;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d("XXS-","PushServer onBind.....");
        // Returning null makes this a start-only service that clients cannot bind to.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Every static method in this class reaches the service through this field.
        mContext = this;
        Log.d("XXS-","PushServer onCreate.....");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d("XXS-","PushServer onStartCommand.....");
        // The default result is START_STICKY, so the system may recreate the service after killing
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        Log.d("XXS-","PushServer onDestroy.....");
        super.onDestroy();
    }
}
