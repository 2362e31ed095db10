/*
 * Reports screen on and off events to one ScreenListener. The constructor looks up
 * PowerManager.isScreenOn by reflection into a static field shared by all instances, and creates a
 * receiver. startScreenListener stores the listener, then registers the receiver for
 * ACTION_SCREEN_ON and ACTION_SCREEN_OFF. stopScreenListener unregisters it. firstGetScreenState
 * reports the current state once through the same listener.
 */
package com.valnevia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.lang.reflect.Method;

/**
 * 屏幕关闭辅助.
 */
public class MQScreen
{
    private Context mContext;
    private ScreenListener mScreenListener = null;
    private ScreenBroadcastReceiver mScreenReceiver = null;
    public  interface ScreenListener
    {
        void onScreenOn();
        void onScreenOff();
    }

    /**
     * Static, so each new MQScreen overwrites it with the same Method. It stays null if the lookup
     * fails.
     */
    private static Method mReflectScreen;

    public MQScreen(Context context)
    {
        mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();

        try
        {
            mReflectScreen = PowerManager.class.getMethod("isScreenOn");
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver
    {
        /**
         * Holds the most recent action. It persists between broadcasts but is only read inside
         * onReceive.
         */
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent)
        {
            action = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(action))
            {
                // This has no null check. It is safe only because startScreenListener stores the
                // listener before registering.
                mScreenListener.onScreenOn();
            }
            else if (Intent.ACTION_SCREEN_OFF.equals(action))
            {
                mScreenListener.onScreenOff();
            }
        }

    }

    /**
     * Any failure, including a null method from a failed lookup, yields false, so an unknown state
     * is reported to callers as screen off.
     */
    private static boolean isScreenOn(PowerManager powerManager)
    {
        boolean isOn = false;

        try
        {
            isOn = (boolean) mReflectScreen.invoke(powerManager);
        }
        catch (Exception e)
        {
        }

        return isOn;
    }

    /**
     * These two actions are delivered only to receivers registered at runtime, which is why the
     * receiver is registered on the context here.
     */
    private void startScreenBroadcastReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    /**
     * Sends exactly one callback, on or off, matching the current state. If no listener is set,
     * nothing is sent.
     */
    private void firstGetScreenState()
    {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

        if (isScreenOn(powerManager))
        {
            if (mScreenListener != null)
            {
                mScreenListener.onScreenOn();
            }
        }
        else
        {
            if (mScreenListener != null)
            {
                mScreenListener.onScreenOff();
            }
        }
    }

    /**
     * A later call replaces the listener for all future events, both on and off.
     */
    public void startScreenListener(ScreenListener listener)
    {
        mScreenListener = listener;

        startScreenBroadcastReceiver();
    }

    /**
     * This must follow startScreenListener. Unregistering a receiver that was never registered
     * throws IllegalArgumentException.
     */
    public void stopScreenListener()
    {
        mContext.unregisterReceiver(mScreenReceiver);
    }
}
