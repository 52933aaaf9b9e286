package com.quaviro.sdk.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.web.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of the SMS login: the code sent to the mobile of the "data" argument. login/mobile
 * registers a new mobile; for such a new account (its registration not yet reported) the
 * register-success dialog shows the account and password, and that dialog is saved as the account
 * image before event 5 reports the login. Resend sends the code again, then waits 30 s.
 */
public class VerifyCodeFragment extends SmsCodeFragment implements View.OnClickListener {
    private TextView mobileText;
    private EditText codeInput;
    private String mobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(ResourceManager.getLayout(context, "layout_bingo_fragment_verify_code"), container, false);
        mobileText = view.findViewById(ResourceManager.getId(context, "tv_verify_mobile"));
        codeInput = view.findViewById(ResourceManager.getId(context, "et_verify_code"));
        sendButton = view.findViewById(ResourceManager.getId(context, "btn_verify_send"));
        sendButton.setOnClickListener(this);
        view.findViewById(ResourceManager.getId(context, "btn_verify_login")).setOnClickListener(this);
        view.findViewById(ResourceManager.getId(context, "iv_verify_back")).setOnClickListener(this);
        onShown();
        return view;
    }

    @Override
    void onShown() {
        String data = data();
        if (!TextUtils.isEmpty(data) && !data.equals(mobile)) {
            mobile = data;
            mobileText.setText(mobile);
            codeInput.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        final Context context = v.getContext();
        if (id == ResourceManager.getId(context, "btn_verify_login")) {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShortToast(context, "请输入验证码");
                return;
            }
            login(code);
        } else if (id == ResourceManager.getId(context, "btn_verify_send")) {
            sendCode(context, mobile);
        } else if (id == ResourceManager.getId(context, "iv_verify_back")) {
            callback.onResult(1, true, null);
        }
    }

    private void login(String code) {
        JSONObject params = CommonParams.build(getContext());
        try {
            params.put("mobile", mobile);
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.request(getContext(), "/game-app-server-api/api/v1/account/user/login/mobile", params,
                new PageRequest<UserInfo>(UserInfo.class, "登录中", "登录失败: ") {
                    @Override
                    void onAnswer(UserInfo info) {
                        if (info.isRegisterReported()) {
                            callback.onResult(5, true, info.toJsonString());
                        } else {
                            showRegisterSuccess(info);
                        }
                    }
                });
    }

    /**
     * The dialog stays up for 3 s so the player can read the account and password. Then its view
     * is drawn into the account image (bingo_account_&lt;userName&gt;.jpg; the mobile is its
     * showing name) and the login is reported.
     */
    private void showRegisterSuccess(final UserInfo info) {
        final BaseDialog registerDialog = DialogFactory.getInstance().showRegisterSuccessDialog(getActivity(), mobile, info);
        final View view = registerDialog.getWindow().getDecorView();
        final String showingName = mobile;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                saveImageToStorage(view.getContext().getApplicationContext(), bitmap,
                        "bingo_account_" + info.getUserName() + ".jpg", info, showingName);
                registerDialog.dismiss();
                callback.onResult(5, true, info.toJsonString());
            }
        }, 3000L);
    }
}
