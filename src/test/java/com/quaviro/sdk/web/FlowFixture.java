package com.quaviro.sdk.web;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.TestSupport;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.AccountUtil;
import com.quaviro.sdk.inner.util.DialogQueue;
import com.quaviro.sdk.inner.util.ResourceManager;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up of the server-flow tests: a started SDK and a user logged in on the stand-in. */
final class FlowFixture {
    static final List<Integer> realNameResults = new ArrayList<>();
    private static int users;

    private FlowFixture() {
    }

    /** A game activity with the SDK started against the stand-in (no auto login), game config loaded. */
    static Activity startSdk() {
        TestSupport.server();
        DialogQueue.getInstance().cancelAll();
        SessionManager.getInstance().reset();
        realNameResults.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BingoSdkCore.getInstance().initSdk(activity, new InitOptions().setAutoLogin(false), new TestSupport.GameCallback() {
            @Override
            public void onRealNameFinished(int code) {
                realNameResults.add(code);
            }

            });
        TestSupport.waitFor(() -> SessionManager.getInstance().getGameOrThrow(false) != null);
        return activity;
    }

    /** Adds a user to the stand-in and logs it in through the login path, as LoginFragment does. */
    static UserInfo login(Activity activity) throws Exception {
        String name = "flow" + (++users) + System.nanoTime() % 100000;
        TestSupport.server().addUser(name, "secret1");
        UserInfo info = call(activity, "/game-app-server-api/api/v1/account/user/login",
                new JSONObject().put("userName", name).put("password", "secret1"),
                new TypeToken<FormatResponse<UserInfo>>() {
                }.getType());
        AccountUtil.login(activity, name, "secret1", info, name);
        return info;
    }

    /** POSTs through HttpClient and waits for the data of a successful answer. */
    static <T> T call(Activity activity, String path, JSONObject params, Type envelope) {
        List<T> result = new ArrayList<>();
        HttpClient.request(activity, path, params, new JsonResponseCallback<T>(envelope) {
            @Override
            public void onSuccess(int code, T data) {
                result.add(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        TestSupport.waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    /** The view of that id name on the dialog shown last. */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : (T) dialog.findViewById(ResourceManager.getId(dialog.getContext(), idName));
    }
}
