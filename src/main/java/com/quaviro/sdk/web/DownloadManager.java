/*
 * Downloads a file by URL into shared storage through one process-wide instance. startDownload
 * rejects empty or already-tracked URLs, then sends a HEAD request whose "length|type" result goes
 * to a DownloadStartCallback. The write methods rely on the File or Uri and the downloaded length
 * that prepareDownloadUri sets on the DownloadUri: a MediaStore Downloads entry on Android Q and
 * later, otherwise a file from DownloadFileHelper. writeToFile and saveToMediaStore append the
 * body through copyWithProgress. Progress, completion and failure events go to the one shared
 * listener, and downloadCalls maps each URL to its OkHttp Call.
 */
package com.quaviro.sdk.web;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quaviro.sdk.inner.bean.DownloadUri;
import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.inner.mediastore.MediaStoreHelper;
import com.quaviro.sdk.inner.util.DownloadFileHelper;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.NetworkUtil;
import com.quaviro.sdk.inner.util.ResourceManager;
import com.quaviro.sdk.inner.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载管理
 */
public class DownloadManager {
    /**
     * Shared client for the HEAD probe, built once in the constructor.
     */
    OkHttpClient httpClient;
    /**
     * Keyed by download URL, and startDownload skips any URL already present as a key. Entries are
     * removed by notifyError, removeTask and cancelDownload.
     */
    final Map<String, Call> downloadCalls = new HashMap<>();
    /**
     * Single listener for all downloads, which cancelDownload resets to null.
     */
    DownloadListener listener;
    private static volatile DownloadManager instance;

