/*
 * Application class that adds nothing to MQApplication's onCreate.
 */
package com.valnevia.sdk;

public class GameApplication extends MQApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
