/*
 * Stand-in for the LY channel SDK (com.ly.sdk): the signed-in user.
 */
package com.ly.sdk.verify;

public class UToken {
    private final long userID;
    private final String token;

    public UToken(long userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public long getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
