/*
 * Dialog built through its nested Builder, which collects content, texts, visibility, click
 * listeners, size, animation and cancel settings into AlertParams. create builds the dialog,
 * attaches the Activity and has the params apply themselves to the dialog's DialogController.
 * Afterwards texts, listeners and views are reached through the controller's DialogViewHelper, and
 * each such call only logs an error while no helper exists. show refuses to display when the
 * attached Activity is missing, finishing or destroyed, so a dialog made with the public
 * constructors never shows.
 */
package com.quaviro.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.ScreenUtil;

/**
 * 对话框, 配合Builder使用
 */

public class BaseDialog extends Dialog {

    /**
     * Created in the constructor around this dialog's window; Builder.create fills it through
     * AlertParams.apply.
     */
    private DialogController controller;
    /**
     * Set only by Builder.create; show checks it before displaying.
     */
    private Activity activity;

    public BaseDialog(@NonNull Context context) {
        this(context, 0);

    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initData(context);
    }

    private void initData(Context context) {
        controller = new DialogController(this, getWindow());
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        DialogViewHelper helper = controller.getHelper();
        if (helper == null) {
            Log.e("bingo", "DialogViewHelper is null,ignore setListener view id " + viewId + "listener: " + listener);
            return;
        }
        helper.setOnclickListener(viewId, listener);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 设置TextView的文本
     */
    public void setText(int viewId, CharSequence text) {
        DialogViewHelper helper = controller.getHelper();
        if (helper == null) {
            Log.e("bingo", "DialogViewHelper is null,ignore setText, view id " + viewId + "text: " + text);
            return;
        }
        helper.setText(viewId, text);
    }

    /**
     * 得到相应id的view
     */
    public <T extends View> T getView(int viewId) {
        // Returns null when no helper exists, so callers must check the result.
        DialogViewHelper helper = controller.getHelper();
        if (helper == null) {
            Log.e("bingo", "DialogViewHelper is null,failed to get view, view id " + viewId);
            return null;
        }
        return helper.getView(viewId);
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that isn't showing does nothing here, so repeated dismiss calls have
        // no effect.
        if (isShowing()) {
            super.dismiss();
        }
    }

    //Activity状态无效时忽略显示；显示期间暂时不获取焦点
    @Override
    public void show() {

        if (activity == null ||
            activity.isFinishing() ||
            activity.isDestroyed()) {
            Log.i("Bingo_sdk", "illegal activity state,ignore show dialog");
            return;
        }

        Window window = getWindow();

        LogUtil.e("window: " + window);
        // The flag is set before super.show and cleared only after hideNavigationBar, so the
        // dialog doesn't take focus while it first appears and the bar is hidden; moving these
        // steps changes when the dialog can take focus.
        if (window != null) {
            //not focusable
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
        }
        super.show();

        //reset window
        if (window != null) {
            //隐藏底部虚拟按键
            ScreenUtil.hideNavigationBar(window.getDecorView());

            //恢复获取焦点
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

    }

    /**
     * Collects settings into AlertParams; create can be called more than once and each call builds
     * a separate dialog from the same params.
     */
    public static class Builder {

        private final DialogController.AlertParams p;
        private Activity activity;

        public Builder(Activity activity) {
            this(activity, 0);
        }

        public Builder(Activity activity, @StyleRes int themeResId) {
            this.activity = activity;
            p = new DialogController.AlertParams(activity, themeResId);
        }

        public BaseDialog create() {
            final BaseDialog dialog = new BaseDialog(p.mContext, p.mThemeResId);
            // Must come before show; without an Activity, show returns without displaying.
            dialog.setActivity(activity);
            // Params are applied after construction because the controller is created by the
            // constructor's initData.
            p.apply(dialog.controller);
            dialog.setCancelable(p.mCancelable);
            dialog.setCanceledOnTouchOutside(p.cancelOnTouchOutside);
            dialog.setOnCancelListener(p.mOnCancelListener);
            dialog.setOnDismissListener(p.mOnDismissListener);
            // The key listener is set only when non-null, while the cancel and dismiss listeners
            // are passed even when null.
            if (p.mOnKeyListener != null) {
                dialog.setOnKeyListener(p.mOnKeyListener);
            }
            return dialog;
        }

        /**
         * The two content setters clear each other, so only the last one called counts: a View
         * leaves the layout id at 0, a layout id leaves the View null.
         */
        public Builder setContentView(View view) {
            p.mView = view;
            p.mViewLayoutResId = 0;
            return this;
        }

        public Builder setContentView(int layoutId) {
            p.mView = null;
            p.mViewLayoutResId = layoutId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            p.mTextArray.put(viewId, text);
            return this;
        }

        public Builder setVisibility(int viewId, int visibility) {
            p.mVisibleArray.put(viewId, visibility);
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            p.mClickArray.put(viewId, listener);
            return this;
        }

        /**
         * Same as setWidth with MATCH_PARENT; a later setWidth or setWidthAndHeight overrides it.
         */
        public Builder fullWidth() {
            p.mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder setWidth(int width) {
            p.mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            p.mHeight = height;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            p.mWidth = width;
            p.mHeight = height;
            return this;
        }

        /**
         * 添加默认的动画，目前不做任何处理
         */
        public Builder addDefaultAnimation() {
            return this;
        }

        public Builder addAnimation(int styleAnimation) {
            this.p.mAnimation = styleAnimation;
            return this;
        }

        public Builder setRoundCorner(int radius) {
            p.mRoundCorner = radius;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            p.mCancelable = cancelable;
            return this;
        }

        /**
         * The dialog is returned even when show skipped it because of the Activity state.
         */
        public BaseDialog show() {
            BaseDialog dialog = create();
            dialog.show();
            return dialog;

        }
    }

}
