/*
 * Stand-in for the LY channel SDK (com.ly.sdk): a user's real-name state.
 */
package com.ly.sdk.verify;

public class LRealNameInfo {
    private final int age;
    private final boolean realname;

    public LRealNameInfo(int age, boolean realname) {
        this.age = age;
        this.realname = realname;
    }

    public int getAge() {
        return age;
    }

    public boolean isRealname() {
        return realname;
    }
}
