/*
 * Keeps the device's saved account names and passwords as one JSON object string in private shared
 * preferences. initialize must run before any other method, because all of them read or write
 * through the preferences it sets. Every change reads the whole map, edits it and writes the whole
 * map back.
 */
package com.tellelix.sdk.entity;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The accounts saved on this device, name to password, the most recent first.
 */
public final class SdkContextInitializer {
    private static SharedPreferences preferences;

    public static void initialize(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("mid_sdk_accounts", Context.MODE_PRIVATE);
    }

    public static Map<String, String> getSavedAccounts() {
        Map<String, String> accounts = new LinkedHashMap<>();
        try {
            // A missing entry reads as "{}", which gives an empty map; the map keeps the order in
            // which saved.keys() returns the names.
            JSONObject saved = new JSONObject(preferences.getString("accounts", "{}"));
            for (Iterator<String> names = saved.keys(); names.hasNext(); ) {
                String name = names.next();
                accounts.put(name, saved.getString(name));
            }
        } catch (JSONException e) {
            // If the stored text is not valid JSON, any names already read are dropped so the
            // caller never gets part of a list.
            accounts.clear();
        }
        return accounts;
    }

    /** Puts the account first, in place of any earlier one of that name. */
    public static void saveAccount(String name, String password) {
        // The new name goes in first, and putIfAbsent then skips its older entry. For example,
        // saved {b, a} plus saving a gives {a, b}, with a's new password.
        Map<String, String> accounts = new LinkedHashMap<>();
        accounts.put(name, password);
        for (Map.Entry<String, String> saved : getSavedAccounts().entrySet()) {
            accounts.putIfAbsent(saved.getKey(), saved.getValue());
        }
        store(accounts);
    }

    public static void removeAccount(String name) {
        Map<String, String> accounts = getSavedAccounts();
        accounts.remove(name);
        store(accounts);
    }

    private static void store(Map<String, String> accounts) {
        // apply writes to disk in the background; the next read in this process already sees the
        // change.
        preferences.edit().putString("accounts", new JSONObject(accounts).toString()).apply();
    }
}
