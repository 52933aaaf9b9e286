/*
 * Checks that DialogQueue shows queued dialogs one at a time and in order. The next dialog starts
 * only after the current one is dismissed and the main looper runs. A tag already in the queue is
 * not queued a second time. cancelAll runs at both start and end because the queue is a shared
 * singleton.
 */
package com.quaviro.sdk.inner.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.quaviro.sdk.view.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {

    private static BaseDialog dialog(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        return new BaseDialog.Builder(activity).setContentView(view).create();
    }

    @Test
    public void showsOneDialogAtATimeInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogQueue queue = DialogQueue.getInstance();
        queue.cancelAll();
        BaseDialog first = dialog(activity, "first");
        BaseDialog second = dialog(activity, "second");
        BaseDialog duplicate = dialog(activity, "duplicate");

        queue.enqueue("first", first);
        queue.enqueue("second", second);
        queue.enqueue("second", duplicate);
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());

        first.dismiss();
        // The next dialog is shown from a posted task, so the looper has to run after dismiss.
        ShadowLooper.idleMainLooper();
        assertTrue(second.isShowing());

        second.dismiss();
        ShadowLooper.idleMainLooper();
        // The second enqueue with tag "second" was dropped, so nothing follows the second dialog.
        assertFalse("a tag already queued is skipped", duplicate.isShowing());
        queue.cancelAll();
    }
}
