/*
 * Hosts five login pages in one frame layout and switches between them by hiding all but the page
 * being shown. A page that is first shown while another page is already tracked is pushed on the
 * back stack under its tag. When the stack is empty, back finishes the activity with a cancel
 * message. Fragment events reach onResult as integer codes that navigate, check a mobile number on
 * the server, open the one-key phone-number auth page, or finish. The one-key path needs
 * tokenListener built in onCreate before startOneKeyLogin passes it to PhoneNumberAuthHelper, and
 * a token with code 600000 goes to the server login handled by AliLoginCallback. fragmentMap and
 * addedFragments are shared by showFragment, ensureFragments and removeAllFragments.
 */
package com.quaviro.sdk.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaviro.sdk.fragment.AccountFragment;
import com.quaviro.sdk.fragment.ForgetPasswordFragment;
import com.quaviro.sdk.fragment.LoginFragment;
import com.quaviro.sdk.fragment.QuickLoginFragment;
import com.quaviro.sdk.fragment.VerifyCodeFragment;
import com.quaviro.sdk.inner.bean.CheckMobileExist;
import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.callback.LoginResultCallback;
import com.quaviro.sdk.inner.callback.PageEventCallback;
import com.quaviro.sdk.inner.encrypt.md5.Md5Util;
import com.quaviro.sdk.inner.session.SessionManager;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.DeviceUtil;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ScreenUtil;
import com.quaviro.sdk.util.StringUtil;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.log.EventLog;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.web.HttpClient;
import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account-switching screen shown as a sized dialog. Fragments report to onResult, and the outcome
 * goes to the session's LoginResultCallback at most once before the activity finishes.
 */
public class BingoChangeAccountActivity extends AppCompatActivity implements PageEventCallback {
    /**
     * Set only in startOneKeyLogin, so it is null until the one-key path runs; onDestroy clears
     * its config and listener and nulls it again.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Stays null if the auth SDK classes are absent at runtime, because initTokenListener catches
     * NoClassDefFoundError; initAuthHelper passes whatever it holds.
     */
    private TokenResultListener tokenListener;
    /**
     * Spinner shown right after getLoginToken starts; both token callbacks dismiss it before doing
     * anything else.
     */
    private BaseDialog loadingDialog;
    /**
     * One parser shared by both token callbacks and finishWithResult.
     */
    private static final Gson gson = new Gson();

