/*
 * Delivers the OAID string once a lookup produces one.
 */
package com.quaviro.sdk.channel.callback;

public interface OaidCallback {
    void onOaid(String oaid);
}
