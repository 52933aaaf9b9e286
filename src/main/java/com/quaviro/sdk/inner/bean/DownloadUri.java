package com.quaviro.sdk.inner.bean;

import android.net.Uri;

import java.io.File;

/**
 * One download: the url with the size and type its HEAD answer gave, the target (a MediaStore
 * uri from API 29, a file before) and the bytes already saved there.
 */
public class DownloadUri {

    private String downloadUrl;
    private long contentLength;
    private String contentType;
    private Uri uri;
    private File file;
    private long downloadedLength;

    public DownloadUri(String downloadUrl, long contentLength, String contentType) {
        this.downloadUrl = downloadUrl;
        this.contentLength = contentLength;
        this.contentType = contentType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    /**
     * The uri to install from: the MediaStore uri if one is set, else the file's uri, else null.
     */
    public Uri getInstallUri() {
        if (uri != null) {
            return uri;
        }
        return file == null ? null : Uri.fromFile(file);
    }
}
