/*
 * Stores events through EventLog and reads them back through LogDbManager, checking the time limit
 * of getLogsBefore and that deleteLogs removes the rows it is given. The core must be initialised
 * before logging, and the table is cleared first so only this test's rows are counted.
 */
package com.quaviro.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.TestSupport;
import com.quaviro.sdk.bean.InitOptions;
import com.quaviro.sdk.db.LogDbManager;
import com.quaviro.sdk.inner.bean.BingoEventLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    @Test
    public void storedEventIsReadBackAndDeleted() throws Exception {
        // EventLog stores through the core's context, which initSdk sets.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BingoSdkCore.getInstance().initSdk(activity, new InitOptions().setAutoLogin(false), new TestSupport.GameCallback());
        Context ctx = BingoSdkCore.getInstance().getContext();
        LogDbManager db = LogDbManager.getInstance();
        db.clearLogs(ctx);

        JSONObject body = new JSONObject().put("appNumber", 1001).put("userName", "u1").put("ext", "{\"a\":1}");
        EventLog.newInstance().log(activity, "launch_game", body);
        // A null body stores nothing, which is why exactly one row is expected below.
        EventLog.newInstance().log(activity, "skipped", null);

        // The limit is one millisecond past now so that a row written in this same millisecond is
        // still returned.
        List<BingoEventLog> logs = db.getLogsBefore(ctx, System.currentTimeMillis() + 1);
        assertEquals(1, logs.size());
        assertEquals("launch_game", logs.get(0).getEvent());
        // Both sides are parsed as JSON before comparing, so the field order of the stored content
        // does not matter.
        assertEquals(JsonParser.parseString(body.toString()),
                JsonParser.parseString(new Gson().toJson(logs.get(0).getContent())));
        // Only events older than the limit are returned.
        assertTrue(db.getLogsBefore(ctx, logs.get(0).getTime()).isEmpty());

        db.deleteLogs(ctx, logs);
        assertTrue(db.getLogsBefore(ctx, System.currentTimeMillis() + 1).isEmpty());
    }
}
