/*
 * Receives a single boolean saying whether the user confirmed exiting.
 */
package com.quaviro.sdk.channel.callback;

public interface ChannelExitCallback {
    void onExit(boolean exitConfirmed);
}
