/*
 * Defines five channel constants, each pairing a short lowercase channel name with a fully
 * qualified class name held as plain text. The enum stores both values and only hands them out
 * through its getters.
 */
package com.quaviro.sdk.inner.consts;

public enum ChannelType {
    PURE ("pure", "com.quaviro.sdk.impl.ChannelImplBingo"),
    TT("tt", "com.quaviro.sdk.channel.ChannelTt"),
    OPPO("oppo", "com.quaviro.sdk.channel.ChannelOppo"),
    GDT("gdt", "com.quaviro.sdk.channel.ChannelGdt"),
    KS("ks", "com.quaviro.sdk.channel.ChannelKs");

    private final String channelName;
    private final String className;

    ChannelType(String name, String className) {
        this.channelName = name;
        this.className = className;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getClassName() {
        return className;
    }
}
