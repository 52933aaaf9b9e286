// Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid.core), which no registry serves:
// the members OaidHelper calls. Once a cert is loaded, InitSdk answers at once, through the listener, with an
// OAID made from the device's ANDROID_ID (a name-based UUID of its bytes) and returns 1008610, the SDK's
// synchronous success; without one it returns 1008616 (cert not loaded) and gives no id.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Entry to the OAID SDK. */
public class MdidSdkHelper {
    private static boolean certLoaded;

    /** Loads the app's cert; true when one was given. */
    public static boolean InitCert(Context context, String cert) {
        certLoaded = !TextUtils.isEmpty(cert);
        return certLoaded;
    }

    /** The stand-in answers at once, so there is no timeout to keep. */
    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (!certLoaded) {
            return 1008616;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.onSupport(new IdSupplierImpl(
                UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString()));
        return 1008610;
    }

    /** The stand-in's OAID is never limited, so there is no permission to ask for. */
    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
    }
}
