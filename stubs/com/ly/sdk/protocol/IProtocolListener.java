/*
 * Stand-in for the LY channel SDK (com.ly.sdk): told when the player agrees to the user protocol.
 */
package com.ly.sdk.protocol;

public interface IProtocolListener {
    void onAgreed();
}
