/*
 * Turns a channel name into an SdkDelegate. The pure channel's name gets a ChannelImplBingo
 * directly. Names in a fixed lookup table resolve to a ChannelType whose class is loaded by
 * reflection. Any other name is logged and yields null.
 */
package com.quaviro.sdk;

import android.util.Log;

import com.quaviro.sdk.impl.ChannelImplBingo;
import com.quaviro.sdk.inner.consts.ChannelType;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.interf.SdkDelegate;

import java.util.HashMap;
import java.util.Map;

public class ChannelSdkFactory {
    /**
     * Filled once in the static block and only read afterwards; keys are matched case-sensitively,
     * so "TT" finds nothing.
     */
    private static final Map channelMap = new HashMap();

    static {
        channelMap.put("tt", ChannelType.TT);
        channelMap.put("gdt", ChannelType.GDT);
        channelMap.put("oppo", ChannelType.OPPO);
        channelMap.put("ks", ChannelType.KS);
    }


    public static ChannelSdkFactory create() {
        return new ChannelSdkFactory();
    }

    public SdkDelegate createSdk(String channelName) {
        Log.i(LogUtil.getDefaultTag(), "createSDK channel:" + channelName);
        if (ChannelType.PURE.getChannelName().equals(channelName)) {
            return new ChannelImplBingo();
        }
        ChannelType channelType = (ChannelType) channelMap.get(channelName);
        if (channelType == null) {
            Log.e(LogUtil.getDefaultTag(), "不支持的渠道:" + channelName);
            return null;
        }

        String className = channelType.getClassName();
        Log.i(LogUtil.getDefaultTag(), "createSDK:" + className);
        try {
            // Needs an accessible no-argument constructor; a missing class, a throwing constructor
            // or a class that is not an SdkDelegate all end in the catch and return null.
            return (SdkDelegate) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(LogUtil.getDefaultTag(), "createSDK error:" + e);
            return null;
        }
    }
}
