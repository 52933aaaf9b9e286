/*
 * Holds one Marker in a chat-event listener slot through a getter and setter; it stays null until
 * set.
 */
package com.quaviro.sdk.inner.bean;

import com.quaviro.sdk.interf.Marker;

public class ListenerInfo {

    private Marker onChatEventListener;

    public Marker getOnChatEventListener() {
        return onChatEventListener;
    }

    public void setOnChatEventListener(Marker onChatEventListener) {
        this.onChatEventListener = onChatEventListener;
    }
}
