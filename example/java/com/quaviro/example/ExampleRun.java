/*
 * Drives the SDK's screens end to end inside Robolectric against a local GameServer and prints the
 * visible texts of each screen as it goes. run starts the server and hands it to play. play walks
 * these screens in order: the splash, the SMS login on the account screen, the game screen's
 * buttons, the side menu, the anti-addiction and real-name dialogs, the recharge page and change
 * account. The steps share a few helpers. click and type find views by resource name through
 * ResourceManager. waitFor polls a condition while running the main looper. open takes the next
 * activity the game started and builds it.
 */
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.sdk.activity.BingoChangeAccountActivity;
import com.quaviro.sdk.activity.BingoSideActivity;
import com.quaviro.sdk.activity.BingoSplashActivity;
import com.quaviro.sdk.activity.BingoWebActivity;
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
    /**
     * The application that click and type resolve resource names against; the SDK's view ids are
     * looked up by name, not through R.
     */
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
        ComponentName gameComponent = new ComponentName(app, GameActivity.class);
        // Registers GameActivity and an intent filter for the launcher action, so the package
        // manager can resolve the intent the splash starts; without this the resolveActivity call
        // below returns null.
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(gameComponent);
        IntentFilter filter = new IntentFilter(app.getPackageName() + ".launcher");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(gameComponent, filter);

        BingoSplashActivity splash = Robolectric.buildActivity(BingoSplashActivity.class).setup().get();
        // Advances the main looper's clock by two seconds, running work that was posted with a
        // delay up to then, before polling for the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("Privacy dialog", privacy.getWindow().getDecorView());
        click(privacy.getWindow().getDecorView(), "btn_privacy_agree");

        // getNextStartedActivity removes the splash's intent from its queue; the same intent is
        // then passed to GameActivity so it starts with the splash's extras.
        Intent launch = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash starts: " + app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        Activity gameActivity = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        Activity account = open(gameActivity, BingoChangeAccountActivity.class);
        print("Account screen", account.getWindow().getDecorView());

        View screen = account.getWindow().getDecorView();
        click(screen, "btn_account_sms");
        print("SMS login", screen);
        String mobile = "13800138000";
        type(screen, "et_quick_mobile", mobile);
        click(screen, "btn_quick_next");
        // The server only knows the code once the request has reached it, so this polls the
        // server's record for this mobile before the verify screen is read.
        waitFor(() -> server.smsCode(mobile) != null);
        idle();
        print("Verify code", screen);
        type(screen, "et_verify_code", server.smsCode(mobile));
        click(screen, "btn_verify_login");
        // Any dialog shown after login replaces the privacy dialog as the latest one, so
        // inequality with it marks the end of the login.
        waitFor(() -> ShadowDialog.getLatestDialog() != privacy);
        print("Registered", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Three more seconds of looper time let timed work after login run; after that the account
        // screen should be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(account::isFinishing);

        View game = gameActivity.getWindow().getDecorView();
        // The text 菜单 appears in the game's decor view only after the work that follows login has
        // run; its parent is the view clicked below to open the side menu.
        waitFor(() -> find(game, "菜单") != null);
        printDialogs();
        print("Game screen", game);

        // The side menu through the floating ball.
        ((View) find(game, "菜单").getParent()).performClick();
        Activity side = open(gameActivity, BingoSideActivity.class);
        print("Side menu", side.getWindow().getDecorView());
        side.finish();

        // A role event: what reaches the server.
        String rolePath = "/game-app-server-api/api/v1/sys/log/save/event";
        // The count taken before the click is both the wait's baseline and the index of the first
        // new entry: with 2 earlier events, the wait ends at 3 and entry 2 is printed.
        int roles = server.received(rolePath).size();
        find(game, "角色登录").performClick();
        waitFor(() -> server.received(rolePath).size() > roles);
        System.out.println("Server got the role event: " + server.received(rolePath).get(roles) + "\n");

        // A rewarded ad: the reward reaches the game.
        find(game, "看广告领奖励").performClick();
        // Prefix match, because the rest of the result line holds the reward's values.
        waitFor(() -> find(game, "奖励: ", true) != null);
        print("Game screen after the ad", game);

        // A recharge: the account is not real-named yet, so the anti-addiction dialog comes first.
        find(game, "充值6元").performClick();
        // Waits until the latest dialog carries a btn_realName view, which is how the
        // anti-addiction dialog is recognised here.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(ResourceManager.getId(app, "btn_realName")) != null);
        View antiAddiction = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        print("Recharge refused", antiAddiction);
        click(antiAddiction, "btn_realName");
        // After btn_realName is clicked, the latest dialog is the real-name dialog.
        View realName = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        print("Real name", realName);
        type(realName, "et_real_name", "张三");
        type(realName, "et_real_name_id", "11010519491231002X");
        click(realName, "btn_real_name");
        // onRealNameFinished writes its code into the game's result view; the run waits for code
        // 0.
        waitFor(() -> find(game, "实名认证结束: 0") != null);
        print("Game screen after real name", game);
        find(game, "充值6元").performClick();
        Activity cashier = open(gameActivity, BingoWebActivity.class);
        // The page is found by class, and the shadow reports the url the WebView was last asked to
        // load.
        print("Recharge page " + shadowOf((WebView) find(cashier.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl(),
                cashier.getWindow().getDecorView());

        // Change account: logged out, the account screen opens again.
        find(game, "切换账号").performClick();
        Activity again = open(gameActivity, BingoChangeAccountActivity.class);
        print("Account screen after change account", again.getWindow().getDecorView());
    }

    /** Builds the activity of the given class that the game's activity started next. */
    private static Activity open(Activity from, Class<? extends Activity> type) {
        // Intents for other activity classes at the head of the queue are dropped, one per poll,
        // so an earlier start cannot block the wait; the poll succeeds only when the head names
        // the wanted class.
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(type.getName())) {
                shadowOf(from).getNextStartedActivity();
            }
            return next != null && next.getComponent().getClassName().equals(type.getName());
        });
        // The matching intent is taken off the queue and given to the built activity, so its
        // extras reach onCreate.
        Activity activity = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    private static void printDialogs() {
        // ShadowDialog also keeps dialogs that were shown earlier, so only those still showing are
        // printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                print("Dialog", dialog.getWindow().getDecorView());
            }
        }
    }

    /**
     * Clicks the view whose resource name is id, then runs the main looper so that work posted by
     * the click is done before the next step; a name absent from root makes findViewById return
     * null and performClick throw NullPointerException.
     */
    private void click(View root, String id) {
        root.findViewById(ResourceManager.getId(app, id)).performClick();
        idle();
    }

    /**
     * Only sets the text and does not run the looper; each type call here is followed by a click
     * that runs it.
     */
    private void type(View root, String id, String text) {
        ((EditText) root.findViewById(ResourceManager.getId(app, id))).setText(text);
    }

    /**
     * Runs the tasks that are due now on the main looper, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to ten seconds of wall time. Before each 10 ms sleep it runs the main looper,
     * so results from other threads, such as HTTP answers, get delivered. A timeout throws
     * IllegalStateException, and an interrupt is rethrown wrapped in the same type.
     */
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
        // One last run of the looper settles any work that the satisfied condition triggered.
        idle();
    }

    /** Prints the texts and hints of the visible views, in layout order. */
    private static void print(String title, View root) {
        StringBuilder out = new StringBuilder("== " + title + " ==\n");
        collect(root, out);
        System.out.println(out);
    }

    /**
     * A view that is not shown is skipped together with its whole subtree. A TextView adds its
     * text if non-empty, otherwise its hint in brackets, otherwise nothing. Groups are then walked
     * child by child, so the output follows layout order.
     */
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

    /**
     * Exact text match, with no prefix.
     */
    private static View find(View view, String text) {
        return find(view, text, false);
    }

    /** The first view that shows this text (or starts with it), or that is of this class. */
    private static View find(View view, Object what, boolean prefix) {
        // A Class argument matches by instance. A String matches a TextView's text exactly or,
        // with prefix, by startsWith. Each view is tested before its children, so the depth-first
        // walk returns the first hit in layout order, or null when none matches.
        if (what instanceof Class ? ((Class<?>) what).isInstance(view) : view instanceof TextView
                && (prefix ? ((TextView) view).getText().toString().startsWith((String) what)
                : what.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Class lookup; the prefix flag plays no part when what is a Class.
     */
    private static View find(View view, Class<?> type) {
        return find(view, type, false);
    }
}
