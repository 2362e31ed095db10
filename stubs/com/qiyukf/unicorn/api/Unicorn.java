/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), an outside service that is
 * not rebuilt: it keeps what the app hands it and prints each call; the chat screen itself is not
 * shown.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Unicorn {
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;

    /** The calls it got, each as "name(arguments)". */
    public static List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static YSFUserInfo userInfo() {
        return userInfo;
    }

    public static UnicornImageLoader imageLoader() {
        return imageLoader;
    }

    private static void record(String call) {
        calls.add(call);
        System.out.println("qiyu <- " + call);
    }

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader loader) {
        record("init(" + appKey + ")");
        imageLoader = loader;
        return true;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        record("openServiceActivity(" + title + ", " + source.title + ")");
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
        record("setUserInfo(" + info.userId + ", " + info.data + ")");
    }
}
