/*
 * Applies the values collected in AlertParams to a dialog and its window. AlertParams.apply picks
 * the content view, sets it on the dialog and creates the DialogViewHelper that getHelper returns.
 * It then sets texts, visibility and click listeners by view id, followed by the window size, the
 * animation and the rounded corners. Without content none of these steps run.
 */
package com.quaviro.sdk.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;

/**
 * BaseDialog 的内容控制: 由 Builder 收集的 AlertParams 应用到对话框
 */
class DialogController {

    private final BaseDialog dialog;
    private final Window window;
    /**
     * Set only by AlertParams.apply when it finds content; each such apply replaces it with a
     * helper for the new content.
     */
    private DialogViewHelper helper;

    DialogController(BaseDialog dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    /**
     * 设置内容之前为null
     */
    DialogViewHelper getHelper() {
        return helper;
    }

    static class AlertParams {

        Context mContext;
        int mThemeResId;
        boolean mCancelable = true;
        boolean cancelOnTouchOutside = false;
        DialogInterface.OnCancelListener mOnCancelListener;
        DialogInterface.OnDismissListener mOnDismissListener;
        DialogInterface.OnKeyListener mOnKeyListener;
        View mView;
        int mViewLayoutResId;
        /**
         * These three maps are keyed by view id; a second put for the same id keeps only the last
         * value, and apply walks each map in ascending id order.
         */
        SparseArray<CharSequence> mTextArray = new SparseArray<>();
        SparseIntArray mVisibleArray = new SparseIntArray();
        SparseArray<View.OnClickListener> mClickArray = new SparseArray<>();
        /** 0 表示 WRAP_CONTENT */
        int mWidth;
        /** 0 表示 WRAP_CONTENT */
        int mHeight;
        int mAnimation;
        int mRoundCorner;

        AlertParams(Context context, int themeResId) {
            this.mContext = context;
            this.mThemeResId = themeResId;
        }

        /**
         * 设置内容(view 或布局), 文本, 可见性, 点击事件, 窗口宽高, 动画与圆角。
         * 没有内容时不做处理, helper 保持为null
         */
        void apply(DialogController controller) {
            View contentView = mView;
            // A ready view wins over the layout id. The layout is inflated only when no view was
            // given, and with no parent, so the layout's root layout params are not used.
            if (contentView == null && mViewLayoutResId != 0) {
                contentView = LayoutInflater.from(controller.dialog.getContext()).inflate(mViewLayoutResId, null);
            }
            if (contentView == null) {
                // This return also skips the window size, animation and corner steps below.
                return;
            }
            controller.dialog.setContentView(contentView);
            // The helper is built after setContentView, so every lookup searches the view the
            // dialog actually shows.
            DialogViewHelper helper = new DialogViewHelper(contentView);
            controller.helper = helper;

            for (int i = 0; i < mTextArray.size(); i++) {
                helper.setText(mTextArray.keyAt(i), mTextArray.valueAt(i));
            }
            for (int i = 0; i < mVisibleArray.size(); i++) {
                // Each id here must exist in the content, because getView returns null for a
                // missing id.
                helper.getView(mVisibleArray.keyAt(i)).setVisibility(mVisibleArray.valueAt(i));
            }
            for (int i = 0; i < mClickArray.size(); i++) {
                helper.setOnclickListener(mClickArray.keyAt(i), mClickArray.valueAt(i));
            }

            Window window = controller.window;
            if (window != null) {
                // Zero stands for WRAP_CONTENT, so a size of 0 px cannot be requested. For
                // example, mWidth 600 gives 600 px and mWidth -1 passes MATCH_PARENT through.
                int width = mWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mWidth;
                int height = mHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mHeight;
                window.setLayout(width, height);
                // Zero keeps the window's current animations.
                if (mAnimation != 0) {
                    window.setWindowAnimations(mAnimation);
                }
            }

            if (mRoundCorner > 0) {
                final int radius = mRoundCorner;
                contentView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The rectangle uses the view's width and height at the time the outline
                        // is computed; radius 16 on a 300x200 view gives the round rect (0, 0,
                        // 300, 200) with 16 px corners.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });
                // Clipping to the outline is what cuts the content at the rounded corners; the
                // outline alone does not clip drawing.
                contentView.setClipToOutline(true);
            }
        }
    }
}
