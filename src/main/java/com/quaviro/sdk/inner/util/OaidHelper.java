/*
 * Obtains the device OAID through MdidSdkHelper and passes it to an OaidCallback. initOaid loads
 * the certificate once, sets the global timeout, then starts InitSdk with this object as the
 * listener. Codes logged as failures, and thrown Errors, go straight into onSupport with an empty
 * supplier; the success codes leave delivery to the SDK calling onSupport. onSupport records the
 * flags that the getters report, so the getters read false until it has run.
 */
package com.quaviro.sdk.inner.util;

import com.quaviro.sdk.util.LogUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

/**
 * Module name: OaidHelper
 * <p>
 * Module description: 获取oaid
 */
public class OaidHelper implements IIdentifierListener {

    /**
     * Set only when InitCert returns true, so a failed or throwing certificate load is tried again
     * on the next initOaid call.
     */
    private boolean certInitialized = false;
    private boolean permissionSupported = false;
    private boolean supported = false;
    private boolean limited = false;
    private final OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void initOaid(final Context context, String oaidCertName) {
        // An empty name is only logged; InitCert is still attempted with it.
        if (TextUtils.isEmpty(oaidCertName)) {
            LogUtil.e("oaid证书为空");
        }
        if (!certInitialized) {
            try {
                certInitialized = MdidSdkHelper.InitCert(context, oaidCertName);
            } catch (Error error) {
                Log.e(LogUtil.getDefaultTag(), "oaid Init sdk error: " + error.getMessage());
            }

            LogUtil.i("初始化oaid证书: " + certInitialized);
        }
        try {
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error error) {
            Log.e(LogUtil.DEFAULT_TAG, "oaid设置超时时间错误");
        }

        int code;
        //获取设备信息
        try {
            code = MdidSdkHelper.InitSdk(context, false, true, false, false, this);
        } catch (Error error) {
            error.printStackTrace();

            // Reports an empty supplier, so callers still get a result when InitSdk throws.
            this.onSupport(new IdSupplierImpl());
            return;
        }

        LogUtil.i("初始化oaid code: " + code);

        // All failure branches below share this one empty supplier, and each passes it to
        // onSupport, so the callback fires before initOaid returns.
        IdSupplierImpl emptySupplier = new IdSupplierImpl();

        if (code == 1008616) {
            Log.e(LogUtil.DEFAULT_TAG, "oaid cert not init or check not pass");

            this.onSupport(emptySupplier);
        } else if (code == 1008612) {
            Log.e(LogUtil.DEFAULT_TAG, "oaid device not supported");

            this.onSupport(emptySupplier);
        } else if (code == 1008613) {
            Log.e(LogUtil.DEFAULT_TAG, "oaid failed to load config file");

            this.onSupport(emptySupplier);
        } else if (code == 1008611) {
            Log.e(LogUtil.DEFAULT_TAG, "oaid manufacturer not supported");

            this.onSupport(emptySupplier);
        } else if (code == 1008614) {
            // onSupport is not called here; the result is expected later through the listener, so
            // this method does not fire the callback.
            Log.i(LogUtil.DEFAULT_TAG, "result delay (async)");

        } else if (code == 1008610) {
            //同步方式，成功
            Log.i(LogUtil.DEFAULT_TAG, "result ok (sync)");
        } else if (code == 1008615) {
            Log.e(LogUtil.DEFAULT_TAG, "oaid sdk call error");

            this.onSupport(emptySupplier);
        } else {

            // An unknown code triggers neither onSupport nor the callback, so the caller may get
            // no result from this call.
            Log.e(LogUtil.DEFAULT_TAG, "getDeviceIds: unknown code: " + code);
        }
    }

    /**
     * 获取oaid, 要从设置的监听器中获取。
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null supplier gives the callback an empty string and leaves the three flags at their
        // previous values.
        if (idSupplier == null) {
            if (this.callback != null) {
                this.callback.onOaidResult("");
            }

            return;
        }

        this.supported = idSupplier.isSupported();
        this.limited = idSupplier.isLimited();
        this.permissionSupported = idSupplier.isSupportRequestOAIDPermission();

        LogUtil.i("oaid isSupport: "
                + supported + "\t"
                + "isLimited: " + limited + "\t"
                + "isSupportRequestPermission: " + permissionSupported);

        // The flags are updated before the callback runs, so getters read inside onOaidResult
        // already see the new values.
        final String oaid = idSupplier.getOAID();

        if (this.callback != null) {
            this.callback.onOaidResult(oaid);
        }
    }

    public void requestPermission(Context context, IPermissionCallbackListener callbackListener) {
        MdidSdkHelper.requestOAIDPermission(context, callbackListener);
    }


    public boolean isSupportRequestPermission() {
        return permissionSupported;
    }

    public boolean isSupported() {
        return this.supported;
    }

    public boolean isLimited() {
        return this.limited;
    }

    /**
     * Receives the OAID, or an empty string when onSupport gets null, either during initOaid or
     * later from the SDK.
     */
    public interface OaidCallback {

        void onOaidResult(String oaid);
    }

}
