/*
 * Builds channel SDK objects through ChannelSdkFactory: one method casts the PURE-channel object
 * to ChannelImplBingo, the other returns a delegate for a fixed flavor name.
 */
package com.quaviro.sdk.impl;

import android.util.Log;

import com.quaviro.sdk.ChannelSdkFactory;
import com.quaviro.sdk.inner.consts.ChannelType;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.interf.SdkDelegate;

public class ChannelFactory {

    public static ChannelFactory create(){
        return new ChannelFactory();
    }

    public ChannelImplBingo getBingoChannelImpl(){
        return (ChannelImplBingo) ChannelSdkFactory.create().createSdk(ChannelType.PURE.getChannelName());
    }

    public SdkDelegate getChannelImpl(){
        String cname = "pure";
        Log.i(LogUtil.getDefaultTag(), "getChannelImpl flavor:" + cname);
        if (ChannelType.PURE.getChannelName().equals(cname)) {
            //pure版本没有单独的渠道实现
        } else {
            return ChannelSdkFactory.create().createSdk(cname);
        }
        // Reached when the flavor string equals the PURE channel name, so callers of
        // getChannelImpl must accept a null delegate.
        return null;
    }
}
