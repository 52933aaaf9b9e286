package com.quaviro.sdk.fragment;

import android.text.TextUtils;
import android.widget.TextView;

import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.web.JsonResponseCallback;

/**
 * A page of the account screen. onShown fills it when its view is made and each time it shows
 * again; data() is the "data" argument the activity passes, and fillIn puts it into an input. A PageRequest runs behind a loading
 * dialog and toasts its failure text with the server's message.
 */
abstract class LoginPageFragment extends ImageSaveFragment {

    abstract void onShown();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShown();
        }
    }

    String data() {
        return getArguments() == null ? null : getArguments().getString("data");
    }

    /** Puts the "data" argument, when there is one, into the input. */
    void fillIn(TextView input) {
        String data = data();
        if (!TextUtils.isEmpty(data)) {
            input.setText(data);
        }
    }

    abstract class PageRequest<T> extends JsonResponseCallback<T> {
        final BaseDialog dialog;
        private final String failText;

        PageRequest(Class<T> clazz, String loadingText, String failText) {
            super(clazz);
            this.dialog = DialogFactory.getInstance().showLoadingDialog(getActivity(), loadingText);
            this.failText = failText;
        }

        abstract void onAnswer(T bean);

        @Override
        public void onSuccess(int code, T bean) {
            dialog.dismiss();
            onAnswer(bean);
        }

        @Override
        public void onFailure(int code, String msg) {
            dialog.dismiss();
            ToastUtil.showShortToast(dialog.getContext(), failText + msg);
        }

        @Override
        public void onError(int code, String msg) {
            onFailure(code, msg);
        }
    }
}
