package com.quaviro.sdk.inner.util;

import com.quaviro.sdk.util.LogUtil;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.inner.callback.ResultCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public abstract class GalleryImageSaver {

    /**
     * 保存图片到相册
     */
    public static void saveImageToGallery(Context context, String imageUrl, ResultCallback callback) {
        // An empty URL is logged and reported as a failure.
        if (TextUtils.isEmpty(imageUrl)) {
            LogUtil.e("saveImageToGallery imageUrl is empty");
            reportFailure(callback);
            return;
        }

        //下载图片
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(new CustomTarget<Bitmap>() {
                    // Runs only after Glide loads the bitmap; a failed load is reported in
                    // onLoadFailed. The file is saved through the SDK core's activity, not the
                    // context passed in.
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LogUtil.i("saveImageToGallery onResourceReady");
                        //保存图片到相册
                        saveBitmapToGallery(BingoSdkCore.getInstance().getActivity(), resource, imageUrl, callback);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        LogUtil.e("saveImageToGallery load failed");
                        reportFailure(callback);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /** Every failure reaches the caller as code -1 with no path. */
    private static void reportFailure(ResultCallback callback) {
        if (callback != null) {
            callback.onResult(-1, null);
        }
    }

    /**
     * Save the Bitmap to the Gallery Library
     */
    private static void saveBitmapToGallery(Context context, Bitmap bitmap, String imageUrl, ResultCallback callback) {
        // Gives "export_<millis>." with the extension added below.
        String filename = "export_" + System.currentTimeMillis() + ".";
        String mimeType = "image/jpeg";
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG; // default to JPEG if type is unknown
        try {
            // The extension is the text after the last dot. "a.png" gives png, but "a.png?x=1"
            // gives "png?x=1" and falls back to JPEG.
            String extension = imageUrl.substring(imageUrl.lastIndexOf(".") + 1);
            if ("png".equalsIgnoreCase(extension)) {
                filename += "png";
                mimeType = "image/png";
                format = Bitmap.CompressFormat.PNG;
            } else if ("webp".equalsIgnoreCase(extension)) {
                filename += "webp";
                mimeType = "image/webp";
                format = Bitmap.CompressFormat.WEBP;
            } else {
                filename += "jpg";
            }
        } catch (Exception e) {
            filename += "jpg";
        }
        LogUtil.i("saveBitmapToGallery filename: " + filename + "\tmimeType: " + mimeType + "\tformat: " + format);

        // Android Q and later go through MediaStore with a relative path; older versions write
        // straight into the public Pictures folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType); // The mime type of the file

            String path = Environment.DIRECTORY_PICTURES + File.separator + "BingoGame";
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, path);

            // Marking the file as pending until it is fully processed
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

            // While IS_PENDING is 1, other apps cannot see the entry until it is cleared below.
            Uri uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            Uri item = null;
            try {
                // The insert method return the uri where the file can be accessed
                item = context.getContentResolver().insert(uri, contentValues);
                // If insert returns null, a failure is reported.
                if (item != null) {
                    OutputStream outStream = context.getContentResolver().openOutputStream(item);
                    if (outStream != null) {
                        // Quality 100; PNG ignores the quality value.
                        bitmap.compress(format, 100, outStream);
                        outStream.close();
                    }

                    // Marking published file
                    contentValues.clear();
                    // Clearing IS_PENDING publishes the image to other apps.
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);

                    context.getContentResolver().update(item, contentValues, null, null);
                    LogUtil.i("saveBitmapToGallery success");
                    if (callback != null) {
                        // This branch reports a relative path such as
                        // "Pictures/BingoGame/export_<millis>.png"; the older branch reports an
                        // absolute path.
                        callback.onResult(0, path + "/" + filename);
                    }
                } else {
                    reportFailure(callback);
                }
            } catch (Exception e) {
                LogUtil.e("saveBitmapToGallery error:" + e.getMessage());
                // The pending entry of a failed write is removed.
                if (item != null) {
                    context.getContentResolver().delete(item, null, null);
                }
                reportFailure(callback);
            }
        } else { // SDK < Build.VERSION_CODES.Q
            // check if the external directory exists
            File picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BingoGame");
            if (!picturesDir.exists()) picturesDir.mkdirs();

            try {
                File file = new File(picturesDir, filename);
                OutputStream fOut = new FileOutputStream(file);
                bitmap.compress(format, 100, fOut);
                fOut.flush();
                fOut.close();

                // Send a broadcast for other applications to know that this file is available
                Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));

                // Tells the media scanner about the file so it shows in the gallery.
                context.sendBroadcast(broadcastIntent);
                LogUtil.i("saveBitmapToGallery success");
                if (callback != null) {
                    callback.onResult(0, file.getAbsolutePath());
                }
            } catch (Exception e) {
                reportFailure(callback);
                LogUtil.e("saveBitmapToGallery error:" + e.getMessage());
            }
        }
    }
}
