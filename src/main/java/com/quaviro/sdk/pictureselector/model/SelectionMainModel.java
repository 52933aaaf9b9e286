/*
 * Configures and runs one file pick. The setters store limits and return the model for chaining.
 * forResult registers a one-time launcher under a fixed key and opens the system multi-document
 * picker for images and videos. When the picker returns, the callback unregisters and then either
 * reports a cancel or filters the chosen Uris in order through the limits. By default there is no
 * count or size limit and mixing is allowed.
 */
package com.quaviro.sdk.pictureselector.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.quaviro.sdk.inner.util.ToastUtil;
import com.quaviro.sdk.pictureselector.GlideEngine;
import com.quaviro.sdk.pictureselector.entity.LocalMedia;
import com.quaviro.sdk.pictureselector.interfaces.OnResultCallbackListener;
import com.quaviro.sdk.pictureselector.style.StatusBarStyle;
import com.quaviro.sdk.pictureselector.style.WindowAnimStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择参数. forResult 打开系统的文件选择器(多选图片和视频), 按数量和大小限制筛选后返回 LocalMedia.
 * 缩略图、预览和状态栏由系统选择器绘制, 所以图片引擎、预览类型和状态栏样式不起作用.
 */
public class SelectionMainModel {
    /**
     * A fixed key: a second forResult before the first returns re-registers this key, and the
     * newer callback takes the result.
     */
    private static final String KEY = "bingo_picture_selector";

    private final ComponentActivity activity;
    private WindowAnimStyle windowAnimStyle;
    /**
     * Zero, the default, turns the size filter off, since only values above 0 are checked.
     */
    private long filterMaxFileSize;
    /**
     * MAX_VALUE means no count limit.
     */
    private int maxSelectNum = Integer.MAX_VALUE;
    private int maxVideoSelectNum = Integer.MAX_VALUE;
    private boolean withVideoImage = true;
    /**
     * Kept in a field so the callback can unregister itself. It is assigned before launch, so it
     * is set when the callback runs.
     */
    private ActivityResultLauncher<String[]> launcher;

    SelectionMainModel(ComponentActivity activity) {
        this.activity = activity;
    }

    public SelectionMainModel setImageEngine(GlideEngine engine) {
        return this;
    }

    public SelectionMainModel registry(Class<?> holderClass) {
        return this;
    }

    public void setStatusBarStyle(StatusBarStyle statusBarStyle) {
    }

    public SelectionMainModel setWindowAnimStyle(WindowAnimStyle windowAnimStyle) {
        this.windowAnimStyle = windowAnimStyle;
        return this;
    }

    /**
     * @param maxFileSize 单个文件的最大字节数, 更大的文件不会返回
     */
    public SelectionMainModel setFilterMaxFileSize(long maxFileSize) {
        this.filterMaxFileSize = maxFileSize;
        return this;
    }

    /**
     * @param maxSelectNum      最多返回的文件数
     * @param maxVideoSelectNum 其中最多的视频数
     * @param withVideoImage    图片和视频能否一起选择; false 时只返回与第一个文件同类的文件
     */
    public SelectionMainModel setMaxSelectNum(int maxSelectNum, int maxVideoSelectNum, boolean withVideoImage) {
        this.maxSelectNum = maxSelectNum;
        this.maxVideoSelectNum = maxVideoSelectNum;
        this.withVideoImage = withVideoImage;
        return this;
    }

    public void forResult(final OnResultCallbackListener<LocalMedia> listener) {
        // Registering without a lifecycle owner works at any time, even after onStart, but needs a
        // manual unregister, which the callback does.
        launcher = activity.getActivityResultRegistry().register(KEY, new ActivityResultContracts.OpenMultipleDocuments(),
                new ActivityResultCallback<List<Uri>>() {
                    @Override
                    public void onActivityResult(List<Uri> uris) {
                        // Unregisters before calling the listener, so the key is released even if
                        // the listener throws.
                        launcher.unregister();
                        // Backing out of the picker gives an empty list or null, and both count as
                        // a cancel.
                        if (uris == null || uris.isEmpty()) {
                            listener.onCancel();
                        } else {
                            listener.onResult(filter(uris));
                        }
                    }
                });
        // The MIME types limit what the picker shows; the Uris come back in the picker's order.
        launcher.launch(new String[]{"image/*", "video/*"});
        if (windowAnimStyle != null) {
            // An exit animation of 0 means the current screen does not animate out.
            activity.overridePendingTransition(windowAnimStyle.getEnterAnimation(), 0);
        }
    }

    private List<LocalMedia> filter(List<Uri> uris) {
        ContentResolver resolver = activity.getContentResolver();
        List<LocalMedia> result = new ArrayList<>();
        int videoCount = 0;
        // Null until a file is accepted. When mixing is off, the first accepted file's type
        // decides which files are kept.
        Boolean firstIsVideo = null;
        for (Uri uri : uris) {
            String type = resolver.getType(uri);
            // A file whose type the provider does not report counts as an image.
            boolean isVideo = type != null && type.startsWith("video/");
            // Example with maxSelectNum 3, maxVideoSelectNum 1 and mixing on, and picks [image,
            // video, video, image, image]. The first image and the first video are accepted, the
            // second video hits the video cap, the next image fills the count to 3, and the last
            // image is skipped. Three files return and the toast shows.
            if (result.size() >= maxSelectNum || (isVideo && videoCount >= maxVideoSelectNum)
                    || (!withVideoImage && firstIsVideo != null && firstIsVideo != isVideo)
                    || (filterMaxFileSize > 0 && sizeOf(resolver, uri) > filterMaxFileSize)) {
                continue;
            }
            // Set only from an accepted file, so a rejected first pick does not decide the type.
            if (firstIsVideo == null) {
                firstIsVideo = isVideo;
            }
            if (isVideo) {
                videoCount++;
            }
            result.add(new LocalMedia(uri.toString()));
        }
        // Shown when any file was dropped, without saying which one.
        if (result.size() < uris.size()) {
            ToastUtil.showShortToast(activity, "部分文件超出数量或大小限制, 未选中");
        }
        return result;
    }

    private static long sizeOf(ContentResolver resolver, Uri uri) {
        // The query may return null; try-with-resources skips close for a null resource.
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        }
        // A provider that reports no size gives 0, which always passes the size limit.
        return 0;
    }
}
