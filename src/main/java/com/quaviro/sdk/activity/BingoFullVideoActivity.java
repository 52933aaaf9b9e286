/*
 * Plays the video at the intent's "url" extra full screen in a VideoView with a MediaController,
 * starting once the player is prepared. An empty url finishes the activity before the view is
 * looked up. That leaves videoView null, so onPause and onDestroy skip it. finish adds a custom
 * exit animation.
 */
package com.quaviro.sdk.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.util.LogUtil;

/**
 * 全屏播放 "url" 参数的视频, 返回键关闭
 */
public class BingoFullVideoActivity extends AppCompatActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceManager.getLayout(this, "activity_bingo_full_video"));
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("BingoFullVideoActivity url is empty");
            finish();
            return;
        }
        videoView = findViewById(ResourceManager.getId(this, "bingo_video_view"));
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showShortToast(BingoFullVideoActivity.this, "视频播放失败");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not call a completion listener; only the toast appears.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Releases the player when the activity is destroyed.
            videoView.stopPlayback();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, as overridePendingTransition requires; 0 means no enter
        // animation for the screen below.
        overridePendingTransition(0, ResourceManager.getAnimation(this, "bingo_popup_exit_center"));
    }
}
