/*
 * Stand-in for the game's native library (libcocos2dlua), which can't load here: a Robolectric
 * shadow of MQHelper's native methods, registered in robolectric.properties. It keeps the config
 * items the host sends and answers NativeGetConfigItem from them; every call that reaches the game
 * is printed and kept in order, so a run shows what the game received.
 */
package org.cocos2dx.lib;

import com.valnevia.sdk.MQHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(MQHelper.class)
public class ShadowMQHelper {
    private static final Map<String, String> items = new ConcurrentHashMap<>();
    private static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /** The calls the game received, each as "Name(arguments)". */
    public static List<String> received() {
        return new ArrayList<>(received);
    }

    private static void receive(String call) {
        received.add(call);
        System.out.println("game <- " + call);
    }

    @Resetter
    public static void reset() {
        items.clear();
        received.clear();
    }

    @Implementation
    protected static void NativeSetConfigItems(String str) {
        receive("NativeSetConfigItems(" + str + ")");
        for (String pair : str.split("\\|")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                items.put(pair.substring(0, at), pair.substring(at + 1));
            }
        }
    }

    @Implementation
    protected static String NativeGetConfigItem(String key) {
        String value = items.get(key);
        return value == null ? "" : value;
    }

    @Implementation
    protected static void NativeSetPlatformID(String str) {
        receive("NativeSetPlatformID(" + str + ")");
    }

    @Implementation
    protected static void NativeLoginEnd(String info) {
        receive("NativeLoginEnd(" + info + ")");
    }

    @Implementation
    protected static void NativeLogoutEnd(String info) {
        receive("NativeLogoutEnd(" + info + ")");
    }

    @Implementation
    protected static void NativeRechargeEnd(String info) {
        receive("NativeRechargeEnd(" + info + ")");
    }

    @Implementation
    protected static void NativeShareEnd(String info) {
        receive("NativeShareEnd(" + info + ")");
    }

    @Implementation
    protected static void NativeInvokeEnd(String method, String value) {
        receive("NativeInvokeEnd(" + method + ", " + value + ")");
    }

    @Implementation
    protected static void NativeDestroy() {
        receive("NativeDestroy()");
    }

    @Implementation
    protected static void NativeOnLowMemory() {
        receive("NativeOnLowMemory()");
    }

    @Implementation
    protected static void NativeDump(String msg) {
        receive("NativeDump(" + msg + ")");
    }
}
