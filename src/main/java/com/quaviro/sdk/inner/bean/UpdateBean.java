/*
 * Carries one app update's download address, description text, size text and force flag from one
 * screen to another inside an Intent, using Android's Parcelable mechanism. The class has no
 * setters, so a bean made with the public constructor keeps null strings and false. Android
 * rebuilds it through CREATOR, which calls the parcel constructor.
 */
package com.quaviro.sdk.inner.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本更新信息, handed to BingoUpdateActivity as the "data" extra. size is in MB.
 */
public class UpdateBean implements Parcelable {

    private String downloadUrl;
    private String versionDesc;
    private String size;
    private boolean forceUpdate;

    public UpdateBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If the two orders differ,
     * every later field is read from the wrong slot.
     */
    protected UpdateBean(Parcel in) {
        downloadUrl = in.readString();
        versionDesc = in.readString();
        size = in.readString();
        // The boolean travels as one byte: writeToParcel writes 1 or 0, and any non-zero byte
        // reads back as true.
        forceUpdate = in.readByte() != 0;
    }

    public static final Creator<UpdateBean> CREATOR = new Creator<UpdateBean>() {
        @Override
        public UpdateBean createFromParcel(Parcel in) {
            return new UpdateBean(in);
        }

        @Override
        public UpdateBean[] newArray(int size) {
            return new UpdateBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(versionDesc);
        dest.writeString(size);
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getSize() {
        return size;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
