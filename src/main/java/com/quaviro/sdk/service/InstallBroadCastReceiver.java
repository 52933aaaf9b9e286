package com.quaviro.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaviro.sdk.activity.BingoInstallApkActivity;

/**
 * Receives the update screen's install broadcast and opens the install screen with its uri and
 * content type.
 */
public class InstallBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent install = new Intent(context, BingoInstallApkActivity.class);
        install.putExtra("uri", intent.getStringExtra("uri"));
        install.putExtra("contentType", intent.getStringExtra("contentType"));
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }
}
