/*
 * Keeps saved login accounts in a local SQLite table through one shared instance, whose helper is
 * built on first use and reused by every query. saveAccount decides between update and insert by
 * counting rows with the same uid, and softDeleteAccount goes through it to flag a row instead of
 * removing it. Reads turn each row back into an Account through cursorToAccount and list the most
 * recently modified first, with getActiveAccounts dropping flagged rows.
 */
package com.quaviro.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.sdk.inner.bean.Account;
import com.quaviro.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号信息DB操作
 */

public class AccountDbManager {

    private AccountDbManager() {

    }

    /**
     * The holder class defers building the single instance until the first call, and JVM class
     * initialisation makes that one-time build thread-safe.
     */
    public static AccountDbManager getInstance() {

        return InstanceHolder.instance;
    }

    private abstract static class InstanceHolder {

        private static final AccountDbManager instance = new AccountDbManager();
    }

    private AccountDbHelper helper;

    private final String tableName = "account";

    private final int dbVersion = 3;

    /**
     * Reads every column of the current row by name. A column absent from the row gives index -1
     * and the getter then throws, which the callers catch. Integer flags count as true only when
     * exactly 1.
     */
    private Account cursorToAccount(Cursor cursor) {

        int id = cursor.getInt(cursor.getColumnIndex("_id"));

        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String password = cursor.getString(cursor.getColumnIndex("password"));
        String pKey = cursor.getString(cursor.getColumnIndex("p_key"));
        String game = cursor.getString(cursor.getColumnIndex("game"));
        String token = cursor.getString(cursor.getColumnIndex("token"));

        String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));

        boolean isRealName = cursor.getInt(cursor.getColumnIndex("is_real_name")) == 1;
        boolean isBindPhone = cursor.getInt(cursor.getColumnIndex("is_bind_phone")) == 1;

        String showingUid = cursor.getString(cursor.getColumnIndex("showing_uid"));
        int showingType = cursor.getInt(cursor.getColumnIndex("showing_type"));

        boolean isDeleted = cursor.getInt(cursor.getColumnIndex("is_deleted")) == 1;
        long tokenExpiredTime = cursor.getLong(cursor.getColumnIndex("token_expired"));


        Account account = new Account();

        account.set_id(id)
                .setUid(uid)
                .setPassword(password)
                .setP_key(pKey)
                .setGame(game)
                .setToken(token)
                .setNickName(nickName)
                .setRealName(isRealName)
                .setBindPhone(isBindPhone)
                .setShowingUid(showingUid)
                .setShowingType(showingType)
                .setDeleted(isDeleted)
                .setTokenExpired(tokenExpiredTime);

        return account;
    }

    private SQLiteDatabase getDatabase(Context ctx) {

        if (helper == null) {

            // The application context is kept so the long-lived singleton holds no Activity. The
            // helper is built once, and later calls skip this step even after close.
            helper = new AccountDbHelper(ctx.getApplicationContext(), tableName, null, dbVersion);
        }

        return helper.getWritableDatabase();
    }

    /**
     * 如果存在则覆盖，没有则添加
     */
    public long saveAccount(Context ctx, Account accountData) {

        SQLiteDatabase db = getDatabase(ctx);

        // Counting rows with this uid decides between update and insert. Any error while reading
        // the count leaves isExist false, so the code falls through to insert.
        Cursor c = db.rawQuery(String.format("select count(*) from %s where %s = ?",
                tableName, "uid"), new String[] {
                String.valueOf(accountData.getUid())
        });

        boolean isExist = false;
        try {
            if (c.moveToFirst()) {

                isExist = c.getInt(0) > 0;
            }
        } catch (Exception ignored) { } finally {
            c.close();
        }

        ContentValues cv = new ContentValues();
        cv.put("game", accountData.getGame());
        cv.put("token", accountData.getToken());
        cv.put("nick_name", accountData.getNickName());
        // Booleans go into SQLite as 1 or 0, which cursorToAccount reads back by comparing with 1.
        cv.put("is_bind_phone", accountData.isBindPhone());
        cv.put("is_real_name", accountData.isRealName());
        cv.put("modify_time", System.currentTimeMillis());
        cv.put("showing_uid", accountData.getShowingUid());
        cv.put("showing_type", accountData.getShowingType());
        cv.put("is_deleted", accountData.isDeleted());
        cv.put("token_expired", accountData.getTokenExpired());

        if (isExist) {

            // An empty or null password leaves the stored password and p_key unchanged, so saving
            // an account without credentials keeps the saved ones.
            if (!TextUtils.isEmpty(accountData.getPassword())) {
                cv.put("password", accountData.getPassword());
                cv.put("p_key", accountData.getP_key());
            } else {
                LogUtil.i("不更新密码");
            }

            // The update path returns the number of rows changed. The insert path below returns
            // the new row id instead, or -1 if the insert fails.
            return db.update(tableName, cv, "uid = ?", new String[] {
                    accountData.getUid()
            });
        }

        cv.put("password", accountData.getPassword());
        cv.put("p_key", accountData.getP_key());
        // uid is written only on insert, because updates match rows on it.
        cv.put("uid", accountData.getUid());

        return db.insert(tableName, null, cv);
    }

    /**
     * Goes through saveAccount, so the row stays in the table and modify_time is refreshed. Only
     * getActiveAccounts leaves such rows out. A uid with no row changes nothing and gives 0.
     */
    public long softDeleteAccount(Context ctx, String uid) {
        Account target = getAccountByUid(ctx, uid);
        if (target == null) {
            return 0;
        }
        // The account read back carries its stored password, so saveAccount writes the same
        // password and p_key back whenever one is stored.
        target.setDeleted(true);
        return saveAccount(ctx, target);
    }

    public List getActiveAccounts(Context ctx) {

        SQLiteDatabase db = getDatabase(ctx);

        // All rows are read and flagged ones are skipped in Java. An exception partway through is
        // swallowed, and whatever rows were gathered so far are returned.
        Cursor c = db.query(tableName, null, null, null, null, null, "modify_time DESC");

        List ret = new ArrayList();

        try {

            if (c.moveToFirst()) {

                do {
                    Account account = cursorToAccount(c);

                    if (!account.isDeleted()) ret.add(account);

                } while (c.moveToNext());
            }

        } catch (Exception ignored) {} finally {
            c.close();
        }

        LogUtil.i("Account DBManager getAll" + " finished, size: " + ret.size());
        return ret;
    }

    public List getAllAccounts(Context ctx) {

        SQLiteDatabase db = getDatabase(ctx);

        // Uses the same newest-first ordering as getActiveAccounts but also keeps soft-deleted
        // rows.
        Cursor c = db.query(tableName, null, null, null, null, null, "modify_time DESC");

        List ret = new ArrayList();

        try {

            if (c.moveToFirst()) {

                do {
                    ret.add(cursorToAccount(c));
                } while (c.moveToNext());
            }

        } catch (Exception ignored) {} finally {
            c.close();
        }

        return ret;
    }

    public Account getAccountByUid(Context ctx, String uid) {

        SQLiteDatabase db = getDatabase(ctx);

        String whereClause = "uid = ?";
        String[] whereArgs = new String[] { uid };
        // There is no ordering, so if several rows share a uid, whichever one SQLite returns first
        // is used. The method gives null when nothing matches or reading fails.
        Cursor c = db.query(tableName, null, whereClause, whereArgs,
                null, null, null);

        Account ret = null;

        try {

            if (c.moveToFirst()) {
                ret = cursorToAccount(c);
            }

        } catch (Exception e) {
            LogUtil.e("从数据库获取账号异常: " +  e.getMessage());
        } finally {
            c.close();
        }

        if (ret != null) LogUtil.i("get single account from db: " + ret.getUid());
        return ret;
    }

    /**
     * helper is not cleared, so the next getDatabase call reuses it to open the database again.
     * Failures while closing are only logged.
     */
    public void close() {
        try {
            if (helper != null) {
                LogUtil.i("close database");
                helper.close();
            }
        } catch (Exception e) {
            Log.e(LogUtil.getDefaultTag(), "close database error: " + e.getMessage());
        }
    }

}
