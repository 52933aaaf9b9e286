/*
 * Shows an app-update dialog built from an UpdateBean passed in the launch intent, downloads the
 * update through the shared DownloadManager and hands the finished file to an install broadcast.
 * Download callbacks become numbered messages on a lazily created main-looper handler, and that
 * handler drives the ProgressButton and the error dialog. The button's state listener in turn
 * starts, cancels, removes or restarts the download. Unless Wi-Fi is connected, a warning dialog
 * appears before a download starts. A force-update flag hides the close icon and swallows the back
 * key, and a static ExitListener is notified on the exit paths shown here.
 */
package com.quaviro.sdk.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.quaviro.sdk.inner.bean.DownloadUri;
import com.quaviro.sdk.inner.bean.UpdateBean;
import com.quaviro.sdk.inner.mediastore.MediaStoreHelper;
import com.quaviro.sdk.inner.util.DialogFactory;
import com.quaviro.sdk.inner.util.HtmlTextHelper;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ScreenUtil;
import com.quaviro.sdk.util.StringUtil;
import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.view.BaseDialog;
import com.quaviro.sdk.view.ProgressButton;
import com.quaviro.sdk.web.DownloadManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BingoUpdateActivity extends AppCompatActivity {
    /**
     * Time of the last tap on the progress button in ms; it starts at 0, so the first tap always
     * passes the one-second check.
     */
    private long lastClickTime = 0;

    /**
     * volatile so that a handler created in getHandler is seen fully built by other threads.
     */
    private volatile Handler handler;
    /**
     * Creates the handler on first use under a lock on the class object, checking for null again
     * inside the lock so two threads can't both create one. It runs on the main looper, so
     * download callbacks reach the views on the UI thread whatever thread they arrive on.
     */
    final Handler getHandler() {
        if(handler==null) {
            synchronized (BingoUpdateActivity.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper()) {

                        @Override
                        public void handleMessage(Message msg) {
                            // what 1 is a download failure: obj is the error text shown in a
                            // dialog, and the button is paused.
                            if (msg.what == 1) {
                                showErrorDialog(msg.obj.toString());
                                progressButton.pause();
                            } else if (msg.what == 2) {
                                // what 2 carries the boxed float progress as obj, e.g. 42.5f
                                // becomes "42.5" and parses back to 42.5.
                                progressButton.setProgress(Float.parseFloat(msg.obj.toString()));
                            }else if(msg.what == 3){//下载完成
                                progressButton.setText("安  装");
                                progressButton.setState(ProgressButton.ButtonState.FINISHED);
                                // onComplete sets downloadUri just before it sends message 3, so
                                // this is the finished download's result.
                                Uri uri = downloadUri.getInstallUri();
                                // With no installable URI the user gets a toast and the button
                                // stays in its finished state.
                                if(uri==null){
                                    ToastUtil.showShortToast(BingoUpdateActivity.this,"获取安装文件失败");
                                    return;
                                }
                                launchInstaller(uri,downloadUri.getContentType());
                            }
                        }
                    };
                }
            }
        }
        return handler;
    }
    private DownloadUri downloadUri;
    private boolean resumed = false;
    /**
     * Matches "<a", at least one whitespace, then "href=", case-sensitively; it marks descriptions
     * that already contain link tags.
     */
    private String linkPattern = "<a\\s+?href=";
    ProgressButton progressButton;
    /**
     * Static so it can be set before the activity starts; every instance shares it, and onDestroy
     * clears it.
     */
    static ExitListener exitListener;
    public static void setExitListener(ExitListener listener){
        exitListener = listener;
    }
    private UpdateBean updateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("BingoUpdateActivity onCreate");
        setContentView(ResourceManager.getLayout(this,"activity_bingo_update"));
        ScreenUtil.initWindow(getWindow());
        // loadUpdateBean must run first: initViews reads updateBean, and startDownload registers
        // the callback that loadUpdateBean creates.
        loadUpdateBean();
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the window size for the new orientation.
        adjustWindowSize();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For a force update, back is consumed and does nothing. During a download it is consumed
        // and the exit confirmation is posted to the handler. Otherwise the listener is notified
        // and the default back handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(updateBean.isForceUpdate()){
                return true;
            }else{
                if(progressButton.isProcessing()){
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showExitConfirmDialog();
                        }
                    });
                    return true;
                }else{
                    if(exitListener!=null){
                        exitListener.onExit();
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("BingoUpdateActivity onDestroy");
        // The listener is static, so it is cleared here to drop the reference once this screen is
        // gone.
        exitListener=null;
        if(getHandler()!=null){
            // Drops any pending progress, failure and completion messages so none of them reach
            // the destroyed views.
            getHandler().removeCallbacksAndMessages(null);
            handler = null;
        }
        // Stops any running download of this URL along with the screen.
        DownloadManager.getInstance().cancelDownload(updateBean.getDownloadUrl());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While this flag is false, onProgress drops updates instead of posting them.
        resumed = false;
        LogUtil.i("BingoUpdateActivity onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        adjustWindowSize();
        LogUtil.i("BingoUpdateActivity onResume");
    }

    private void loadUpdateBean() {
        // The Parcelable bean is read from the "data" extra.
        this.updateBean=getIntent().getParcelableExtra("data");
        // Each callback only posts a message and leaves every view change to the handler on the
        // main thread.
        downloadCallback = new DownloadManager.DownloadListener() {
            @Override
            public void onFailure(String message) {
                LogUtil.e("下载错误:"+message);
                // A failure that arrives while the button isn't processing is only logged and
                // shows no dialog.
                if(!progressButton.isProcessing()){
                    return;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = message;
                getHandler().sendMessage(msg);
            }

            @Override
            public void onProgress(float progress) {
                // Progress that arrives while the activity is paused or stopped is discarded
                // rather than queued.
                if(!resumed){
                    return;
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = progress;
                getHandler().sendMessage(msg);
            }

            @Override
            public void onComplete(DownloadUri downloadUri) {
                LogUtil.i("下载结束");
                // Stored before message 3 is sent, so the handler and later taps on the finished
                // button can both read it.
                BingoUpdateActivity.this.downloadUri=downloadUri;
                getHandler().sendEmptyMessage(3);
            }
        };
    }

    private void launchInstaller(Uri uri,String contentType) {
        // Explicit broadcast: the action plus a component naming a receiver class in this app's
        // own package. The extras carry the URI as a string and its content type.
        Intent intent = new Intent("com.quaviro.action.installapk");
        ComponentName component = new ComponentName(getPackageName(), "com.quaviro.sdk.service.InstallBroadCastReceiver");
        intent.setComponent(component);
        intent.putExtra("uri",uri.toString());
        intent.putExtra("contentType",contentType);
        sendBroadcast(intent);
    }
    private void initViews() {
        TextView tvUpdateContent = findViewById(ResourceManager.getId(this, "bingo_tv_update_content"));
        TextView tvUpdateSize = findViewById(ResourceManager.getId(this, "bingo_tv_update_size"));
        ImageView ivClose = findViewById(ResourceManager.getId(this, "iv_close"));
        progressButton = findViewById(ResourceManager.getId(this, "bingo_btn_update"));
        ivClose.setVisibility(updateBean.isForceUpdate()?View.GONE:View.VISIBLE);

        String updateContent = StringUtil.filterNull(updateBean.getVersionDesc());
        String tipSize=this.getString(ResourceManager.getString(this,"bingo_tip_update_size"))+updateBean.getSize()+" MB";
        // A description that already contains a link tag is set as raw text. Any other description
        // is parsed as HTML in compact mode, e.g. "<b>New</b>" shows a bold "New".
        Matcher matcher = Pattern.compile(linkPattern).matcher(updateContent);
        if (matcher.find()) {
            tvUpdateContent.setText(updateContent);
        }else{
            tvUpdateContent.setText(HtmlCompat.fromHtml(updateContent, HtmlCompat.FROM_HTML_MODE_COMPACT));
        }
        HtmlTextHelper htmlTextHelper = new HtmlTextHelper(this);
        htmlTextHelper.bind(tvUpdateContent,"");
        tvUpdateSize.setText(tipSize);

        ivClose.setOnClickListener(new CloseClickListener(this));
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime=System.currentTimeMillis();
                // A tap less than 1000 ms after the previous tap is ignored, and lastClickTime is
                // updated on every tap, ignored ones included: of taps at 0, 600 and 1400 ms, only
                // the first acts.
                if(currentTime-lastClickTime>=1000) {
                if(progressButton.isFinished()){
                    // On a finished button, a missing result or an install URI that no longer maps
                    // to a file path resets the button and toggles it to download again. Otherwise
                    // the installer is relaunched with the same URI.
                    if(downloadUri==null||MediaStoreHelper.getFilePathFromUri(BingoUpdateActivity.this,downloadUri.getInstallUri())==null){
                        progressButton.setText("准备下载");
                        progressButton.reset();
                        progressButton.toggle();
                    }else{
                        launchInstaller(downloadUri.getInstallUri(),downloadUri.getContentType());
                    }
                }else {
                    // Any other state is toggled, and the state listener below maps the change to
                    // a download call.
                    progressButton.toggle();
                }
                }
                lastClickTime = currentTime;
            }
        });
        // Start goes through the network check, pause cancels the download of this URL, finish
        // removes its task, and continue restarts it without a network check.
        progressButton.setStateChangedListener(new ProgressButton.StateChangedListener() {
            @Override
            public void onStarted() {
                LogUtil.i("onStarted");
                checkNetworkBeforeDownload();
            }

            @Override
            public void onPaused() {
                LogUtil.i("onPaused");
                DownloadManager.getInstance().cancelDownload(updateBean.getDownloadUrl());
            }

            @Override
            public void onFinished() {
                LogUtil.i("onFinished");
                DownloadManager.getInstance().removeTask(updateBean.getDownloadUrl());
            }

            @Override
            public void onContinue() {
                LogUtil.i("onContinue");
                startDownload();
            }
        });
    }

    /**
     * With Wi-Fi connected the download starts at once. Otherwise the large-file dialog opens:
     * cancel or back resets the button, and continue starts the download.
     */
    private void checkNetworkBeforeDownload() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only Wi-Fi is checked. Any other state, mobile data or no Wi-Fi hardware included, shows
        // the large-download warning.
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = wifiNetworkInfo == null ? null : wifiNetworkInfo.getState();
        if (wifiState!= NetworkInfo.State.CONNECTED) {
            final BaseDialog dialog = DialogFactory.getInstance()
                    .showLargeFileTipDialog(this);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == ResourceManager.getId(BingoUpdateActivity.this, "bingo_btn_cancel")) {
                        dialog.dismiss();
                        progressButton.reset();
                    } else if (id == ResourceManager.getId(BingoUpdateActivity.this, "bingo_btn_continue")) {
                        dialog.dismiss();
                        startDownload();
                    }
                }
            };
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning false lets the dialog still handle the back key itself after
                        // the button is reset.
                        progressButton.reset();
                    }
                    return false;
                }
            });
            dialog.setOnClickListener(ResourceManager.getId(this, "bingo_btn_cancel"), listener);
            dialog.setOnClickListener(ResourceManager.getId(this, "bingo_btn_continue"), listener);
        } else {
            startDownload();
        }
    }

    /**
     * Set in loadUpdateBean and handed to DownloadManager on every startDownload.
     */
    private DownloadManager.DownloadListener downloadCallback;

    private void startDownload() {
        LogUtil.i("开始下载....");
        progressButton.setText("下载中...");
        // Used for a first start after the network check, for the dialog's continue button and for
        // resuming after a pause.
        DownloadManager.getInstance().setListener(downloadCallback);
        DownloadManager.getInstance().startDownload(this,updateBean.getDownloadUrl());
    }

    private void adjustWindowSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = 0;
        int height = 0;
        // For example, landscape 2400 px wide gives 1560 x 936, and portrait 1080 px wide gives
        // 972 x 874, because the int cast truncates 874.8.
        if (ScreenUtil.isLandscape(this)) {
            // 横屏模式
            width = (int) (displayMetrics.widthPixels * 0.65);
            height = (int) (width * 0.6);
        } else {
            // 竖屏模式
            width = (int) (displayMetrics.widthPixels * 0.9);
            height = (int) (width * 0.9);
        }
        params.height = height;
        params.width = width;
        getWindow().setAttributes(params);
        // Touches outside the window don't close it, so the dialog leaves only through its own
        // controls or the back key.
        setFinishOnTouchOutside(false);
    }

    /**
     * Package-private so ShowExitDialogRunnable can call it. It reuses the large-file dialog with
     * relabelled text: cancel keeps downloading, and continue cancels the download, notifies the
     * exit listener and finishes.
     */
    final void showExitConfirmDialog() {
        final BaseDialog dialog = DialogFactory.getInstance()
                .showLargeFileTipDialog(this);
        dialog.setText(ResourceManager.getId(this,"tv_content"),"下载任务进行中,确定结束下载并退出?");
        dialog.setText(ResourceManager.getId(this,"bingo_btn_cancel"),"继续下载");
        dialog.setText(ResourceManager.getId(this,"bingo_btn_continue"),"确定退出");

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == ResourceManager.getId(BingoUpdateActivity.this, "bingo_btn_continue")) {
                    DownloadManager.getInstance().cancelDownload(updateBean.getDownloadUrl());
                    dialog.dismiss();
                    if(exitListener!=null){
                        exitListener.onExit();
                    }
                    finish();
                } else if (id == ResourceManager.getId(BingoUpdateActivity.this, "bingo_btn_cancel")) {
                    dialog.dismiss();
                }
            }
        };
        dialog.setOnClickListener(ResourceManager.getId(this, "bingo_btn_continue"), listener);
        dialog.setOnClickListener(ResourceManager.getId(this, "bingo_btn_cancel"), listener);
    }
    /**
     * Single-button notice: cancel is hidden, and continue only dismisses the dialog. The button
     * stays paused from the handler until the user taps it again.
     */
    private void showErrorDialog(String text) {
        final BaseDialog dialog = DialogFactory.getInstance()
                .showLargeFileTipDialog(this);
        dialog.setText(ResourceManager.getId(this,"tv_content"),text);
        dialog.getView(ResourceManager.getId(this,"bingo_btn_cancel")).setVisibility(View.GONE);
        dialog.setText(ResourceManager.getId(this,"bingo_btn_continue"),"我知道了");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == ResourceManager.getId(BingoUpdateActivity.this, "bingo_btn_continue")) {
                    dialog.dismiss();
                }
            }
        };
        dialog.setOnClickListener(ResourceManager.getId(this, "bingo_btn_continue"), listener);
    }

    /**
     * Type of the static exitListener, called when the user leaves the update screen by back or by
     * the exit confirmation.
     */
    public interface ExitListener{
        void onExit();
    }
}
