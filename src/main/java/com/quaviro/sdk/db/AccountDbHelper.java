/*
 * Creates and upgrades the SQLite schema for stored accounts through SQLiteOpenHelper.
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when the version given to the
 * constructor is higher than the stored one.
 */
package com.quaviro.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The account database with its one table, account. Flags are stored as 0/1 integers and times
 * in milliseconds. An upgrade drops the table and creates it again.
 */
class AccountDbHelper extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "account";

    AccountDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, but uid is not declared unique, so the schema itself allows two rows
        // with the same uid.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uid TEXT, "
                + "password TEXT, "
                + "p_key TEXT, "
                + "game TEXT, "
                + "token TEXT, "
                + "nick_name TEXT, "
                + "is_real_name INTEGER, "
                + "is_bind_phone INTEGER, "
                + "showing_uid TEXT, "
                + "showing_type INTEGER, "
                + "is_deleted INTEGER, "
                + "token_expired INTEGER, "
                + "modify_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored account is lost on upgrade, since no rows are copied over before the drop.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
