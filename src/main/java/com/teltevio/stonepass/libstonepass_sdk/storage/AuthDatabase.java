/*
 * Wraps one SQLite file, reached through a lazily created process-wide instance. It has two
 * tables: auth_record, which the methods here read and change, and auth_user, which only store()
 * writes. Every method takes the SQLiteDatabase from its caller, who chooses between readable and
 * writable access. Lookups by user name and AAID read the newest matching row by _id, and
 * insertRecord adds rows without any uniqueness check.
 */
package com.teltevio.stonepass.libstonepass_sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the registrations (AuthRecord), one row per user name and AAID. The lookups by
 * user name and AAID give "" when no row matches.
 */
public class AuthDatabase extends SQLiteOpenHelper {
    private static final String TAG = "AuthDatabase";

    private static final String DB_NAME = "stonepass.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_RECORD = "auth_record";
    // users for whom a registration was started (UAFClient); kept apart from the records
    private static final String TABLE_USER = "auth_user";

    /**
     * Set once under the class lock in getInstance, then shared by all callers.
     */
    private static AuthDatabase instance;

    /**
     * Keeps the application context, so the long-lived instance does not hold on to a passed
     * Activity.
     */
    public static synchronized AuthDatabase getInstance(Context context) {
        if (instance == null)
            instance = new AuthDatabase(context.getApplicationContext());
        return instance;
    }

    private AuthDatabase(Context context) {
        // SQLiteOpenHelper calls onCreate only when the file does not exist yet, so schema changes
        // in onCreate do not reach existing installs while DB_VERSION stays 1.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id AUTOINCREMENT gives the insertion order that the newest-first lookups rely on.
        db.execSQL("CREATE TABLE " + TABLE_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, uid TEXT, aaid TEXT, "
                + "username TEXT, appId TEXT, counter INTEGER, salt TEXT, iv TEXT)");
        // The composite key with CONFLICT_REPLACE in store() leaves one row per user name and AAID
        // pair, however often it is called.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (username TEXT, aaid TEXT, PRIMARY KEY (username, aaid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the newest row's value; for example, rows with _id 3 and 7 for the same pair give
     * the value from 7. The cursor is closed in finally even when reading throws.
     */
    private String getColumn(SQLiteDatabase db, String column, String username, String aaid) {
        Cursor cursor = db.query(TABLE_RECORD, new String[]{column}, "username = ? AND aaid = ?",
                new String[]{username, aaid}, null, null, "_id DESC", "1");
        try {
            // No row and SQL NULL both give "".
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /** Base64 IV of the cipher that encrypted the uid. */
    public String getSecret(SQLiteDatabase db, String username, String aaid) {
        return getColumn(db, "iv", username, aaid);
    }

    public String getSalt(SQLiteDatabase db, String username, String aaid) {
        return getColumn(db, "salt", username, aaid);
    }

    /** The encrypted uid. */
    public String findUid(SQLiteDatabase db, String username, String aaid) {
        return getColumn(db, "uid", username, aaid);
    }

    /**
     * Matches the stored uid text exactly. There is no ORDER BY, so with several rows for one uid
     * the first one SQLite returns is used. Returns null when none match.
     */
    public AuthRecord getRecord(SQLiteDatabase db, String uid) {
        Cursor cursor = db.query(TABLE_RECORD, new String[]{"type", "uid", "aaid", "username", "appId", "counter", "salt", "iv"},
                "uid = ?", new String[]{uid}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AuthRecord record = new AuthRecord();
            record.type = cursor.getString(0);
            record.uid = cursor.getString(1);
            record.aaid = cursor.getString(2);
            record.username = cursor.getString(3);
            record.appId = cursor.getString(4);
            record.counter = cursor.getInt(5);
            record.salt = cursor.getString(6);
            record.iv = cursor.getString(7);
            return record;
        } finally {
            cursor.close();
        }
    }

    /**
     * Matches on the appId column, not the user name; true when at least one row exists.
     */
    public boolean hasRecord(SQLiteDatabase db, String appId) {
        Cursor cursor = db.query(TABLE_RECORD, new String[]{"_id"}, "appId = ?", new String[]{appId}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes every row with that uid; no match is not an error.
     */
    public void deleteRecord(SQLiteDatabase db, String uid) {
        db.delete(TABLE_RECORD, "uid = ?", new String[]{uid});
    }

    /**
     * A second insert for the same user name and AAID adds a row that the newest-first lookups
     * then prefer.
     */
    public void insertRecord(SQLiteDatabase db, AuthRecord record) {
        ContentValues values = new ContentValues();
        values.put("type", record.type);
        values.put("uid", record.uid);
        values.put("aaid", record.aaid);
        values.put("username", record.username);
        values.put("appId", record.appId);
        values.put("counter", record.counter);
        values.put("salt", record.salt);
        values.put("iv", record.iv);
        db.insert(TABLE_RECORD, null, values);
    }

    /**
     * Touches only auth_user; no record is created here.
     */
    public void store(SQLiteDatabase db, String username, String aaid) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("aaid", aaid);
        db.insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
