package com.quaviro.sdk.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.quaviro.sdk.inner.bean.DownloadUri;
import com.quaviro.sdk.inner.callback.ResultCallback;
import com.quaviro.sdk.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Takes the HEAD result ("length|type") of a download, finds where the bytes go and how many are
 * already saved, and GETs the rest with a Range header, so a cancelled download resumes.
 */
class DownloadStartCallback implements ResultCallback {
    final DownloadManager manager;
    final String url;
    final Context context;

    DownloadStartCallback(DownloadManager manager, String url, Context context) {
        this.manager = manager;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onResult(int code, String msg) {
        if (code != 0) {
            notifyFailure("获取文件信息失败: " + msg);
            return;
        }
        String[] info = msg.split("\\|", 2);
        final DownloadUri downloadUri = new DownloadUri(url, Long.parseLong(info[0]), info[1]);
        // The saved name is the last path segment of the url, so the same file is found again.
        String fileName = Uri.parse(url).getLastPathSegment();
        manager.prepareDownloadUri(context, fileName == null ? url : fileName, downloadUri);
        final long downloaded = downloadUri.getDownloadedLength();
        LogUtil.i("开始下载: " + url + " 已下载: " + downloaded + "/" + downloadUri.getContentLength());
        // Everything is already saved: nothing to fetch.
        if (downloaded > 0 && downloaded >= downloadUri.getContentLength()) {
            DownloadManager.DownloadListener listener = manager.listener;
            if (listener != null) {
                listener.onComplete(downloadUri);
            }
            return;
        }
        Request.Builder builder = new Request.Builder().url(url).get();
        if (downloaded > 0) {
            builder.header("Range", "bytes=" + downloaded + "-");
        }
        final Call call = manager.httpClient.newCall(builder.build());
        manager.downloadCalls.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                removeCall(call);
                notifyFailure("下载错误:" + e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    removeCall(call);
                    notifyFailure("下载错误:" + response.code());
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    manager.saveToMediaStore(context, downloadUri, response.body().byteStream());
                } else {
                    manager.writeToFile(context, downloadUri, response.body().byteStream());
                }
                response.close();
            }
        });
    }

    /**
     * A cancelled call may end after a new one for the same url started; only its own entry goes.
     */
    private void removeCall(Call call) {
        if (manager.downloadCalls.get(url) == call) {
            manager.downloadCalls.remove(url);
        }
    }

    private void notifyFailure(String message) {
        DownloadManager.DownloadListener listener = manager.listener;
        if (listener != null) {
            listener.onFailure(message);
        }
    }
}
