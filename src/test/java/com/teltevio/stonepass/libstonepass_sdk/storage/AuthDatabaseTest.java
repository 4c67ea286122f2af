package com.teltevio.stonepass.libstonepass_sdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthDatabaseTest {

    private static AuthRecord record(String uid, String user, String aaid) {
        AuthRecord record = new AuthRecord();
        record.type = "pincode";
        record.uid = uid;
        record.aaid = aaid;
        record.username = user;
        record.appId = "app";
        record.salt = "salt-" + uid;
        record.iv = "iv-" + uid;
        record.counter = 3;
        return record;
    }

    @Test
    public void recordsAreKeptPerUserAndAaid() throws Exception {
        Field instance = AuthDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AuthDatabase database = AuthDatabase.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = database.getWritableDatabase();

        assertEquals("", database.findUid(db, "u1", "0042#0204"));
        assertEquals("", database.getSalt(db, "u1", "0042#0204"));
        assertNull(database.getRecord(db, "uid-a"));
        // a started registration is no record
        database.store(db, "u1", "0042#0204");
        assertEquals("", database.findUid(db, "u1", "0042#0204"));

        database.insertRecord(db, record("uid-a", "u1", "0042#0204"));
        database.insertRecord(db, record("uid-b", "u1", "0042#0203"));
        database.insertRecord(db, record("uid-c", "u2", "0042#0204"));
        assertEquals("uid-a", database.findUid(db, "u1", "0042#0204"));
        assertEquals("salt-b", database.getSalt(db, "u1", "0042#0203").replace("uid-", ""));
        assertEquals("iv-uid-c", database.getSecret(db, "u2", "0042#0204"));
        AuthRecord read = database.getRecord(db, "uid-b");
        assertEquals("u1", read.username);
        assertEquals("0042#0203", read.aaid);
        assertEquals(3, read.counter);
        assertTrue(database.hasRecord(db, "app"));
        assertFalse(database.hasRecord(db, "other"));

        database.deleteRecord(db, "uid-a");
        assertEquals("", database.findUid(db, "u1", "0042#0204"));
        assertEquals("uid-c", database.findUid(db, "u2", "0042#0204"));
    }
}
