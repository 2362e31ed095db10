/*
 * Stand-in for the LY channel SDK (com.ly.sdk): the interface its proxy Application calls.
 */
package com.ly.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);

    void onProxyCreate();

    void onProxyTerminate();
}
