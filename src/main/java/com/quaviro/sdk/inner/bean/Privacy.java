/*
 * Text for the privacy dialog: title, body, the two button texts and denyContent, plus the version
 * number. All fields are read-only through getters.
 */
package com.quaviro.sdk.inner.bean;

/**
 * 隐私协议. A higher version than the stored one shows the dialog again.
 */
public class Privacy {

    private int version;
    private String title;
    private String content;
    private String positiveMsg;
    private String negativeMsg;
    private String denyContent;

    public int getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPositiveMsg() {
        return positiveMsg;
    }

    public String getNegativeMsg() {
        return negativeMsg;
    }

    public String getDenyContent() {
        return denyContent;
    }
}
