package com.tellelix.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects for this run in memory, and small values that outlive it in shared preferences.
 */
public final class MidCache {
    private static final Map<String, Object> cache = new ConcurrentHashMap<>();
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("mid_cache", Context.MODE_PRIVATE);
    }

    /** A null value removes the key. */
    public static void setCache(String key, Object value) {
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public static Object getCache(String key) {
        return cache.get(key);
    }

    /** The cached value, or null when there is none or it is of another type. */
    public static <T> T getCache(String key, Class<T> clazz) {
        Object value = cache.get(key);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    public static String getSharedString(String key) {
        return preferences.getString(key, null);
    }

    public static void putSharedString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static int getSharedInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static void putSharedInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static long getSharedLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public static void putSharedLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
