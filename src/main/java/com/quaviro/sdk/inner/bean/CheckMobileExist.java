/*
 * Holds one flag, read through isExistMobile; nothing here sets it.
 */
package com.quaviro.sdk.inner.bean;

/**
 * 手机号是否已注册
 */
public class CheckMobileExist {

    private boolean existMobile;

    public boolean isExistMobile() {
        return existMobile;
    }
}
