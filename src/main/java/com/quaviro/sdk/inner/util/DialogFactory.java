/*
 * Builds the SDK's modal windows from layout, style, id and string resources looked up by name
 * through ResourceManager, sizes them against the screen, and wires their buttons. Each dialog is
 * then shown at once, handed to DialogQueue, or returned unshown for the caller to show. Most
 * sizes go through getDefaultSize or getSizeWithRatio into computeSize, which takes a tablet or
 * phone ratio of the real display metrics. The welcome and top-tips windows instead set
 * top-gravity window attributes from the activity's own metrics. Button outcomes reach
 * ResultCallback.onResult as small integer codes: 0 for the accepting button and 1 for the
 * refusing one in the privacy, tips, init-failure and common dialogs. One lazily created instance
 * holds the shared state: the last top-tips dialog, read by dismissTopTips, and a main-looper
 * Handler used for the welcome dialog's timed dismissal.
 */
package com.quaviro.sdk.inner.util;

import com.quaviro.sdk.util.StringUtil;
import com.quaviro.sdk.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.inner.bean.OnlineBean;
import com.quaviro.sdk.inner.bean.Privacy;
import com.quaviro.sdk.inner.bean.ShareInfo;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.log.EventLog;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.view.LoadingIndicatorView;
import com.quaviro.sdk.view.MaxHeightNestedScrollView;
import com.quaviro.sdk.worker.HeartbeatWorker;
import com.quaviro.sdk.worker.MessageSyncWorker;
import com.quaviro.sdk.worker.ServiceSyncWorker;

import java.util.Arrays;

import org.json.JSONObject;

public class DialogFactory {

    /**
     * The single shared object returned by getInstance; topDialog and mainHandler live on it, so
     * every caller works against the same top-tips reference and handler.
     */
    private static DialogFactory instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DialogFactory getInstance() {
        if (instance == null) {
            instance = new DialogFactory();
        }
        return instance;
    }

    /**
     * 默认弹窗大小：平板上用 0.65，非平板上用 0.9
     */
    private int[] getDefaultSize(Context context) {
        // Example on a 1080 px wide display: 702 px on a tablet and 972 px on a phone. The height
        // stays WRAP_CONTENT because -1 is passed for both height ratios.
        return getSizeWithRatio(context, 0.65, 0.9);
    }

    /**
     * 自定义宽度倍率的尺寸计算，高度自适应
     */
    private int[] getSizeWithRatio(Context context, double widthRatioTablet, double widthRatioPhone) {
        // Passes -1 for both height ratios, so the returned height is always WRAP_CONTENT. A phone
        // ratio outside (0, 1], such as the 0 or -1 some callers pass, falls back to 0.9 in
        // computeSize.
        return computeSize(context, widthRatioTablet, -1, widthRatioPhone, -1);
    }

