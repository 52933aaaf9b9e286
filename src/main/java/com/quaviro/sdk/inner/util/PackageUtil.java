/*
 * Static lookups of build numbers and third-party SDK keys. The app, company, channel and dispatch
 * values come from BingoSdkCore. The string keys come from the config map loaded through
 * SessionManager.loadConfig on first use and kept in a static cache. Every getter that takes a
 * Context reads through getString with required false, so an absent key gives whatever
 * StringUtil.filterNull returns instead of an exception.
 */
package com.quaviro.sdk.inner.util;

import com.quaviro.sdk.util.StringUtil;
import android.content.Context;
import android.text.TextUtils;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.inner.session.SessionManager;

import java.util.Map;

public class PackageUtil {
    /**
     * Shared process-wide and assigned once; because loadConfig returns its own cached map, this
     * is that same map object, and it is not refreshed after SessionManager.reset().
     */
    private static Map<String, String> cacheMap;

    private static void ensureConfigLoaded(Context context) {
        // Not synchronized, so concurrent first calls may both call loadConfig. If loadConfig
        // throws, cacheMap stays null and each later call goes back to loadConfig, which then
        // throws again without re-reading.
        if (cacheMap == null)
            cacheMap = SessionManager.getInstance().loadConfig(context);
    }


    public static int getAppNumber() {
        return BingoSdkCore.getInstance().getAppNumber();
    }


    public static int getTeamCompanyNumber() {
        return BingoSdkCore.getInstance().getTeamCompanyNumber();
    }

    public static String getChannelNumber() {
        return BingoSdkCore.getInstance().getChannelNumber();
    }

    public static String getDispatchNumber() {
        return BingoSdkCore.getInstance().getDispatchNumber();
    }


    public static String getRangersAppId(Context context) {
        return getString(context, "rangers_app_id", false);
    }

    public static String getRangersAppChannel(Context context) {
        return getString(context, "rangers_app_channel", false);
    }


    public static String getKsAppId(Context context) {
        return getString(context, "ks_app_id", false);
    }

    public static String getKsAppName(Context context) {
        return getString(context, "ks_app_name", false);
    }

    public static String getKsAppChannel(Context context) {
        return getString(context, "ks_app_channel", false);
    }


    public static String getGdtAppId(Context context) {
        return getString(context, "gdt_app_id", false);
    }

    public static String getGdtAppKey(Context context) {
        return getString(context, "gdt_app_key", false);
    }

    public static String getGdtAppChannel(Context context) {
        return getString(context, "gdt_app_channel", false);
    }


    public static String getBuglyAppId(Context context) {
        return getString(context, "bugly_app_id", false);
    }

    public static String getBuglyAppChannel(Context context) {
        return getString(context, "bugly_app_channel", false);
    }

    public static int getOaidVersion(Context context) {
        String numStr = getString(context, "oaid_version", false);
        // An absent or empty value becomes "0", so a missing key yields version 0.
        if (TextUtils.isEmpty(numStr)) {
            numStr = "0";
        }

        int oaidVersionNum = 0;

        // Parse failures such as "v2" or a value beyond int range are swallowed and leave 0; "3"
        // gives 3.
        try {
            oaidVersionNum = Integer.parseInt(numStr);
        } catch (Exception e) {
        }

        return oaidVersionNum;
    }


    private static String getString(Context context, String key, boolean required) {
        ensureConfigLoaded(context);
        String value = cacheMap.get(key);
        // Only required true raises RuntimeException for an absent or empty value; every caller
        // shown passes false.
        if (required && TextUtils.isEmpty(value)) {
            throw new RuntimeException(String.format("bingoconf.xml文件中缺少%s,或者对应的值为空", key));
        } else {
            return StringUtil.filterNull(value);
        }
    }

    private static Integer getInteger(Context context, String key) {
        ensureConfigLoaded(context);
        String value = cacheMap.get(key);
        // isDigitsOnly rejects signs, so "-1" throws the RuntimeException below, while digits
        // beyond int range, e.g. "99999999999", pass the check and make Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            return Integer.parseInt(value);
        } else {
            throw new RuntimeException(String.format("bingoconf.xml文件中缺少%s,或者对应的值不是纯数字", key));
        }
    }
}
