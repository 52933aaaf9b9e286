/*
 * Buffers event logs in a local SQLite table through one shared instance with a lazily built
 * helper. Each event's content is stored as a Gson JSON string next to its event name and
 * add_time, and is read back into a BingoEventLog. getLogsBefore hands out the oldest rows in
 * batches of 40, and deleteLogs can then remove those rows by _id.
 */
package com.quaviro.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaviro.sdk.inner.bean.BaseEvent;
import com.quaviro.sdk.inner.bean.BingoEventLog;
import com.quaviro.sdk.util.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Log信息DB操作
 */

public class LogDbManager {

    private LogDbManager() {

    }

    public static LogDbManager getInstance() {

        return InstanceHolder.instance;
    }

    private abstract static class InstanceHolder {
        private static final LogDbManager instance = new LogDbManager();
    }

    private LogDbHelper helper;

    private final String tableName = "Log";

    private final int dbVersion = 1;

    private Gson gson = new Gson();

    /**
     * Any failure, such as bad JSON in content, is logged, and the partly filled log is still
     * returned, never null.
     */
    private BingoEventLog cursorToEvent(Cursor cursor) {
        BingoEventLog eventLog = new BingoEventLog();

        try {
            eventLog.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
            eventLog.setTime(cursor.getLong(cursor.getColumnIndex("add_time")));
            eventLog.setEvent(cursor.getString(cursor.getColumnIndex("event")));

            String jsonContent = cursor.getString(cursor.getColumnIndex("content"));
            BaseEvent content = gson.fromJson(jsonContent, BaseEvent.class);
            eventLog.setContent(content);
        } catch (Exception e) {
            LogUtil.e("从数据库读取错误: " + e.getMessage());
        }

        return eventLog;
    }

    private SQLiteDatabase getDatabase(Context ctx) {

        if (helper == null) {
            // The context is passed as given. The helper is set only once, so contexts from later
            // calls are ignored, and close does not reset it.
            helper = new LogDbHelper(ctx, tableName, null, dbVersion);
        }

        return helper.getWritableDatabase();
    }

    /**
     * 删除事件
     */
    public void deleteLogs(Context ctx, List<BingoEventLog> logs) {
        if (logs == null || logs.size() == 0) return;

        SQLiteDatabase db = getDatabase(ctx);

        // Each log gets its own delete, with no transaction. A failed delete is logged and the
        // loop goes on, so some rows may remain.
        for (BingoEventLog log : logs) {
            String whereClause = "_id=?";
            try {
                String whereArg = String.valueOf(log.get_id());
                db.delete(tableName, whereClause, new String[] { whereArg });
            } catch (Exception e) {
                LogUtil.e("deleteLogs: id-> " + log.get_id() + " error", e.getMessage());
            }
        }
    }

    /**
     * 插入
     */
    public long insertLog(Context ctx, BingoEventLog log) {

        SQLiteDatabase db = getDatabase(ctx);

        ContentValues cv = new ContentValues();

        // If serialisation throws, the content column is left out of the row, and the insert still
        // runs.
        try {
            cv.put("content", gson.toJson(log.getContent()));
        } catch (Exception e) {
            LogUtil.e("插入数据库: 转json错误: " + e.getMessage());
        }

        cv.put("event", log.getEvent());
        cv.put("add_time", log.getTime());

        // Returns the new row id, or -1 if the insert fails.
        return db.insert(LogTable.TABLE_NAME, null, cv);
    }

    /**
     * 清空表
     */
    public void clearLogs(Context ctx) {
        SQLiteDatabase db = getDatabase(ctx);

        // A null where clause deletes every row.
        db.delete(LogTable.TABLE_NAME, null, null);
    }

    /**
     * 获取截止时间之前的日志
     */
    public List<BingoEventLog> getLogsBefore(Context ctx, long beforeTime) {
        List<BingoEventLog> ret = new ArrayList<>();
        SQLiteDatabase db = getDatabase(ctx);
        // Oldest first: at most 40 rows strictly older than beforeTime. A large backlog is read in
        // batches of 40.
        Cursor c = db.query(LogTable.TABLE_NAME
                , null
                , "add_time < ? "
                , new String[] { String.valueOf(beforeTime) }
                , null, null
                , "add_time ASC "
                , "40");

        // No matching rows gives an empty list.
        if (c.moveToFirst()) {
            do {
                ret.add(cursorToEvent(c));
            } while (c.moveToNext());
        }

        c.close();

        return ret;
    }

    public void close() {
        // Errors while closing are dropped without being logged.
        try {
            if (helper != null) {
                LogUtil.i("close database");
                helper.close();
            }
        } catch (Exception ignored) {}
    }
}