    /**
     * 尺寸计算核心
     */
    private int[] computeSize(Context context, double widthRatioTablet, double heightRatioTablet, double widthRatioPhone, double heightRatioPhone) {
        // 规范化倍率，确保大于0
        if (widthRatioTablet <= 0 || widthRatioTablet > 1) {
            widthRatioTablet = 0.65;
        }
        if (widthRatioPhone <= 0 || widthRatioPhone > 1) {
            widthRatioPhone = 0.9;
        }
        // 获取屏幕对象
        DisplayMetrics dm = DeviceUtil.getRealMetrics(context);
        int width;
        int height;
        // Example for showInitFailDialog on a 1080 x 2400 phone: the -1 phone width becomes 0.9,
        // giving 972 px, and the 0.4 height ratio gives 960 px. The int casts truncate any
        // fraction.
        if (ScreenUtil.isTablet(context)) {
            width = (int) (dm.widthPixels * widthRatioTablet);
            if (heightRatioTablet > 0 && heightRatioTablet <= 1) {
                height = (int) (dm.heightPixels * heightRatioTablet);
            } else {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            width = (int) (dm.widthPixels * widthRatioPhone);
            if (heightRatioPhone > 0 && heightRatioPhone <= 1) {
                height = (int) (dm.heightPixels * heightRatioPhone);
            } else {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        return new int[]{width, height};
    }

    /**
     * 实名制页面
     */
    public BaseDialog showRealNameDialog(Activity activity, boolean continuePlay, boolean isShow) {
        // With no usable activity, the failure is logged as a showRealNameError event carrying msg
        // "activity state error", and null is returned. Callers must handle that null.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.i("Bingo_sdk", "can't show realName dialog because of illegal activity state : " + activity);
            JSONObject jsonObject = CommonParams.build(activity);
            try {
                jsonObject.put("msg", "activity state error");
            } catch (Exception e) {
                // ignore exception
            }
            EventLog.newInstance().log(activity, "showRealNameError", jsonObject);
            return null;
        }
        int[] size = getDefaultSize(activity);
        // When continuePlay is true, the close icon is INVISIBLE (it keeps its space in the
        // layout) and the builder receives setCancelable(false).
        int closeVisibility = continuePlay ? View.INVISIBLE : View.VISIBLE;
        BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_real_name"))
                .setWidth(size[0])
                .setHeight(size[1])
                .setCancelable(!continuePlay)
                .setVisibility(ResourceManager.getId(activity, "iv_close"), closeVisibility)
                .create();
        // When isShow is true the dialog is shown immediately. Otherwise it is enqueued in
        // DialogQueue under the key "realNameDialog" and not shown here.
        if (isShow) {
            baseDialog.show();
        } else {
            DialogQueue.getInstance().enqueue("realNameDialog", baseDialog);
        }
        // Runs on both paths, so the flag is cleared as soon as the dialog is built, whether or
        // not it is on screen yet.
        BingoSdkCore.getInstance().setShowRealName(false);
        return baseDialog;
    }

    /**
     * 绑定手机页面
     */
    public BaseDialog showBindPhoneDialog(final Activity activity, final boolean continuePlay) {
        // Unlike showRealNameDialog, this method does not check the activity's state before
        // building.
        int[] size = getDefaultSize(activity);
        int closeVisibility = continuePlay ? View.INVISIBLE : View.VISIBLE;
        final BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_bind_phone"))
                .setWidth(size[0])
                .setHeight(size[1])
                .setVisibility(ResourceManager.getId(activity, "iv_close"), closeVisibility)
                .create();
        // Queued under "bindPhoneDialog" before its listeners exist; the close listener and key
        // listener below are attached to the same object afterwards.
        DialogQueue.getInstance().enqueue("bindPhoneDialog", baseDialog);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        };

        baseDialog.setOnClickListener(ResourceManager.getId(activity, "iv_close"), listener);

        // Returning true consumes the back key, so back does nothing when continuePlay is true.
        // With false, the key falls through to the dialog's default handling. The check matches
        // both the down and the up event of the key.
        baseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return continuePlay;
                }
                return false;
            }
        });
        // Cleared right after building and queuing, whatever the user later does in the dialog.
        BingoSdkCore.getInstance().setShowBind(false);
        return baseDialog;
    }

    public BaseDialog showExitGameDialog(Activity activity) {
        // The phone ratio 0 is out of range and becomes 0.9 in computeSize. The width is therefore
        // half the screen on a tablet and 90% on a phone.
        int[] size = getSizeWithRatio(activity, 0.5, 0);
        BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_exit_game"))
                .setWidth(size[0])
                .setHeight(size[1])
                .create();
        // Shown immediately; outside touches are disabled only after show, and cancelable is not
        // set in this method.
        baseDialog.show();
        baseDialog.setCanceledOnTouchOutside(false);
        return baseDialog;
    }

    public BaseDialog showLoadingDialog(Activity activity, String message) {
        // A null or empty message hides tv_msg with GONE, so the indicator is laid out alone. No
        // width or height is passed to the builder.
        int visibility = TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE;
        BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_loading"))
                .setVisibility(ResourceManager.getId(activity, "tv_msg"), visibility)
                .setText(ResourceManager.getId(activity, "tv_msg"), message)
                .create();
        baseDialog.show();
        baseDialog.setCanceledOnTouchOutside(false);
        Window window = baseDialog.getWindow();
        // The window is styled after show, and only if getWindow returns non-null: a transparent
        // background, centred gravity, and no dimming leave only the indicator and text visible.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return baseDialog;
    }

    public BaseDialog showLoadingDialogWithColor(Activity activity, String message, int color) {
        // Builds the same dialog as showLoadingDialog, then recolours its views after show.
        int visibility = TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE;
        BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_loading"))
                .setVisibility(ResourceManager.getId(activity, "tv_msg"), visibility)
                .setText(ResourceManager.getId(activity, "tv_msg"), message)
                .create();
        baseDialog.show();

        LoadingIndicatorView loadingView = baseDialog.getView(ResourceManager.getId(activity, "loading_view"));
        TextView textView = baseDialog.getView(ResourceManager.getId(activity, "tv_msg"));
        // Both views are looked up by id in the inflated layout. The same color goes to the
        // indicator and to the text, even when the text is GONE.
        loadingView.setIndicatorColor(color);
        textView.setTextColor(color);

        baseDialog.setCanceledOnTouchOutside(false);
        Window window = baseDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return baseDialog;
    }

    /**
     * 防沉迷页面
     */
    public BaseDialog showOnlineLimitDialog(Activity activity, OnlineBean onlineBean) {
        // The current login account decides which buttons appear. With no account, no dialog is
        // built, no workers are cancelled, and null is returned.
        Account account = AccountUtil.getCurrentLoginAccount(activity);
        if (account == null) {
            LogUtil.i("数据库账号为空");
            return null;
        }

        boolean isRealName = account.isRealName();
        int[] size = getDefaultSize(activity);
        int btnExitVisibility = View.GONE;
        int btnRealNameVisibility = View.GONE;
        int btnCancelVisibility = View.GONE;
        boolean isContinuePlay = onlineBean.isContinueGame();

        // Resulting buttons: verified and cannot continue shows exit only; verified and can
        // continue shows cancel only; unverified and cannot continue shows realName only;
        // unverified and can continue shows realName and cancel.
        if (isRealName && !isContinuePlay) {
            // 已认证，不能继续 => 显示退出
            btnExitVisibility = View.VISIBLE;
        }

        if (!isRealName) {
            // 未认证 => 显示去认证
            btnRealNameVisibility = View.VISIBLE;
        }

        if (isContinuePlay) {
            // 可继续 => 显示取消按钮
            btnCancelVisibility = View.VISIBLE;
        }

        // In the one case that shows exit, the other two buttons are already GONE from the steps
        // above, so exit stays the only choice.
        if (btnExitVisibility == View.VISIBLE) {
            // 认证不能继续 => 只显示退出
            btnCancelVisibility = View.GONE;
            btnRealNameVisibility = View.GONE;
        }

        // When play cannot continue, heartbeat, state reporting, service sync and message sync are
        // stopped before the dialog is even built. They stay stopped whether or not the queued
        // dialog is ever shown.
        if (!isContinuePlay) {
            HeartbeatWorker.getInstance().cancelOnlineHeartbeat();
            HeartbeatWorker.getInstance().cancelReportStateSync();
            ServiceSyncWorker.getInstance().cancel();
            MessageSyncWorker.getInstance().cancel();
        }

        BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_online_limit"))
                .setWidth(size[0])
                .setHeight(size[1])
                .setText(ResourceManager.getId(activity, "tv_tip"), onlineBean.getRealNameMsg())
                .setVisibility(ResourceManager.getId(activity, "btn_exit"), btnExitVisibility)
                .setVisibility(ResourceManager.getId(activity, "btn_realName"), btnRealNameVisibility)
                .setVisibility(ResourceManager.getId(activity, "btn_cancel"), btnCancelVisibility)
                .setCancelable(isContinuePlay)
                .create();
        // Queued under "antiLimitDialog". It is cancelable only when play may continue, and
        // outside touches never close it.
        DialogQueue.getInstance().enqueue("antiLimitDialog", baseDialog);
        baseDialog.setCanceledOnTouchOutside(false);
        return baseDialog;
    }

    /**
     * 注册反馈时候的弹窗
     *
     * @param activity 上下文
     */
    public BaseDialog showRegisterConfirmDialog(final Activity activity) {
        // Shown immediately at the default size, with no listeners attached here.
        int[] size = getDefaultSize(activity);
        BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_register_confirm"))
                .setWidth(size[0])
                .setHeight(size[1])
                .create();
        baseDialog.show();
        baseDialog.setCanceledOnTouchOutside(false);
        return baseDialog;
    }

    public BaseDialog showAntiAddictionDialog(Activity activity, String info, boolean isVisitor) {
        // Always passes cancelable true; callers that must block closing use
        // showAntiAddictionDialogCancelable directly.
        return showAntiAddictionDialogCancelable(activity, info, isVisitor, true);
    }

    public BaseDialog showAntiAddictionDialogCancelable(Activity activity, String info, boolean isVisitor, boolean cancelable) {
        LogUtil.i("showAntiAddictionDialog: " + info);
        int[] size = getDefaultSize(activity);
        // The realName button is visible only for visitors. Its visibility is set on the created
        // view rather than through the builder.
        int realNameButtonVisibility = isVisitor ? View.VISIBLE : View.GONE;
        final BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_anti_addiction"))
                .setWidth(size[0])
                .setHeight(size[1])
                .create();
        baseDialog.getView(ResourceManager.getId(activity, "btn_realName")).setVisibility(realNameButtonVisibility);
        // The cancel button closes the dialog only while it is showing, so a tap after dismissal
        // does nothing.
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
            }
        });
        baseDialog.setText(ResourceManager.getId(activity, "tv_content"), info);
        // Queued under "antiAddictionDialog". Outside-touch and cancelable settings are applied
        // after queuing, on the same object.
        DialogQueue.getInstance().enqueue("antiAddictionDialog", baseDialog);
        baseDialog.setCanceledOnTouchOutside(false);
        baseDialog.setCancelable(cancelable);
        return baseDialog;
    }

    public BaseDialog showAntiAddictionDialogUncached(Activity activity, String info, boolean isVisitor) {
        // Builds the same anti-addiction dialog as the cancelable variant, but leaves cancelable
        // at its default and only disables outside-touch cancellation.
        int[] size = getDefaultSize(activity);
        int realNameButtonVisibility = isVisitor ? View.VISIBLE : View.GONE;

        final BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_anti_addiction"))
                .setWidth(size[0])
                .setHeight(size[1])
                .create();

        baseDialog.getView(ResourceManager.getId(activity, "btn_realName")).setVisibility(realNameButtonVisibility);
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
            }
        });
        baseDialog.setText(ResourceManager.getId(activity, "tv_content"), info);
        // A null key is passed here, where the other variant uses "antiAddictionDialog".
        DialogQueue.getInstance().enqueue(null, baseDialog);
        baseDialog.setCanceledOnTouchOutside(false);
        return baseDialog;
    }


    public void showShareDialog(Activity activity, final ShareInfo shareInfo) {
        // The -1 phone ratio falls back to 0.9, so the share sheet is 45% wide on a tablet and 90%
        // on a phone, with content height.
        int[] sizes = getSizeWithRatio(activity, 0.45, -1);
        final BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_dialog_share"))
                .setWidth(sizes[0])
                .setHeight(sizes[1])
                .create();
        // Each share target first dismisses the dialog, then shares only if shareInfo is non-null.
        // With a null shareInfo, both buttons just close it.
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "layout_bingo_share_wechat"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                if (shareInfo != null) {
                    ShareUtil.shareToWeChat(activity, shareInfo);
                }

            }
        });

        baseDialog.setOnClickListener(ResourceManager.getId(activity, "layout_bingo_share_qq"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                if (shareInfo != null) {
                    ShareUtil.shareToQq(activity, shareInfo);
                }

            }
        });

        // Can be closed by an outside touch. The method returns nothing, so callers hold no
        // reference with which to dismiss it.
        baseDialog.setCanceledOnTouchOutside(true);
        baseDialog.show();
    }

    /**
     * The last dialog created by showTopTips; dismissTopTips dismisses it and resets this field to
     * null.
     */
    private BaseDialog topDialog;
    /**
     * Bound to the main looper, so the delayed dismissal posted by showWelcomeDialog runs on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    public BaseDialog showWelcomeDialog(Activity activity, String account, final ResultCallback callback) {
        // Uses the BingoWelcomeDialog style with no builder size, and is shown immediately with
        // the account text in tv_account. Its window is placed and sized only after show.
        final BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoWelcomeDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_top_enter"))
                .setText(ResourceManager.getId(activity, "tv_account"), account)
                .create();
        baseDialog.show();
        baseDialog.setCanceledOnTouchOutside(true);
        // btn_change dismisses first, then reports code 6 with null data to the callback, if one
        // was given.
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_change"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                if (callback != null) {
                    callback.onResult(6, null);
                }
            }
        });
        // 设置对话框大小和位置
        Window window = baseDialog.getWindow();
        if (window != null) {
            // 获取屏幕宽度
            // Uses the activity's display metrics, not the real metrics used by computeSize, so
            // the width base can differ from the other dialogs. Example: 1080 px wide gives 540 px
            // on a tablet and 864 px on a phone.
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();

            if (ScreenUtil.isTablet(activity)) {
                params.width = dm.widthPixels / 2; // 宽度为屏幕的1/2
            } else {
                params.width = (int) (dm.widthPixels * 0.8); // 宽度为屏幕的80%
            }

            params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应内容
            params.y = ScreenUtil.dpToPx(activity, 16f); // 距离顶部16dp
            // Top gravity makes params.y an offset from the top edge of the screen rather than
            // from the centre.
            params.gravity = Gravity.TOP; // 顶部显示

            window.setAttributes(params);

            // 清除 FLAG_DIM_BEHIND 防止背景变暗
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // 设置动画
            window.setWindowAnimations(ResourceManager.getStyle(activity, "dialog_top_enter_anim"));

            window.setBackgroundDrawableResource(ResourceManager.getDrawable(activity, "bingo_shape_alpha_white_corner"));
        }
        // Posted without being cancelled, so it still runs if the user has already closed the
        // dialog; once the activity is destroyed its window is gone and nothing is dismissed.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    baseDialog.dismiss();
                }
            }
        }, 1200);
        return baseDialog;
    }

    /**
     * 注册成功页面弹窗
     */
    public BaseDialog showRegisterSuccessDialog(Activity activity, String tel, UserInfo userInfo) {
        // All three lines come from format-string resources: userInfo supplies the user name and
        // password, and tel fills the mobile line.
        int[] size = getDefaultSize(activity);
        String accountString = activity.getResources().getString(ResourceManager.getString(activity, "bingo_register_account"));
        accountString = String.format(accountString, userInfo.getUserName());
        String passwordString = activity.getResources().getString(ResourceManager.getString(activity, "bingo_register_password"));
        passwordString = String.format(passwordString, userInfo.getPassword());
        String mobileString = activity.getResources().getString(ResourceManager.getString(activity, "bingo_register_mobile"));
        mobileString = String.format(mobileString, tel);
        // Not cancelable and queued with a null key instead of being shown here. No buttons are
        // wired in this method.
        BaseDialog registerSuccessDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_mobile_register_success"))
                .setWidth(size[0])
                .setHeight(size[1])
                .setCancelable(false)
                .setCancelable(false)
                .setText(ResourceManager.getId(activity, "tv_account"), accountString)
                .setText(ResourceManager.getId(activity, "tv_password"), StringUtil.filterNull(passwordString))
                .setText(ResourceManager.getId(activity, "tv_mobile"), StringUtil.filterNull(mobileString))
                .create();
        DialogQueue.getInstance().enqueue(null, registerSuccessDialog);
        return registerSuccessDialog;
    }

    public BaseDialog showLargeFileTipDialog(Activity activity) {
        // Shown immediately at the default size, with no listeners attached.
        int[] size = getDefaultSize(activity);
        BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_largefile_tip"))
                .setWidth(size[0])
                .setHeight(size[1])
                .create();
        baseDialog.show();
        return baseDialog;
    }

    /**
     * 强制隐私协议弹窗
     */
    public BaseDialog showPrivacyDialog(final Activity activity, Privacy privacy, ResultCallback callback) {
        // privacy is read for the title, content and button labels, so it must be non-null.
        // callback may be null.
        int[] size = getDefaultSize(activity);
        final BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_dialog_privacy"))
                .setWidth(size[0])
                .setHeight(size[1])
                .create();
        // Deny does not close this dialog. It opens the deny prompt on top, which either gives up
        // or returns the user here.
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_privacy_deny"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDenyDialog(activity, privacy, callback); // 弹出拒绝提示
            }
        });
        // Agree dismisses the dialog and reports code 0.
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_privacy_agree"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                if (callback != null) {
                    callback.onResult(0, "同意隐私协议");
                }
            }
        });
        baseDialog.setText(ResourceManager.getId(activity, "tv_privacy_title"), privacy.getTitle());
        TextView tv = baseDialog.getView(ResourceManager.getId(activity, "tv_privacy_content"));
        baseDialog.setText(ResourceManager.getId(activity, "tv_privacy_content"), privacy.getContent());
        baseDialog.setText(ResourceManager.getId(activity, "btn_privacy_deny"), privacy.getNegativeMsg());
        baseDialog.setText(ResourceManager.getId(activity, "btn_privacy_agree"), privacy.getPositiveMsg());
        new HtmlTextHelper(activity).setHtmlText(tv, "", true);

        // Caps the scrollable body: on a 2400 px tall phone the 0.25 ratio gives 600 px, and on a
        // tablet the cap is half the height. This step is skipped when the layout has no
        // scroll_view.
        float maxHeightRatio = ScreenUtil.isTablet(activity) ? 0.5f : 0.25f;
        MaxHeightNestedScrollView scrollView = baseDialog.getView(ResourceManager.getId(activity, "scroll_view"));
        if (scrollView != null) {
            scrollView.setMaxHeight((int) (maxHeightRatio * DeviceUtil.getRealMetrics(activity).heightPixels));
        }

        // With setCancelable(false) and outside touches disabled, the two buttons are left as the
        // way out.
        baseDialog.setCancelable(false);
        baseDialog.show();
        baseDialog.setCanceledOnTouchOutside(false);
        return baseDialog;
    }

    /**
     * 拒绝隐私协议提示
     */
    private BaseDialog showPrivacyDenyDialog(final Activity activity, final Privacy privacy, final ResultCallback callback) {
        // Shown on top of the still-open privacy dialog, taking its text from the same Privacy
        // object.
        int[] size = getDefaultSize(activity);
        final BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_dialog_privacy_deny"))
                .setWidth(size[0])
                .setHeight(size[1])
                .create();
        // Cancel closes only this prompt and reports code 1. The privacy dialog beneath is not
        // dismissed by this method.
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_privacy_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                if (callback != null) {
                    callback.onResult(1, "拒绝授权");
                }
            }
        });
        // OK only closes the prompt, leaving the privacy dialog open for another choice.
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_privacy_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
            }
        });
        TextView tv = baseDialog.getView(ResourceManager.getId(activity, "tv_privacy_deny_content"));
        baseDialog.setText(ResourceManager.getId(activity, "tv_privacy_deny_content"), privacy.getDenyContent());
        new HtmlTextHelper(activity).setHtmlText(tv, "", true);
        baseDialog.setCancelable(false);
        baseDialog.show();
        baseDialog.setCanceledOnTouchOutside(false);
        return baseDialog;
    }

    /**
     * 普通提示弹窗
     */
    public BaseDialog showNormalTipsDialog(final Activity activity, String title, String content, String agreeText, String denyText, final ResultCallback callback) {
        // Reuses the privacy layout and its ids for a generic two-button prompt.
        int[] size = getDefaultSize(activity);
        LogUtil.i("showNormalTipsDialog: dialog size:" + Arrays.toString(size));
        final BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_dialog_privacy"))
                .setWidth(size[0])
                .setHeight(size[1])
                .create();
        // Both buttons dismiss before calling back: deny reports 1 and agree reports 0, each with
        // an empty message.
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_privacy_deny"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                if (callback != null) {
                    callback.onResult(1, "");
                }
            }
        });
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_privacy_agree"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                if (callback != null) {
                    callback.onResult(0, "");
                }
            }
        });
        // Only the title passes through filterNull; the content and button texts reach setText as
        // given.
        baseDialog.setText(ResourceManager.getId(activity, "tv_privacy_title"), StringUtil.filterNull(title));
        baseDialog.setText(ResourceManager.getId(activity, "tv_privacy_content"), content);
        baseDialog.setText(ResourceManager.getId(activity, "btn_privacy_deny"), denyText);
        baseDialog.setText(ResourceManager.getId(activity, "btn_privacy_agree"), agreeText);

        // Applies the same scroll-height cap as the privacy dialog: half the real screen height on
        // a tablet, a quarter on a phone.
        float maxHeightRatio = ScreenUtil.isTablet(activity) ? 0.5f : 0.25f;
        MaxHeightNestedScrollView scrollView = baseDialog.getView(ResourceManager.getId(activity, "scroll_view"));
        if (scrollView != null) {
            scrollView.setMaxHeight((int) (maxHeightRatio * DeviceUtil.getRealMetrics(activity).heightPixels));
        }

        baseDialog.setCancelable(false);
        baseDialog.show();
        baseDialog.setCanceledOnTouchOutside(false);
        return baseDialog;
    }

    public BaseDialog showInitFailDialog(Activity activity, final int code, String des, final ResultCallback callback) {
        // Both width ratios are -1 and take the defaults 0.65 and 0.9. The heights are fixed: 90%
        // of the screen on a tablet and 40% on a phone.
        int[] size = computeSize(activity, -1, 0.9, -1, 0.4);
        final BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_dialog_initfail"))
                .setWidth(size[0])
                .setHeight(size[1])
                .create();
        // Cancel reports 1 and retry reports 0, each after dismissing. The dialog itself is set
        // non-cancelable below.
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_init_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                if (callback != null) {
                    callback.onResult(1, "取消");
                }
            }
        });
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_init_retry"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                if (callback != null) {
                    callback.onResult(0, "重试");
                }
            }
        });
        String contentTemplate = activity.getString(ResourceManager.getString(activity, "bingo_init_failed_content"));
        // code and des fill the template's placeholders in that order.
        String content = String.format(contentTemplate, code, des);
        baseDialog.setText(ResourceManager.getId(activity, "tv_init_content"), content);
        baseDialog.setCancelable(false);
        baseDialog.show();
        baseDialog.setCanceledOnTouchOutside(false);
        return baseDialog;
    }


    public void clearDialogCache() {
        // Delegates the clearing to DialogQueue.cancelAll.
        DialogQueue.getInstance().cancelAll();
    }

    public void showTopTips(Activity activity, String content) {
        // Uses the BingoWelcomeDialog.Top style and is shown immediately. Its text is set after
        // show.
        BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoWelcomeDialog.Top"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_top_tips"))
                .create();
        baseDialog.show();
        baseDialog.setCanceledOnTouchOutside(true);
        baseDialog.setText(ResourceManager.getId(activity, "tv_bingo_tips"), content);
        // Overwrites any earlier reference without dismissing that dialog, so only the latest tips
        // dialog can be reached by dismissTopTips.
        topDialog = baseDialog;
        // 设置对话框大小和位置
        Window window = baseDialog.getWindow();
        if (window != null) {
            // 获取屏幕宽度
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();

            boolean isTablet = ScreenUtil.isTablet(activity);
            if (isTablet) {
                params.width = (int) (dm.widthPixels * 0.7); // 宽度为屏幕的70%
            } else {
                params.width = (int) (dm.widthPixels * 0.8); // 宽度为屏幕的80%
            }

            params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应内容
            if (isTablet) {
                params.y = ScreenUtil.dpToPx(activity, 4f); // 距离顶部4dp
            } else {
                params.y = ScreenUtil.dpToPx(activity, 24f); // 距离顶部24dp
            }
            params.gravity = Gravity.TOP; // 顶部显示

            window.setAttributes(params);

            // 清除 FLAG_DIM_BEHIND 防止背景变暗
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // 设置动画
            window.setWindowAnimations(ResourceManager.getStyle(activity, "dialog_top_enter_anim"));

            window.setBackgroundDrawableResource(ResourceManager.getDrawable(activity, "bingo_shape_alpha_white_corner"));
        }
    }

    public BaseDialog showCommonDialog(final Activity activity, String content, final ResultCallback callback) {
        // 45% wide on a tablet and 90% on a phone, after the -1 phone ratio falls back to 0.9.
        int[] size = getSizeWithRatio(activity, 0.45, -1);
        final BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_dialog_common"))
                .setWidth(size[0])
                .setHeight(size[1])
                .create();
        // Returned without being shown, so the caller must call show. Outside touches do not close
        // it, and it is set non-cancelable.
        baseDialog.setCanceledOnTouchOutside(false);
        baseDialog.setCancelable(false);
        baseDialog.setText(ResourceManager.getId(activity, "tv_dialog_content"), content);
        // The title is always the bingo_error_ssl_cert_invalid_title string, whatever content is
        // passed in.
        String dialogTitle = ResourceManager.getStringContent(activity, "bingo_error_ssl_cert_invalid_title");
        baseDialog.setText(ResourceManager.getId(activity, "tv_dialog_title"), dialogTitle);
        String positiveText = ResourceManager.getStringContent(activity, "bingo_common_continue");
        baseDialog.setText(ResourceManager.getId(activity, "btn_dialog_positive"), positiveText);
        String negativeText = ResourceManager.getStringContent(activity, "bingo_common_dialog_cancel");
        baseDialog.setText(ResourceManager.getId(activity, "btn_dialog_negative"), negativeText);
        // Positive reports 0 before dismissing, whereas negative dismisses before reporting 1. The
        // positive callback therefore runs while the dialog is still showing.
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_dialog_positive"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onResult(0, "");
                }
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
            }
        });
        baseDialog.setOnClickListener(ResourceManager.getId(activity, "btn_dialog_negative"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                if (callback != null) {
                    callback.onResult(1, "");
                }
            }
        });
        return baseDialog;
    }

    public void dismissTopTips() {
        // The reference is cleared only while the dialog is still showing. After an outside-touch
        // dismissal it stays set until the next showTopTips replaces it.
        if (topDialog != null && topDialog.isShowing()) {
            topDialog.dismiss();
            topDialog = null;
        }
    }

    public BaseDialog showPurchaseVoucherDialog(final Activity activity, final int leftTime) {
        // Built 45% wide on a tablet and 90% on a phone, made non-cancelable, and returned unshown
        // with no buttons wired in this method.
        int[] size = getSizeWithRatio(activity, 0.45, -1);
        final BaseDialog baseDialog = new BaseDialog.Builder(activity, ResourceManager.getStyle(activity, "BingoThemeBaseDialog"))
                .setContentView(ResourceManager.getLayout(activity, "layout_bingo_dialog_purchase_voucher"))
                .setWidth(size[0])
                .setHeight(size[1])
                .create();
        baseDialog.setCanceledOnTouchOutside(false);
        baseDialog.setCancelable(false);
        String tipText = ResourceManager.getStringContent(activity, "bingo_purchase_voucher_tip");
        // leftTime is passed as the single format argument of the tip template before the text is
        // placed in tv_dialog_content.
        tipText = String.format(tipText, leftTime);
        baseDialog.setText(ResourceManager.getId(activity, "tv_dialog_content"), tipText);
        return baseDialog;
    }
}
