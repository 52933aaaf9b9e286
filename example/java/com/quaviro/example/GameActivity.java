/*
 * Hosts a game screen built in code: a result TextView above four buttons that call the SDK's
 * change account, recharge, role event and rewarded ad entry points. initSdk is called last in
 * onCreate. It takes a callback whose logout, real-name and reward events each overwrite the
 * result text, and that text is where ExampleRun reads what the SDK handed back.
 */
package com.quaviro.example;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.RechargeManager;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.bean.RechargeOptions;
import com.quaviro.sdk.bean.RoleEventOptions;
import com.quaviro.sdk.bean.RoleEventType;
import com.quaviro.sdk.callback.BingoSDKCallBack;
import com.quaviro.sdk.csj.RewardVideoAdHelper;

/**
 * The host game's activity: it starts the SDK, offers the SDK's public calls as buttons and shows
 * the last result the SDK handed back.
 */
public class GameActivity extends AppCompatActivity {
    /**
     * The only view the SDK callbacks write to; each event replaces the previous text.
     */
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        result = new TextView(this);
        result.setText("游戏中");
        layout.addView(result);
        addButton(layout, "切换账号", v -> BingoSdkCore.getInstance().changeAccount(this));
        addButton(layout, "充值6元", v -> RechargeManager.create(BingoSdkCore.getInstance())
                .startRecharge(this, new RechargeOptions().setAmount(600)));
        addButton(layout, "角色登录", v -> BingoSdkCore.getInstance().getChannelImpl().onRoleEvent(this,
                RoleEventType.ROLE_LOGIN, new RoleEventOptions().setRoleId("10001").setRoleName("勇者")
                        .setRoleLevel("3").setServerId("1").setServerName("一区")));
        addButton(layout, "看广告领奖励", v -> RewardVideoAdHelper.getInstance().loadAd(this, "reward_video", "level-3"));
        setContentView(layout);

        // Called after setContentView, so result exists before any callback can write to it.
        // setShowLoginWhenChangeAccount(true) makes changeAccount open the account screen after
        // logging out.
        BingoSdkCore.getInstance().initSdk(this, new InitOptions().setShowLoginWhenChangeAccount(true),
                new BingoSDKCallBack() {
                    @Override
                    public void onLogout() {
                        result.setText("已退出登录");
                    }

                    @Override
                    public void onRealNameFinished(int code) {
                        result.setText("实名认证结束: " + code);
                    }

                    @Override
                    public void onRewardArrived(boolean success, int code, String reward, String extra) {
                        // Example: a successful reward with code 0 reads "奖励: true 0 " followed by
                        // the reward and extra strings.
                        result.setText("奖励: " + success + " " + code + " " + reward + " " + extra);
                    }
                });
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }
}
