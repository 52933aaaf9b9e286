package com.quaviro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.sdk.activity.BingoChangeAccountActivity;
import com.quaviro.sdk.activity.BingoSplashActivity;
import com.quaviro.sdk.inner.util.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.GameServer;

/**
 * Runs the example game as a player starts it, against the stand-in server of bingoconf.xml,
 * and prints what the SDK's screens show: the splash's privacy dialog, the account screen, an SMS
 * login of a new mobile, and the screens after login.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() {
        GameServer server = new GameServer(18080);
        server.start();
        try {
            play(server);
        } finally {
            server.stop();
        }
    }

    private void play(GameServer server) {
        // The example's manifest entries: the game activity answers "<package>.launcher".
        ComponentName game = new ComponentName(app, GameActivity.class);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(app.getPackageName() + ".launcher");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(game, filter);

        BingoSplashActivity splash = Robolectric.buildActivity(BingoSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("Privacy dialog", privacy.getWindow().getDecorView());
        click(privacy.getWindow().getDecorView(), "btn_privacy_agree");

        Intent launch = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash starts: " + app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        Activity gameActivity = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        waitFor(() -> shadowOf(gameActivity).peekNextStartedActivity() != null);
        Intent accountIntent = shadowOf(gameActivity).getNextStartedActivity();
        Activity account = Robolectric.buildActivity(BingoChangeAccountActivity.class, accountIntent).setup().get();
        idle();
        print("Account screen", account.getWindow().getDecorView());

        View screen = account.getWindow().getDecorView();
        click(screen, "btn_account_sms");
        print("SMS login", screen);
        String mobile = "13800138000";
        type(screen, "et_quick_mobile", mobile);
        click(screen, "btn_quick_next");
        waitFor(() -> server.smsCode(mobile) != null);
        idle();
        print("Verify code", screen);
        type(screen, "et_verify_code", server.smsCode(mobile));
        click(screen, "btn_verify_login");
        waitFor(() -> ShadowDialog.getLatestDialog() != privacy);
        print("Registered", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(account::isFinishing);

        waitFor(() -> find(gameActivity.getWindow().getDecorView(), "菜单"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                print("Dialog after login", dialog.getWindow().getDecorView());
            }
        }
        print("Game screen", gameActivity.getWindow().getDecorView());
    }

    private void click(View root, String id) {
        root.findViewById(ResourceManager.getId(app, id)).performClick();
        idle();
    }

    private void type(View root, String id, String text) {
        ((EditText) root.findViewById(ResourceManager.getId(app, id))).setText(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the screen did not come");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** Prints the texts and hints of the visible views, in layout order. */
    private static void print(String title, View root) {
        StringBuilder out = new StringBuilder("== " + title + " ==\n");
        collect(root, out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append("  ").append(text.getText()).append('\n');
            } else if (text.getHint() != null) {
                out.append("  [").append(text.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
