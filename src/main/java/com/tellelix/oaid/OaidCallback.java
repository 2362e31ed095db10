package com.tellelix.oaid;

/**
 * Receives the device's OAID, or null when the device gives none.
 */
public interface OaidCallback {
    void result(String oaid);
}
