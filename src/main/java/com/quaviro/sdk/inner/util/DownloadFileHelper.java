/*
 * Returns a file with the given name inside a bingogame folder under the public Downloads
 * directory, reusing an existing regular file and otherwise creating an empty one.
 */
package com.quaviro.sdk.inner.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public abstract class DownloadFileHelper {

    public static File getDownloadFile(String fileName) {
        // 获取下载目录
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // 创建目标文件夹
        File gameDir = new File(downloadDir, "bingogame");
        if (!gameDir.exists() || !gameDir.isDirectory()) {
            gameDir.mkdirs();
        }
        File downloadFile = new File(gameDir, fileName);

        if (downloadFile.exists() && downloadFile.isFile()) {
            return downloadFile;
        }

        boolean result = false;
        try {
            result = downloadFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // createNewFile returns false when it cannot create the file, and an IOException leaves
        // result false too, so the caller gets null in both cases.
        if (!result) {
            return null;
        }

        return downloadFile;
    }
}