    /**
     * Creates the instance lazily on the first call, and later calls return the same object.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
        this.initClient();
    }

    private void initClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connecting may take up to 30 seconds, while a read or write that stalls for 10
            // seconds fails the call.
            builder.connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS);
            httpClient = builder.build();
        }
    }

    /**
     * Fills downloadUri with its write target and the byte count already stored. copyWithProgress
     * adds that count to progress, and the write methods append after it.
     */
    void prepareDownloadUri(Context context, String fileName, DownloadUri downloadUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android Q and later, an existing Downloads entry with this name and content type
            // is reused so a partial download can continue.
            Uri uri = MediaStoreHelper.findDownloadUri(context, fileName, downloadUri.getContentType());
            LogUtil.i("未完成的uri: " + uri);
            Uri targetUri = uri;
            if (uri == null) {
                // When there is no earlier entry a new one is inserted, and if that fails the Uri
                // is left unset and the failure is only logged.
                targetUri = MediaStoreHelper.insertDownload(context, fileName, downloadUri.getContentType());
                LogUtil.i("新的uri:" + targetUri);
                if (targetUri != null) {
                    downloadUri.setUri(targetUri);
                } else {
                    LogUtil.e("创建文件失败");
                }
            } else {
                // The SIZE of the existing entry becomes the downloaded length, so 2000 bytes
                // already saved means progress counts from 2000.
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.SIZE}, null, null, null);
                if (cursor.moveToNext()) {
                    long downloaded = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                    LogUtil.i("已有文件大小:" + downloaded);
                    downloadUri.setDownloadedLength(downloaded);
                } else {
                    LogUtil.e("未查询到大小");
                }
                cursor.close();
                downloadUri.setUri(uri);
            }
        } else {
            // Before Q the file comes from DownloadFileHelper, and a null file leaves downloadUri
            // untouched. File.length() gives 0 for a file that does not exist yet, so a fresh
            // download starts from zero.
            File file = DownloadFileHelper.getDownloadFile(fileName);
            if (file == null) {
                return;
            }
            downloadUri.setDownloadedLength(file.length());
            downloadUri.setFile(file);
        }
    }

    /**
     * Sends an async HEAD request and reports through callback. It gives -1 with a message when
     * offline or when parsing fails, 1 with the exception message on a network failure, and
     * otherwise 0 with "length|type". For example, content-length 2048 and type application/pdf
     * give "2048|application/pdf", while an unsuccessful status still reports 0 with "0|".
     */
    private void fetchFileInfo(Context context, String downloadUrl, ResultCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            String noNetwork = context.getString(ResourceManager.getString(context, "bingo_tip_net_unavailable"));
            if (callback != null) {
                callback.onResult(-1, noNetwork);
            }
            return;
        }
        Request request = new Request.Builder().head().url(downloadUrl).build();
        Call headCall = httpClient.newCall(request);
        // OkHttp runs these callbacks on its own worker threads, not on the caller's thread.
        headCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onResult(1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                long contentLength = 0;
                String type = "";
                try {
                    if (response.isSuccessful()) {
                        String lengthStr = response.header("content-length");
                        // A missing header gives 0, while a non-numeric one throws and is reported
                        // as -1 below.
                        contentLength = lengthStr == null ? 0L : Long.parseLong(lengthStr);
                        // A missing content-type header makes this null, which the concatenation
                        // below turns into the text "null".
                        type = response.header("content-type");
                    }
                    if (callback != null) {
                        callback.onResult(0, contentLength + "|" + type);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onResult(-1, ex.getMessage());
                    }
                } finally {
                    // The response is closed whatever happened, since its body is never read.
                    response.close();
                }
            }
        });
    }

    /**
     * Appends the body to the pre-Q file. The checks run in order (file, length, stream), and the
     * first one that fails reports through notifyError.
     */
    final void writeToFile(Context context, DownloadUri downloadUri, InputStream inputStream) {
        File downloadFile = downloadUri.getFile();
        if (downloadFile == null) {
            LogUtil.i("file  is not exists ");
            notifyError(context, downloadUri, "文件创建失败");
            return;
        }
        if (downloadUri.getContentLength() <= 0) {
            notifyError(context, downloadUri, "文件大小有误");
            return;
        }
        if (inputStream == null) {
            LogUtil.i("input stream is null");
            notifyError(context, downloadUri, "获取文件失败");
            return;
        }
        LogUtil.i("写入文件 uri: " + downloadFile.getPath());
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Append mode keeps bytes from an earlier partial run, matching the downloaded length
            // counted by prepareDownloadUri.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(downloadFile, true));
            bufferedInputStream = new BufferedInputStream(inputStream);
            copyWithProgress(bufferedInputStream, bufferedOutputStream, downloadUri);
            // Copying the field to a local means the null check and the call see the same
            // listener.
            DownloadListener listener = this.listener;
            if (null != listener) {
                listener.onComplete(downloadUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(context, downloadUri, e.getMessage());
        } finally {
            try {
                // The raw stream is closed first, then the buffered wrappers.
                inputStream.close();
                if (bufferedInputStream != null)
                    bufferedInputStream.close();
                if (bufferedOutputStream != null)
                    bufferedOutputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Copies in 4096-byte chunks and reports progress as a fraction of contentLength floored to
     * three decimals, counting bytes from earlier runs. Example: with contentLength 10000 and
     * startLength 2000, the first 4096-byte read gives 6096.0000 / 10000.000 = 0.6096 at scale 4,
     * which is floored to 0.609. Callers reject contentLength <= 0 first, so the divisor is never
     * zero.
     */
    private void copyWithProgress(BufferedInputStream bufferedInputStream,
                                  BufferedOutputStream bufferedOutputStream, DownloadUri downloadUri) throws IOException {
        LogUtil.i("写文件:" + Thread.currentThread());
        int len;
        long downloaded = 0;
        byte[] buf = new byte[4096];
        float total = downloadUri.getContentLength() * 1.0f;
        long startLength = downloadUri.getDownloadedLength();
        BigDecimal downloadSize;
        BigDecimal bdTotal = new BigDecimal(total).setScale(3, RoundingMode.FLOOR);
        float percent = 0.000f;
        // divide keeps the dividend's scale, so multiplying by this scale-4 one gives the quotient
        // four decimals. Without it, the quotient would be floored to a whole number.
        BigDecimal one = new BigDecimal("1.0000");
        // 写文件
        while ((len = bufferedInputStream.read(buf)) != -1) {
            bufferedOutputStream.write(buf, 0, len);
            downloaded += len;
            // 已有部分加上本次写入的长度
            downloadSize = new BigDecimal(downloaded + startLength);
            // 避免30%-30%调用2次回调
            float per = downloadSize.multiply(one).divide(bdTotal, RoundingMode.FLOOR)
                    .setScale(3, RoundingMode.FLOOR).floatValue();
            if (percent != per) {
                percent = per;
                // 下载进度回调
                DownloadListener listener = this.listener;
                if (null != listener) {
                    listener.onProgress(percent);
                }
            }
        }
        // Flushing pushes the last buffered bytes out before callers report completion.
        bufferedOutputStream.flush();
    }

    /**
     * Appends the body to the MediaStore Uri set by prepareDownloadUri, using the same check order
     * and error reporting as writeToFile.
     */
    void saveToMediaStore(Context context, DownloadUri downloadUri, InputStream inputStream) {
        BufferedInputStream bufferedInputStream = null;
        OutputStream outputStream = null;
        Uri saveUri = downloadUri.getUri();
        if (saveUri == null) {
            LogUtil.i("file uri is null ");
            notifyError(context, downloadUri, "保存文件失败");
            return;
        }
        if (downloadUri.getContentLength() <= 0) {
            notifyError(context, downloadUri, "文件大小有误");
            return;
        }
        if (inputStream == null) {
            LogUtil.i("input stream is null");
            notifyError(context, downloadUri, "获取文件失败");
            return;
        }
        LogUtil.i("写入文件 uri: " + saveUri);
        ContentResolver resolver = context.getContentResolver();
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Mode "wa" opens the Uri for write-append, so a resumed download adds after the bytes
            // already stored.
            outputStream = resolver.openOutputStream(saveUri, "wa");
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedInputStream = new BufferedInputStream(inputStream);
            copyWithProgress(bufferedInputStream, bufferedOutputStream, downloadUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 更改IS_PENDING的状态
                LogUtil.i("更改IS_PENDING为false");
                ContentValues values = new ContentValues();
                // With IS_PENDING set to 0, the entry stops being treated as pending and becomes
                // visible to other apps before onComplete fires.
                values.put(MediaStore.Downloads.IS_PENDING, 0);
                resolver.update(saveUri, values, null, null);
            }
            DownloadListener listener = this.listener;
            if (null != listener) {
                listener.onComplete(downloadUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(context, downloadUri, "下载错误:" + e.getMessage());
        } finally {
            // Closing the buffered wrappers also closes the resolver stream and the response
            // stream beneath them.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyError(Context context, DownloadUri downloadUri, String errorMsg) {
        // Dropping the URL from downloadCalls lets a later startDownload retry it, and then the
        // listener gets the message.
        downloadCalls.remove(downloadUri.getDownloadUrl());
        DownloadListener listener = this.listener;
        if (null != listener) {
            listener.onFailure(errorMsg);
        }
    }

    /**
     * 从任务列表删除任务
     */
    public void removeTask(String downloadUrl) {
        LogUtil.e("删除下载任务: " + downloadUrl);
        // Only forgets the URL; a running Call is not cancelled.
        downloadCalls.remove(downloadUrl);
    }

    /**
     * A null or empty URL fails at once, going to the listener if one is set and otherwise shown
     * as a short toast. Otherwise the HEAD result goes to a DownloadStartCallback built with this
     * manager, URL and context.
     */
    public void startDownload(Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            DownloadListener listener = this.listener;
            if (null != listener) {
                listener.onFailure("下载地址为空");
            } else {
                ToastUtil.showShortToast(context, "下载地址为空");
            }
            return;
        }
        // 同一地址的任务正在运行时不重复启动
        if (downloadCalls.containsKey(url)) {
            LogUtil.i("该任务已在运行中");
            return;
        }
        fetchFileInfo(context, url, new DownloadStartCallback(this, url, context));
    }

    public void cancelDownload(String url) {
        LogUtil.i("取消下载任务: " + url);
        if (downloadCalls.containsKey(url)) {
            Call call = downloadCalls.get(url);
            // A null or already-cancelled Call leaves its map entry in place.
            if (call != null && !call.isCanceled()) {
                LogUtil.i("取消下载任务");
                call.cancel();
                downloadCalls.remove(url);
            }
        } else {
            LogUtil.i("不存在该下载任务");
        }
        // Runs whether or not a task was found, so no further events reach the old listener until
        // setListener is called again.
        setListener(null);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Download events, all delivered to the one listener set on the manager.
     */
    public interface DownloadListener {
        /**
         * A fraction such as 0.609, floored to three decimals and sent only when it changes.
         */
        void onProgress(float currentProgress);

        void onComplete(DownloadUri downloadUri);

        void onFailure(String message);
    }
}