    /**
     * Builds the listener inside a try block, so a host app without the auth SDK still opens this
     * screen; in that case tokenListener stays null.
     */
    private void initTokenListener() {
        try {
            tokenListener = new TokenResultListener() {
                @Override
                public void onTokenSuccess(String ret) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    LogUtil.i("onTokenSuccess");
                    // ret is the SDK's JSON result; if it parses to null, the callback ends
                    // without closing the auth page.
                    TokenRet tokenRet = gson.fromJson(ret, TokenRet.class);
                    if (null == tokenRet) return;
                    // Only code 600000 closes the auth page and starts the server login; any other
                    // code reaching this callback is ignored.
                    if (tokenRet.getCode().equals("600000")) {
                        authHelper.quitLoginPage();
                        // 获取到token。通常在此回调中进行一键登录请求号码认证服务端校验
                        loginWithAliToken(tokenRet);
                    }
                }

                @Override
                public void onTokenFailed(String ret) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    LogUtil.i("onTokenFailed: " + ret + "\n" + "thread: " + Thread.currentThread());
                    // Unlike the success path, the auth page is closed before parsing, so it
                    // closes even when ret does not parse.
                    authHelper.quitLoginPage();
                    TokenRet tokenRet = gson.fromJson(ret, TokenRet.class);
                    if (null == tokenRet) return;
                    String code = tokenRet.getCode();
                    // Codes 700000 and 700001 end silently; any other failure code shows a toast
                    // with the SDK message and is reported through reportAliAuthError.
                    if (!code.equals("700000") && !code.equals("700001")) {
                        Toast.makeText(BingoChangeAccountActivity.this, "token获取失败:" + tokenRet.getMsg(), Toast.LENGTH_SHORT).show();
                        reportAliAuthError(tokenRet);
                    }
                }
            };
        } catch (NoClassDefFoundError ex) {
            // Logged when the listener type cannot be loaded; the activity keeps working without
            // one-key login.
            Log.e(LogUtil.getDefaultTag(), "未集成一键登录SDK");
        }
    }

    /**
     * Logs an aliAuthError event with the common parameters plus an ext field holding code, msg
     * and vendorName as one JSON string; if building ext throws, the event is still logged without
     * ext.
     */
    private void reportAliAuthError(TokenRet tokenRet) {
        JSONObject params = CommonParams.build(this);
        try {
            JSONObject ext = new JSONObject();
            ext.put("code", tokenRet.getCode());
            ext.put("msg", tokenRet.getMsg());
            ext.put("vendorName", StringUtil.filterNull(tokenRet.getVendorName()));
            params.put("ext", ext.toString());
        } catch (Exception e) {
            // do nothing
        }
        EventLog.newInstance().log(this, "aliAuthError", params);
    }

    /**
     * Posts the token and an MD5 of the device OAID to the ali login endpoint, and passes the
     * loading dialog and the UserInfo result type to AliLoginCallback.
     */
    private void loginWithAliToken(TokenRet tokenRet) {
        BaseDialog dialog = DialogFactory.getInstance().showLoadingDialog(this, "请稍后...");

        JSONObject params = CommonParams.build(this);
        try {
            params.put("aliToken", tokenRet.getToken());
            // 添加oaid字段
            params.put("oaid", StringUtil.filterNull(Md5Util.md5(DeviceUtil.getOaid(this))));
        } catch (JSONException e) {
            dismissDialog(dialog);
        }
        HttpClient.request(this, "/game-app-server-api/api/v1/account/third/ali/login", params, new AliLoginCallback(this, UserInfo.class, dialog));
    }

    private void dismissDialog(BaseDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sizes the window as a dialog: 65% of screen width in landscape and 90% in portrait, with
     * height wrapping content. For example, a 2400 px landscape width gives 1560 px, and a 1080 px
     * portrait width gives 972 px. Touches outside no longer finish the activity, so closing goes
     * through back handling or a fragment event.
     */
    private void adjustDialogSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();

        int width;
        if (ScreenUtil.isLandscape(this)) {
            width = (int) (dm.widthPixels * 0.65);
        } else {
            width = (int) (dm.widthPixels * 0.90);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = width;
        getWindow().setAttributes(params);
        setFinishOnTouchOutside(false);
    }

    /**
     * Registers the back-stack listener before the first page is shown, so every later pop re-runs
     * ensureFragments and a page removed by the pop gets a fresh instance in fragmentMap; the
     * account page is shown first.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                int number = fragmentManager.getBackStackEntryCount();
                LogUtil.i("onBackStackChanged: " + number);
                ensureFragments();
            }
        });
        ensureFragments();
        showFragment(accountFragmentTag, null);
    }

    /**
     * Looks up each of the five tags in the fragment manager and reuses any fragment it finds,
     * creating and wiring a new instance only for missing ones. Then it writes all five into
     * fragmentMap, replacing earlier entries. Fragments found this way, such as ones restored by
     * the system, do not get setCallback again here.
     */
    private void ensureFragments() {
        FragmentManager manager = getSupportFragmentManager();
        VerifyCodeFragment verifyFragment = (VerifyCodeFragment) manager.findFragmentByTag(verifyFragmentTag);
        AccountFragment accountFragment = (AccountFragment) manager.findFragmentByTag(accountFragmentTag);
        LoginFragment loginFragment = (LoginFragment) manager.findFragmentByTag(loginFragmentTag);
        ForgetPasswordFragment forgetPasswordFragment = (ForgetPasswordFragment) manager.findFragmentByTag(forgetFragmentTag);
        QuickLoginFragment quickLoginFragment = (QuickLoginFragment) manager.findFragmentByTag(quickFragmentTag);

        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            loginFragment.setCallback(this);
        }
        if (forgetPasswordFragment == null) {
            forgetPasswordFragment = new ForgetPasswordFragment();
            forgetPasswordFragment.setCallback(this);
        }
        if (accountFragment == null) {
            accountFragment = new AccountFragment();
            Bundle args = new Bundle();
            // Only the account page gets arguments here; showFragment replaces this bundle
            // whenever it is called for that page with a non-empty arg.
            args.putBoolean("change", true);
            accountFragment.setArguments(args);
            accountFragment.setCallback(this);
        }
        if (quickLoginFragment == null) {
            quickLoginFragment = new QuickLoginFragment();
            quickLoginFragment.setCallback(this);
        }
        if (verifyFragment == null) {
            verifyFragment = new VerifyCodeFragment();
            verifyFragment.setCallback(this);
        }
        fragmentMap.put(loginFragmentTag, loginFragment);
        fragmentMap.put(forgetFragmentTag, forgetPasswordFragment);
        fragmentMap.put(verifyFragmentTag, verifyFragment);
        fragmentMap.put(accountFragmentTag, accountFragment);
        fragmentMap.put(quickFragmentTag, quickLoginFragment);
    }

    /**
     * getInstance receives tokenListener, so initTokenListener must already have run, which
     * onCreate ensures.
     */
    private void initAuthHelper() {
        //闪验弹窗逻辑
        authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
        LogUtil.i("PhoneNumberAuthHelper:" + authHelper);
    }

    /**
     * Does nothing unless the session reports in-game. Otherwise it builds a dialog-style auth
     * page sized from smallestScreenWidthDp, hands over the game's privacy URL and secret key, and
     * requests a token with a 10 * 1000 ms limit. It then shows a black loading dialog that a
     * token callback dismisses.
     */
    private void startOneKeyLogin() {
        if (!SessionManager.getInstance().getInGame()) {
            LogUtil.i("不启用一键登录");
            return;
        }
        initAuthHelper();
        if (authHelper == null) {
            ToastUtil.showShortToast(this, "登录实例为空");
            return;
        }
        // Landscape sets height to 80% of smallestScreenWidthDp and width to 1.2 times that
        // height, so 360 gives 288 by 345. Portrait sets width to 90% and height to 90% of the
        // width, so 360 gives 324 by 291.
        int width = 0, height = 0, orientation = 0;
        int smallestWidth = getResources().getConfiguration().smallestScreenWidthDp;
        if (ScreenUtil.isLandscape(this)) {
            height = (int) (smallestWidth * 0.8);
            width = (int) (height * 1.2);
            // On API level 26 (VERSION_CODES.O) the page uses SCREEN_ORIENTATION_BEHIND instead of
            // a fixed orientation; the portrait branch below does the same.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            }
        } else {
            width = (int) (smallestWidth * 0.9);
            height = (int) (width * 0.9);
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            }
        }
        // This red-corner selector becomes the login button background.
        Drawable loginBtnDrawable = ContextCompat.getDrawable(this, ResourceManager.getDrawable(this, "bingo_selector_btn_red_corner"));
        //自定义授权页面样式
        AuthUIConfig.Builder uiBuilder = new AuthUIConfig.Builder()
                .setNavHidden(false)//设置隐藏导航栏
                .setStatusBarHidden(true)
                .setLogoHidden(false)//显示logo
                .setSwitchAccHidden(false)//切换账号文字
                .setSloganHidden(false)//显示slogan
                .setNavReturnHidden(false)//设置隐藏导航栏左边返回按钮
                .setSloganOffsetY(0)
                .setNumFieldOffsetY(30)
                .setPrivacyOffsetY(75)
                .setLogBtnOffsetY(130)
                .setPageBackgroundDrawable(ContextCompat.getDrawable(this, ResourceManager.getDrawable(this, "bingo_shape_one_key_white_corner")))
                .setSwitchOffsetY(200)
                .setCheckboxHidden(false)
                .setAppPrivacyOne("示例用户与隐私协议", SessionManager.getInstance().getGame().getPrivacyUrl())
                .setProtocolAction("com.quaviro.sdk.privacy.action")
                .setPackageName(this.getPackageName())
                .setSwitchAccText("切换登录方式")
                .setScreenOrientation(orientation)
                .setDialogWidth(width)
                .setDialogHeight(height)
                .setLightColor(true)
                .setDialogBottom(false)
                .setCheckBoxHeight(16)
                .setCheckBoxWidth(16)
                .setCheckedImgPath("bingo_authsdk_checkbox_checked_bg")
                .setUncheckedImgPath("bingo_authsdk_checkbox_uncheck_bg")

                .setTapAuthPageMaskClosePage(false)
                .setLogBtnHeight(48)
                .setProtocolGravity(Gravity.CENTER)
                .setLogBtnWidth(240)
                .setLogBtnBackgroundDrawable(loginBtnDrawable)
                .setLogBtnText("手机号一键登录");

        // The UI config and day-light setting are applied before getLoginToken, so the auth page
        // opens with them.
        authHelper.setAuthUIConfig(uiBuilder.create());
        authHelper.expandAuthPageCheckedScope(true);
        authHelper.setAuthPageUseDayLight(false);
        //获取阿里认证Key值
        authHelper.setAuthSDKInfo(SessionManager.getInstance().getGame().getAliSecretKey());
        authHelper.getLoginToken(this, 10 * 1000);
        loadingDialog = DialogFactory.getInstance().showLoadingDialogWithColor(this, "请稍后...", Color.BLACK);
    }

    /**
     * Read from the session at the end of onCreate and nulled in finish, so no outcome reaches it
     * after the activity finishes.
     */
    private LoginResultCallback resultCallback;

    /**
     * Each tag string is the fragment manager tag, the fragmentMap key and the back-stack entry
     * name; only the account and verify tags are package-private.
     */
    String accountFragmentTag = "accountFragment";
    private String forgetFragmentTag = "forgetFragment";
    String verifyFragmentTag = "verifyFragment";
    private String loginFragmentTag = "loginFragment";
    private String quickFragmentTag = "quickFragment";

    /**
     * Maps each tag to its current instance and is rewritten by every ensureFragments call.
     */
    private HashMap fragmentMap = new HashMap(0);
    /**
     * Instances this activity added through showFragment; it drives hiding and back-stack
     * decisions and is emptied by removeAllFragments.
     */
    private HashSet addedFragments = new HashSet(0);

    /**
     * Returns without effect for an unknown tag. The first page added gets no back-stack entry, so
     * back from it finishes. Example: account is shown first (set size 1, no entry), then quick
     * login (size 2, entry "quickFragment"), and back pops to account. Showing a page already in
     * addedFragments only changes visibility and adds no entry.
     */
    void showFragment(String fragmentTag, String arg) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = (Fragment) fragmentMap.get(fragmentTag);
        if (fragment == null) {
            return;
        }

        boolean added = addedFragments.contains(fragment);
        if (!added && !fragment.isAdded()) {
            transaction.add(ResourceManager.getId(this, "frameLayout"), fragment, fragmentTag);
            addedFragments.add(fragment);
        }
        if (addedFragments.size() > 1 && !added) {
            transaction.addToBackStack(fragmentTag);
        }
        //隐藏其它窗口
        hideOtherFragments(transaction, fragment);
        // A non-empty arg replaces the fragment's arguments with a single "data" string; a null or
        // empty arg leaves earlier arguments in place, including the account page's change flag.
        if (!TextUtils.isEmpty(arg)) {
            Bundle args = new Bundle();
            args.putString("data", arg);
            fragment.setArguments(args);
        }
        transaction.show(fragment);
        transaction.commit();
        ensureFragments();
    }

    /**
     * Hides every shown fragment except the one being shown, inside the same transaction, so that
     * popping it shows again only the page it hid.
     */
    private void hideOtherFragments(FragmentTransaction transaction, Fragment showFragment) {
        for (Object f : addedFragments) {
            Fragment hideFragment = (Fragment) f;
            if (hideFragment != showFragment && !hideFragment.isHidden()) {
                LogUtil.i("Hide fragment: " + hideFragment);
                transaction.hide(hideFragment);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceManager.getLayout(this, "activity_bingo_login"));
        ScreenUtil.initWindow(getWindow());
        adjustDialogSize();
        initTokenListener();
        initFragments();
        // Read last; if the session holds no callback, the activity still works and finishes, but
        // reports nothing.
        resultCallback = SessionManager.getInstance().getLoginResultCallback();
    }

    /**
     * Asks the server whether the mobile is registered and gives the number, a loading dialog and
     * the CheckMobileExist type to MobileExistCallback.
     */
    private void checkMobileExist(String mobile) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseDialog dialog = DialogFactory.getInstance().showLoadingDialog(this, "处理中");
        HttpClient.request(this, "/game-app-server-api/api/v1/account/user/exist/mobile", params, new MobileExistCallback(this, CheckMobileExist.class, dialog, mobile));
    }

    // 处理各页面回传的事件
    @Override
    public void onResult(int event, boolean success, String data) {
        // Codes dispatch as follows: 2 checks the mobile; 1 and 4 go back; 3, 9 and 15 show the
        // quick, forget and login pages with data; 16 starts one-key login; 0, 5, 10 and 13
        // finish. Among the finishing codes, only 5 treats data as UserInfo. Codes 0 and 10 remove
        // all fragments first, and 10 never notifies the callback because it passes success false.
        // Other codes are only logged.
        LogUtil.i("onEvent: " + event + "  " + success + "  " + data);
        if (event == 2) {
            checkMobileExist(data);
        } else if (event == 4) {
            onBackPressed();
        } else if (event == 1) {
            onBackPressed();
        } else if (event == 3) {
            showFragment(quickFragmentTag, data);
        } else if (event == 0) {
            removeAllFragments();
            finishWithResult(false, success, data);
        } else if (event == 5) {
            finishWithResult(true, success, data);
        } else if (event == 13) {
            finishWithResult(false, success, data);
        } else if (event == 9) {
            showFragment(forgetFragmentTag, data);
        } else if (event == 15) {
            showFragment(loginFragmentTag, data);
        } else if (event == 10) {
            removeAllFragments();
            finishWithResult(false, false, null);
        } else if (event == 16) {
            startOneKeyLogin();
        }
    }

    /**
     * The callback fires only when success is true. If loggedIn is set and data is non-empty, data
     * is parsed as UserInfo and reported as success; otherwise data is reported as a failure
     * message. When success is false, the activity finishes silently.
     */
    private void finishWithResult(boolean loggedIn, boolean success, String data) {
        LogUtil.i("ChangeAccount finishWithResult: " + success + "\tsuccess:" + loggedIn + "\t" + data + "\t" + resultCallback);
        if (success && resultCallback != null) {
            if (loggedIn && !TextUtils.isEmpty(data)) {
                UserInfo info = gson.fromJson(data, UserInfo.class);
                resultCallback.onLoginResult(true, null, info);
            } else {
                resultCallback.onLoginResult(false, data, null);
            }
        }
        // Runs whether or not the callback fired, and finish then nulls resultCallback.
        finish();
    }

    /**
     * Removes every fragment the manager holds, not only those in addedFragments, in one
     * transaction, then forgets the tracked set so a later showFragment adds pages again.
     */
    private void removeAllFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentsList = fragmentManager.getFragments();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentsList) {
            transaction.remove(fragment);
        }
        transaction.commit();
        addedFragments.clear();
    }

    /**
     * With an empty back stack this passes success true with a cancel message, which
     * finishWithResult turns into onLoginResult(false, message, null). Otherwise it pops one page,
     * and the back-stack listener then rebuilds fragmentMap.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        LogUtil.i("back stack count: " + count);
        if (count == 0) {
            finishWithResult(false, true, "取消登录");
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void finish() {
        // Nulling resultCallback after super.finish makes any later finishWithResult call skip the
        // callback.
        super.finish();
        LogUtil.i("bingo login activity finish ");
        resultCallback = null;
    }

    @Override
    protected void onDestroy() {
        // Skipped when one-key login never ran; otherwise it detaches the UI config and listener
        // from the helper and drops the reference.
        if (authHelper != null) {
            authHelper.clearPreInfo();
            authHelper.setAuthUIConfig(null);
            authHelper.setAuthListener(null);
            authHelper = null;
        }
        super.onDestroy();
    }
}
