package com.tellelix.sdk.entity;

import com.tellelix.entity.result.MidResult;

/**
 * An account of the SDK's own, as the server answers a login. On success msg carries the
 * credential that MidToken verifies; userName is empty for a tourist; time is the minutes left
 * of a seal (ret -1802).
 */
public class MidLoginInfo extends MidResult {
    public String uid;
    public String userName;
    public String password;
    public String phone;
    public String email;
    public String qq;
    public int idAuth;
    public int hasIdAuth;
    public boolean isNewIdAuth;
    public int age;
    public boolean isHoliday;
    public int time;
}
