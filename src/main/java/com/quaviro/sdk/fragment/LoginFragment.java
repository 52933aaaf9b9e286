/*
 * Runs the password login page. onClick checks the typed user name and password, then login posts
 * them through HttpClient behind a PageRequest loading dialog and reports the result to the
 * account screen through callback.onResult. The other three controls only report an event number
 * and leave the page change to the activity. onShown runs at creation and each time the page shows
 * again.
 */
package com.quaviro.sdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.web.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with user name and password (the "data" argument fills in the user name). Success reports
 * event 5 with the UserInfo JSON, carrying the typed password so that the stored account keeps it.
 * Links: SMS login (3), forget password (9), back (1).
 */
public class LoginFragment extends LoginPageFragment implements View.OnClickListener {
    private EditText userNameInput;
    private EditText passwordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(ResourceManager.getLayout(context, "layout_bingo_fragment_login"), container, false);
        userNameInput = view.findViewById(ResourceManager.getId(context, "et_login_user_name"));
        passwordInput = view.findViewById(ResourceManager.getId(context, "et_login_password"));
        view.findViewById(ResourceManager.getId(context, "btn_login")).setOnClickListener(this);
        view.findViewById(ResourceManager.getId(context, "tv_login_sms")).setOnClickListener(this);
        view.findViewById(ResourceManager.getId(context, "tv_login_forget")).setOnClickListener(this);
        view.findViewById(ResourceManager.getId(context, "iv_login_back")).setOnClickListener(this);
        onShown();
        return view;
    }

    @Override
    void onShown() {
        // The field is refilled only when the data argument is non-empty; otherwise whatever was
        // typed stays.
        fillIn(userNameInput);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Context context = v.getContext();
        if (id == ResourceManager.getId(context, "btn_login")) {
            // The user name is trimmed but the password is not, so spaces in a password are sent
            // as typed.
            String userName = userNameInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            // Only emptiness is checked; the first empty field is the one shown in the toast, and
            // nothing is sent.
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.showShortToast(context, "请输入账号");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showShortToast(context, "请输入密码");
            } else {
                login(userName, password);
            }
        } else if (id == ResourceManager.getId(context, "tv_login_sms")) {
            callback.onResult(3, true, null);
        } else if (id == ResourceManager.getId(context, "tv_login_forget")) {
            callback.onResult(9, true, null);
        } else if (id == ResourceManager.getId(context, "iv_login_back")) {
            callback.onResult(1, true, null);
        }
    }

    /**
     * password is final because the anonymous PageRequest reads it in onAnswer after the answer
     * arrives.
     */
    private void login(String userName, final String password) {
        JSONObject params = CommonParams.build(getContext());
        try {
            params.put("userName", userName);
            params.put("password", password);
        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent.
            e.printStackTrace();
        }
        HttpClient.request(getContext(), "/game-app-server-api/api/v1/account/user/login", params,
                new PageRequest<UserInfo>(UserInfo.class, "登录中", "登录失败: ") {
                    @Override
                    void onAnswer(UserInfo info) {
                        // The typed password is set on the UserInfo before it becomes JSON, so the
                        // data of event 5 includes it.
                        info.setPassword(password);
                        callback.onResult(5, true, info.toJsonString());
                    }
                });
    }
}
