package com.quaviro.example;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.callback.BingoSDKCallBack;

/** The host game's activity: it starts the SDK. */
public class GameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BingoSdkCore.getInstance().initSdk(this, new InitOptions(), new BingoSDKCallBack() {
            @Override
            public void onLogout() {
                Log.i("Game", "logged out");
            }

            @Override
            public void onRealNameFinished(int code) {
                Log.i("Game", "real name finished: " + code);
            }

            @Override
            public void onRewardArrived(boolean success, int code, String reward, String extra) {
                Log.i("Game", "reward " + success + " " + code + " " + reward + " " + extra);
            }
        });
    }
}
