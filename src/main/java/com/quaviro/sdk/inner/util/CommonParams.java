package com.quaviro.sdk.inner.util;

import android.content.Context;

import com.quaviro.sdk.bean.RoleEventOptions;
import com.quaviro.sdk.inner.session.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common parameters of every server request, under the names CommonUtil.appendCommonParams
 * uses for urls. Each call returns a new JSONObject that the caller may add to.
 */
public abstract class CommonParams {

    /**
     * The game's numbers plus the current user name and token.
     */
    public static JSONObject build(Context context) {
        return buildWithOptions(context, true, true);
    }

    /**
     * The game's numbers only, for requests made before anyone logs in.
     */
    public static JSONObject buildBasic(Context context) {
        return buildWithOptions(context, false, false);
    }

    /**
     * withUser adds "userName" and withToken adds "token" of the current session; a missing value
     * leaves its key out.
     */
    public static JSONObject buildWithOptions(Context context, boolean withUser, boolean withToken) {
        // Loads bingoconf.xml (ids and server url) when no part has yet, as on the splash.
        SessionManager.getInstance().loadConfig(context);
        JSONObject params = new JSONObject();
        try {
            params.put("appNumber", PackageUtil.getAppNumber());
            params.put("teamCompanyNumber", PackageUtil.getTeamCompanyNumber());
            params.put("channelNumber", PackageUtil.getChannelNumber());
            params.put("number", PackageUtil.getDispatchNumber());
            params.put("deviceType", "Android");
            if (withUser) {
                params.put("userName", SessionManager.getInstance().getAccountId());
            }
            if (withToken) {
                params.put("token", SessionManager.getInstance().getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The common parameters plus the role of a role event and its type (1, 2 or 3).
     */
    public static JSONObject build(Context context, RoleEventOptions options, int eventType) {
        JSONObject params = build(context);
        try {
            params.put("eventType", eventType);
            params.put("roleId", options.getRoleId());
            params.put("roleName", options.getRoleName());
            params.put("roleLevel", options.getRoleLevel());
            params.put("serverId", options.getServerId());
            params.put("serverName", options.getServerName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
