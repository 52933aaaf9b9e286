/*
 * Runs the mobile entry step of the SMS login. It checks the number and hands it to the activity,
 * which does the server check and the page change. The page sends no request itself, so it keeps
 * no loading dialog. onShown refills the field from the data argument each time the page shows.
 */
package com.quaviro.sdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quaviro.sdk.inner.util.CommonUtil;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ToastUtil;

/**
 * First step of the SMS login: the mobile (the "data" argument fills it in). A valid number goes
 * to the activity as event 2, which checks it, sends the code and opens VerifyCodeFragment.
 * Links: password login (15), back (1).
 */
public class QuickLoginFragment extends LoginPageFragment implements View.OnClickListener {
    private EditText mobileInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(ResourceManager.getLayout(context, "layout_bingo_fragment_quick_login"), container, false);
        mobileInput = view.findViewById(ResourceManager.getId(context, "et_quick_mobile"));
        view.findViewById(ResourceManager.getId(context, "btn_quick_next")).setOnClickListener(this);
        view.findViewById(ResourceManager.getId(context, "tv_quick_password")).setOnClickListener(this);
        view.findViewById(ResourceManager.getId(context, "iv_quick_back")).setOnClickListener(this);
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
        Context context = v.getContext();
        if (id == ResourceManager.getId(context, "btn_quick_next")) {
            // Trimmed before the check, so spaces around the number do not make it fail, and the
            // trimmed value is the one reported.
            String mobile = mobileInput.getText().toString().trim();
            // An invalid number is only shown in a toast, and no event is reported.
            if (!CommonUtil.isPhoneNumber(mobile)) {
                ToastUtil.showShortToast(context, "请输入正确的手机号");
                return;
            }
            // The mobile goes along as the event's data, for the activity's check.
            callback.onResult(2, true, mobile);
        } else if (id == ResourceManager.getId(context, "tv_quick_password")) {
            callback.onResult(15, true, null);
        } else if (id == ResourceManager.getId(context, "iv_quick_back")) {
            callback.onResult(1, true, null);
        }
    }
}
