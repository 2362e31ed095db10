package com.tellelix.entity.result;

/**
 * ret 0 is success; msg carries the detail, or the channel's credential after a channel login.
 * Public fields, filled from the server's JSON by name.
 */
public class MidResult {
    public int ret;
    public String msg;
}
