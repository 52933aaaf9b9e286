/*
 * Records a statistics event by parsing the JSON body into a BaseEvent with Gson, adding the event
 * name and current time, and inserting the result through LogDbManager. Each instance from
 * newInstance holds its own Gson.
 */
package com.quaviro.sdk.log;

import android.content.Context;

import com.quaviro.sdk.BingoSdkCore;
import com.quaviro.sdk.db.LogDbManager;
import com.quaviro.sdk.inner.bean.BaseEvent;
import com.quaviro.sdk.inner.bean.BingoEventLog;
import com.quaviro.sdk.util.LogUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class EventLog {

    private Gson gson;

    private EventLog() {
        gson = new Gson();
    }

    public static EventLog newInstance() {
        return new EventLog();
    }

    //记录统计事件
    public void log(Context context, String event, JSONObject jsonBody) {
        LogUtil.i("统计日志: " + event);

        BingoEventLog bingoEventLog = new BingoEventLog();
        BaseEvent baseEvent;

        try {
            // A null body, or one Gson can't map to BaseEvent, is logged and the event is dropped
            // without being stored.
            baseEvent = gson.fromJson(jsonBody.toString(), BaseEvent.class);
            bingoEventLog.setContent(baseEvent);
        } catch (Exception e) {
            LogUtil.e("json转换错误: " + e.getMessage());
            return;
        }


        bingoEventLog.setEvent(event);
        // The time is wall-clock milliseconds at the moment log runs.
        bingoEventLog.setTime(System.currentTimeMillis());

        // Stored with the SDK core's Context rather than the context argument.
        LogDbManager.getInstance().insertLog(BingoSdkCore.getInstance().getContext(), bingoEventLog);
    }

}
