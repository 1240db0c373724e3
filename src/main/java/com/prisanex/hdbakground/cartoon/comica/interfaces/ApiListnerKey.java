/*
 * Callback for the key request: the key string, or a failure.
 */
package com.prisanex.hdbakground.cartoon.comica.interfaces;

public interface ApiListnerKey {
    void onSccessKey(String key);

    void onFailedKey();
}
