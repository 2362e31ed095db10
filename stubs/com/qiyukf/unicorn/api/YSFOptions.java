/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which is not served.
 */
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public UICustomization uiCustomization;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
