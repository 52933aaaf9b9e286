/*
 * Shows a full-screen splash layout, waits two seconds on the main looper, then requests the
 * privacy agreement and hands the parsed Privacy response to PrivacyCallback together with this
 * activity. launchMainActivity opens the game entry through an implicit intent action and closes
 * the splash. Permission results arriving at this activity are forwarded to its own
 * PermissionHelper.
 */
package com.quaviro.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.sdk.inner.bean.Privacy;
import com.quaviro.sdk.inner.util.CommonParams;
import com.quaviro.sdk.inner.util.PermissionHelper;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.web.HttpClient;

/**
 * 启动页：请求隐私协议，需要时展示隐私协议弹窗，随后跳转到游戏入口
 */
public class BingoSplashActivity extends AppCompatActivity {

    /**
     * One helper per activity instance, so permission state does not outlive this splash screen.
     */
    private final PermissionHelper permissionHelper = new PermissionHelper();

    private void requestPrivacyAgreement(Activity activity) {
        // The path is relative to whatever base HttpClient uses, with the standard parameters from
        // CommonParams as the body.
        HttpClient.request(activity, "/game-app-server-api/api/v1/sys/game/privacy/agreement",
                CommonParams.build(activity), new PrivacyCallback(this, Privacy.class, activity));
    }

    /**
     * 隐藏状态栏和导航栏，全屏显示。
     */
    private void hideSystemBars() {
        // API 30 and newer use the insets controller, which can hide both bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars()
                        | WindowInsets.Type.navigationBars());
                // A swipe brings the bars back briefly, after which they hide again.
                controller.setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            // Before API 30 this flag hides only the status bar; the navigation bar stays visible.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name at runtime rather than through a generated R constant.
        setContentView(ResourceManager.getLayout(this, "activity_bingo_splash"));
        hideSystemBars();
        // 短暂展示 Splash 效果，再请求隐私协议
        // Skipped when the splash was closed or recreated within the delay.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing() && !isDestroyed()) {
                requestPrivacyAgreement(BingoSplashActivity.this);
            }
        }, 2000L);
    }

    // 通过 "<包名>.launcher" 动作启动游戏入口并关闭启动页
    final void launchMainActivity() {
        Intent intent = new Intent();
        // For package "com.example.game" the action is "com.example.game.launcher"; if no activity
        // declares it, startActivity throws ActivityNotFoundException.
        intent.setAction(getPackageName() + ".launcher");
        startActivity(intent);
        // Finishing keeps the splash out of the back stack, so Back from the game does not return
        // here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
