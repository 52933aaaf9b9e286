/*
 * Shows one image from the "url" intent extra full screen, scaled to fit with Glide, and saves it
 * to the gallery on request. onCreate sets the layout and hides the system bars, then finishes at
 * once if the url is missing. Otherwise it wires the views and starts loading. Tapping the image
 * or the main layout closes the screen, and finish plays a centered exit animation.
 */
package com.quaviro.sdk.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.lifecycle.Lifecycle;

import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.inner.util.GalleryImageSaver;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.interf.DebouncedClickListener;
import com.bumptech.glide.Glide;

public class BingoFullImageActivity extends AppCompatActivity {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced from the intent in onCreate; a null or empty value ends the activity before any
     * view is bound or loaded.
     */
    private String imageUrl = "";

    private ImageView imageView;

    private void bindViews() {
        imageView = findViewById(ResourceManager.getId(this, "imageView"));
        TextView saveBtn = findViewById(ResourceManager.getId(this, "tv_save_image"));
        // Tapping the image closes the screen, as does a tap on the enclosing layout through the
        // plain listener below.
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
        saveBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                saveImage();
            }
        });
        findViewById(ResourceManager.getId(this, "layout_main")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Passes the source url to GalleryImageSaver. Code 0 shows the returned message in a long
     * toast, and any other code shows a short failure toast. Both toasts are dropped unless the
     * activity is at least RESUMED when the result arrives.
     */
    private void saveImage() {
        GalleryImageSaver.saveImageToGallery(this, imageUrl, new ResultCallback() {
            @Override
            public void onResult(int code, String message) {
                if (code == 0) {
                    // 使用 Lifecycle 安全地显示 Toast
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        ToastUtil.showLongToast(BingoFullImageActivity.this, "图片已保存:" + message);
                    }
                } else {
                    // 使用 Lifecycle 安全地显示 Toast
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        ToastUtil.showShortToast(BingoFullImageActivity.this, "保存失败");
                    }
                }
            }
        });
    }

    private void loadImage() {
        // 使用Glide加载图片
        Glide.with(this)
                .load(imageUrl)
                .centerInside()  // 自动缩放到适合屏幕
                .into(imageView);
    }

    /**
     * From API 30 (R), this hides the status and navigation bars through WindowInsetsController,
     * lets a swipe show them briefly, and lays content out behind them. Older versions set
     * FLAG_FULLSCREEN, which hides only the status bar.
     */
    private void setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                windowInsetsController.setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceManager.getLayout(this, "activity_bingo_full_image"));
        setFullScreen();
        imageUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(imageUrl)) {
            LogUtil.e("BingoFullImageActivity url is empty");
            finish();
            return;
        }
        bindViews();
        loadImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default transition; 0 as
        // the enter animation means none.
        overridePendingTransition(0, ResourceManager.getAnimation(this, "bingo_popup_exit_center"));
    }
}
