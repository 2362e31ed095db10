/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which is not served.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
