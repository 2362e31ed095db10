/*
 * Stand-in for MSA's device-id library loader (com.bun.miitmdid.core), which is not served: there
 * is no native library to load, so it only notes that it ran.
 */
package com.bun.miitmdid.core;

import android.util.Log;

public class JLibrary {
    public static void InitEntry(android.content.Context context) {
        Log.d("MSA", "InitEntry " + context.getPackageName());
    }
}
