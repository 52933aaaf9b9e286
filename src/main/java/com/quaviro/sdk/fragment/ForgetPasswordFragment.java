/*
 * Runs the password reset page. It checks the mobile, hands it to the inherited sendCode for the
 * code, and on reset posts mobile, code and new password through HttpClient behind a PageRequest
 * loading dialog. The page tells the account screen what to do next through callback.onResult: 15
 * after a successful reset and 1 for back. onShown fills the mobile from the data argument at
 * creation and each time the page shows again.
 */
package com.quaviro.sdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quaviro.sdk.inner.bean.EmptyBean;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.CommonUtil;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.web.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password reset of the account bound to a mobile (the "data" argument fills it in): code, new
 * password, password/reset, then the login page (15). The send button waits 30 s after a sent code.
 * Back (1).
 */
public class ForgetPasswordFragment extends SmsCodeFragment implements View.OnClickListener {
    private EditText mobileInput;
    private EditText codeInput;
    private EditText passwordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(ResourceManager.getLayout(context, "layout_bingo_fragment_forget_password"), container, false);
        mobileInput = view.findViewById(ResourceManager.getId(context, "et_forget_mobile"));
        codeInput = view.findViewById(ResourceManager.getId(context, "et_forget_code"));
        passwordInput = view.findViewById(ResourceManager.getId(context, "et_forget_password"));
        // The inherited sendButton field is set to this page's own send button, before any
        // listener can fire.
        sendButton = view.findViewById(ResourceManager.getId(context, "btn_forget_send"));
        sendButton.setOnClickListener(this);
        view.findViewById(ResourceManager.getId(context, "btn_forget_reset")).setOnClickListener(this);
        view.findViewById(ResourceManager.getId(context, "iv_forget_back")).setOnClickListener(this);
        onShown();
        return view;
    }

    @Override
    void onShown() {
        fillIn(mobileInput);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        final Context context = v.getContext();
        // Read and trimmed on every click, including back, so send and reset check the same
        // trimmed value.
        String mobile = mobileInput.getText().toString().trim();
        if (id == ResourceManager.getId(context, "btn_forget_send")) {
            // Checked here so that no code is asked for a malformed number.
            if (!CommonUtil.isPhoneNumber(mobile)) {
                ToastUtil.showShortToast(context, "请输入正确的手机号");
                return;
            }
            sendCode(context, mobile);
        } else if (id == ResourceManager.getId(context, "btn_forget_reset")) {
            String code = codeInput.getText().toString().trim();
            // The password is not trimmed, so leading or trailing spaces become part of the new
            // password; only an empty field is refused.
            String password = passwordInput.getText().toString();
            // The mobile is checked again because the field may have changed after the code was
            // sent; the checks run in the order mobile, code, password, and only the first failure
            // is shown.
            if (!CommonUtil.isPhoneNumber(mobile)) {
                ToastUtil.showShortToast(context, "请输入正确的手机号");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.showShortToast(context, "请输入验证码");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showShortToast(context, "请输入新密码");
            } else {
                resetPassword(mobile, code, password);
            }
        } else if (id == ResourceManager.getId(context, "iv_forget_back")) {
            callback.onResult(1, true, null);
        }
    }

    private void resetPassword(String mobile, String code, String password) {
        JSONObject params = CommonParams.build(getContext());
        try {
            params.put("mobile", mobile);
            params.put("code", code);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The PageRequest shows its loading dialog as soon as it is built, before the request
        // starts.
        HttpClient.request(getContext(), "/game-app-server-api/api/v1/account/user/password/reset", params,
                new PageRequest<EmptyBean>(EmptyBean.class, "处理中", "密码重置失败: ") {
                    @Override
                    void onAnswer(EmptyBean bean) {
                        // dialog is the PageRequest's loading dialog, already dismissed in
                        // onSuccess; only its context is used here for the toast.
                        ToastUtil.showShortToast(dialog.getContext(), "密码重置成功");
                        // Code and password are cleared so they do not show again if the page
                        // comes back; the mobile stays.
                        codeInput.setText("");
                        passwordInput.setText("");
                        // Event 15 sends the user on to the password login page.
                        callback.onResult(15, true, null);
                    }
                });
    }
}
