/*
 * Stand-in for the LY channel SDK (com.ly.sdk), a sign-in and billing service that is not
 * rebuilt: the activity events the game forwards to it are printed and kept in order.
 */
package com.ly.sdk;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LYSDK {
    private static final LYSDK instance = new LYSDK();
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static LYSDK getInstance() {
        return instance;
    }

    /** The calls the SDK received, each as "name(arguments)", across the whole stand-in. */
    public static List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static void record(String call) {
        calls.add(call);
        System.out.println("ly <- " + call);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult(" + requestCode + ", " + resultCode + ")");
    }

    public void onNewIntent(Intent intent) {
        record("onNewIntent(" + intent + ")");
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionResult(" + requestCode + ")");
    }

    public void onStart() {
        record("onStart()");
    }

    public void onRestart() {
        record("onRestart()");
    }

    public void onResume() {
        record("onResume()");
    }

    public void onPause() {
        record("onPause()");
    }

    public void onStop() {
        record("onStop()");
    }

    public void onDestroy() {
        record("onDestroy()");
    }
}
