package com.tellelix.sdk.limit;

/**
 * Told when the anti-addiction rules end play: a minor must leave the game with message, or a
 * tourist's hour is over.
 */
public interface AgeLimitListener {
    void onLimitExit(String message);

    void onLimitReached();
}
