/*
 * Saves a bitmap as a JPEG account image and stores the account's user name, password and a
 * display name in the image's EXIF Make tag, as JSON encrypted with AES. saveImageToStorage
 * chooses the path by API level. On Android 10 and later it writes to the app's external files
 * directory, copies the file into MediaStore and deletes the local copy. On earlier versions,
 * saveBitmapToPictures writes straight into the public Pictures folder, but only if write
 * permission is already held. Both paths finish and close the JPEG before calling
 * writeEncryptedExif, because ExifInterface rewrites the finished file.
 */
package com.quaviro.sdk.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quaviro.sdk.inner.bean.UserInfo;
import com.quaviro.sdk.inner.callback.PageEventCallback;
import com.quaviro.sdk.inner.encrypt.aes.AesCipher;
import com.quaviro.sdk.inner.mediastore.MediaStoreHelper;
import com.quaviro.sdk.util.LogUtil;
import com.quaviro.sdk.inner.util.SharedPrefsUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class ImageSaveFragment extends Fragment {
    public PageEventCallback callback;

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void saveImageToStorage(Context context, Bitmap bitmap, String filename, UserInfo userInfo, String showName) {
        LogUtil.i("保存图片: " + userInfo.toString());
        // The part before the first dot is used as the MediaStore title and, on this path, as the
        // encryption key; "acct.v2.jpg" gives "acct", and a name without a dot is used whole.
        String baseName = filename.split("\\.")[0];
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            try {
                // The app-specific directory needs no storage permission; if getExternalFilesDir
                // returns null because storage is unavailable, the exception lands in the catch
                // below.
                String externalFilePath = context.getExternalFilesDir("sample_game").getAbsolutePath() + File.separator + filename;
                File file = new File(externalFilePath);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

                // The EXIF tag is written before the copy so that the MediaStore entry carries it.
                writeEncryptedExif(file, userInfo, showName, baseName);

                Uri pictureUri = MediaStoreHelper.insertPicture(context, baseName);
                boolean copied = MediaStoreHelper.copyFileToUri(context, file.getAbsolutePath(), pictureUri);
                LogUtil.i(copied ? "复制到外部目录成功" : "复制到外部目录失败");
                // The local file is deleted whether or not the copy succeeded.
                file.delete();

                // Recycling frees the pixels, so callers must not reuse the bitmap after a
                // successful save; if an exception is thrown, the bitmap stays unrecycled.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                Log.e(LogUtil.getDefaultTag(), "保存账号图片失败:" + e.getMessage());
            }
        }else {
            // A stored denial flag ends this path early; this method never requests permission, it
            // saves only when write access is already granted.
            if (SharedPrefsUtil.getPreferences(context).getBoolean("permission_denied", false)) {
                LogUtil.i("拒绝过授权4,不再申请");
                return;
            }

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                saveBitmapToPictures(bitmap, filename, userInfo, showName);
            }else{
                    Log.i(LogUtil.getDefaultTag(), "No permission to save image");
            }
        }
    }

    private void saveBitmapToPictures(Bitmap bitmap, String filename, UserInfo userInfo, String aeskey) {
        LogUtil.i("保存图片:已授权 ");
        String externalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()+File.separator+ "sample_game";
        // 创建目录
        File dir = new File(externalPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            File file = new File(externalPath, filename);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                boolean success =  bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                LogUtil.i("保存图片结果: " + file.getPath()+ "\t" + success);
                fos.flush();
            } finally {
                fos.close();
            }

            // On this path the JSON showName field gets the account's user name, while the
            // caller's showName becomes the key.
            writeEncryptedExif(file, userInfo, userInfo.getUserName(), aeskey);

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            Log.e(LogUtil.getDefaultTag(), "保存账号图片失败:" + e.getMessage());
        }
    }

    private void writeEncryptedExif(File file, UserInfo userInfo, String nickName, String aeskey) {
            try {
                ExifInterface exif = new ExifInterface(file.getPath());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", userInfo.getUserName());
                jsonObject.put("password", userInfo.getPassword());
                jsonObject.put("showName", nickName);

                // pad the key with 'a' or cut it to exactly 32 characters
                int keyLength = aeskey.length();
                String aesKey32;
                // For example, a 5-character key gets 27 'a's appended, and a 40-character key
                // keeps only its first 32 characters.
                if (keyLength < 32) {
                    int paddingLength = 32 - keyLength;
                    StringBuilder paddedKey = new StringBuilder(aeskey);
                    for (int i = 0; i < paddingLength; i++) {
                        paddedKey.append("a");
                    }
                    aesKey32 = paddedKey.toString();
                } else {
                    aesKey32 = aeskey.substring(0, 32);
                }

                String enc = AesCipher.encrypt(jsonObject.toString(), aesKey32);

                // The ciphertext replaces the Make tag, and saveAttributes rewrites the JPEG in
                // place; any failure is only logged, leaving the image saved without the tag.
                exif.setAttribute("Make", enc);
                exif.saveAttributes();
            } catch (Exception e) {
                LogUtil.e("保存exif失败:" + e.getMessage());
            }
    }

    public void setCallback(PageEventCallback callback) {
        this.callback = callback;
    }
}
