/*
 * Reads and writes the device's shared media collections through the ContentResolver, keeping its
 * own entries under a "bingo_game" folder. insertPicture or insertDownload creates an entry,
 * copyFileToUri fills it from a local file, and getAccountImages and findDownloadUri find entries
 * again by querying folder, type and name. Both insert methods return null below Android Q, and
 * copyFileToUri then writes nothing and returns false. The only state is the constant picture
 * path.
 */
package com.quaviro.sdk.inner.mediastore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.quaviro.sdk.inner.util.DateUtil;
import com.quaviro.sdk.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MediaStoreHelper {

    /**
     * Relative path under Pictures used by insertPicture; its last folder name is the bucket name
     * that getAccountImages filters on.
     */
    public static final String picturePath = Environment.DIRECTORY_PICTURES + File.separator + "bingo_game";

    /**
     * Parameters run selection before projection, unlike ContentResolver.query, so callers must
     * pass them in this order; a null uri gives a null cursor instead of an exception.
     */
    public static Cursor query(Context context, Uri uri, String selection, String[] projection, String[] selectionArgs, String sortOrder) {
        if (uri == null) {
            return null;
        }
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Accepts null, so it can take a failed query result directly.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns null below Q or when the insert fails; the caller then copies the image data in with
     * copyFileToUri.
     */
    public static Uri insertPicture(Context context, String fileName) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            // The type is always image/jpeg, which is the type getAccountImages selects on.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, picturePath);
            values.put(MediaStore.Images.Media.OWNER_PACKAGE_NAME, "bingogame");
            ContentResolver resolver = context.getContentResolver();
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
        return uri;
    }

    /**
     * Copies in 1 KB chunks and tells whether the copy was made. A null uri or an unopened output
     * stream writes nothing; on a failure the entry is deleted, so no empty or partial image stays.
     */
    public static boolean copyFileToUri(Context context, String source, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        boolean copied = false;
        try {
            in = new FileInputStream(new File(source));
            if (uri != null) {
                out = context.getContentResolver().openOutputStream(uri);
            }
            if (out != null) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Set only once the whole source has been read to its end.
                copied = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                // A failing close also makes the result false, so the entry is deleted below.
                copied = false;
                e.printStackTrace();
            }
        }
        if (!copied && uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
        return copied;
    }

    /**
     * 获取账号图片
     */
    public static List getAccountImages(Context context) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        };
        // Matches only jpeg images in the "bingo_game" bucket, which is where insertPicture puts
        // its files.
        String selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " =? AND " + MediaStore.Images.ImageColumns.MIME_TYPE + " =? ";
        String[] selectionArgs = new String[]{"bingo_game", "image/jpeg"};
        String sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";

        Cursor cursor = query(context, uri, selection, projection, selectionArgs, sortOrder);
        // Stays empty when the query gives no cursor or no row passes the filter, so callers never
        // get null.
        List<Map<Uri, String>> list = new ArrayList<>();
        if (cursor != null) {

            while (cursor.moveToNext()) {
                // The Files _ID column has the same name as the image _id column, so this index is
                // found in the image projection.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)); //id
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)); //文件名

                //过滤不是以账号图片前缀开头的文件
                if (!name.startsWith("bingo_account_")) {
                    continue;
                }
                // Appends the row id to the collection uri, so id 42 gives the images collection
                // uri followed by "/42".
                Uri contentUri = Uri.parse(uri + File.separator + id);
                // Each result is a one-entry map of uri to display name, kept in newest-first
                // order.
                Map<Uri, String> map = new HashMap<>();
                map.put(contentUri, name);
                list.add(map);
            }
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * 查找下载的应用文件uri
     */
    public static Uri findDownloadUri(Context context, String fileName, String mimeType) {
        // Includes pending entries, so a download that is still marked pending can be found too.
        Uri downloadUri = MediaStore.setIncludePending(MediaStore.Downloads.EXTERNAL_CONTENT_URI);

        String[] projection = {
                MediaStore.Downloads._ID,
                MediaStore.Downloads.DISPLAY_NAME,
                MediaStore.Downloads.MIME_TYPE,
                MediaStore.Downloads.SIZE,
                MediaStore.Downloads.OWNER_PACKAGE_NAME,
                MediaStore.Downloads.BUCKET_DISPLAY_NAME,
        };

        // Only rows owned by this app's package and of the requested MIME type are examined.
        String selection = MediaStore.Downloads.OWNER_PACKAGE_NAME + " =? AND " + MediaStore.Downloads.MIME_TYPE + " =? ";
        String[] selectionArgs = new String[]{context.getPackageName(), mimeType};
        String sortOrder = MediaStore.Downloads.DATE_MODIFIED + " DESC";
        Cursor cursor = context.getContentResolver().query(downloadUri, projection, selection, selectionArgs, sortOrder);
        Uri uri = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Downloads.DISPLAY_NAME)); //校验文件名称
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Downloads.SIZE));//文件大小
                String owner = cursor.getString(cursor.getColumnIndex(MediaStore.Downloads.OWNER_PACKAGE_NAME));//应用包名
                String type = cursor.getString(cursor.getColumnIndex(MediaStore.Downloads.MIME_TYPE));//文件类型

                //目标文件名（取首位
                String targetName = name.substring(0, name.lastIndexOf(".") <= 0 ? name.length() : name.lastIndexOf("."));
                //需要查找的文件名
                String queryFileName = fileName.substring(0, fileName.lastIndexOf(".") <= 0 ? fileName.length() : fileName.lastIndexOf("."));

                LogUtil.i("id: " + id + "\tname:" + name + "\tsize: " + size + "\towner:" + owner
                        + "\tmimeType:" + type);
                // Rows arrive newest first and the loop stops at the first prefix match, so the
                // most recently modified matching download wins.
                if (targetName.startsWith(queryFileName)) {
                    // The uri is built on the plain Downloads collection, without the
                    // include-pending flag.
                    uri = Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + File.separator + id);

                    break;
                }
            }


        }
        closeCursor(cursor);
        return uri;
    }

    /**
     * 在public 目录下保存文件
     */
    public static Uri insertDownload(Context context, String fileName, String mimeType) {
        // Downloads and RELATIVE_PATH columns are only used from Q on; below it null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DATE_MODIFIED, System.currentTimeMillis());
            values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + "bingo_game" + "/");
            // The entry is inserted as not pending, so it is visible as soon as it exists.
            values.put(MediaStore.Downloads.IS_PENDING, 0);
            values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
            Uri insertUri = resolver.insert(MediaStore.setIncludePending(uri), values);
            // Returns at once on success; only a null result leads to the single renamed retry
            // below.
            if (insertUri != null) {
                return insertUri;
            }
            LogUtil.i("failed to insert apk uri");
            // The retry inserts the name with a time stamp in MMddHHmm form placed before the
            // extension.
            String suffix = DateUtil.formatCurrentTime("MMddHHmm");
            //目标文件名（取首位
            String targetName = fileName.substring(0, fileName.lastIndexOf(".") <= 0 ? fileName.length() : fileName.lastIndexOf("."));
            // Unlike targetName this tests below 0, so a name without a dot gets an empty
            // extension ("readme" becomes "readme" plus stamp), while a name starting with a dot
            // is kept whole in both parts.
            String extension = fileName.substring(fileName.lastIndexOf(".") < 0 ? fileName.length() : fileName.lastIndexOf("."));
            values.put(MediaStore.Downloads.DISPLAY_NAME, targetName + suffix + extension);
            // The same values are reused with only the display name changed; a second null result
            // is returned to the caller.
            return resolver.insert(MediaStore.setIncludePending(uri), values);
        }
        return null;
    }

    /**
     * 获取uri文件路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // On Q and above this reads the DATA column of the first row and returns null when no row
        // or no cursor exists. Below Q the uri's path component is returned as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            String[] projection = new String[]{MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA};
            Cursor cursor = resolver.query(uri, projection, null, null, null);
            String filePath = null;
            if (cursor == null) {
                return null;
            }
            // Only the first row is read.
            if (cursor.moveToFirst()) {
                // Index 2 of the projection is the DATA column.
                filePath = cursor.getString(cursor.getColumnIndex(projection[2]));
                LogUtil.i("data: " + filePath);
            }
            cursor.close();
            return filePath;
        } else {
            return uri.getPath();
        }
    }
}
