package com.quaviro.sdk.inner.bean;

import android.text.TextUtils;

/**
 * 分享内容. The shared text is the content followed by the url.
 */
public class ShareInfo {

    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A share needs at least the url.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }
}
