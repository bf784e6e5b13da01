/*
 * Checks the push-message cache behind DatabaseUtil: a SQLite table "dn" with columns tt, td and
 * tu. `init` must run before `getDatabase`. The database file sits in the folder from
 * `getSaveDir`, under the name from `getOrCreateKey`, and that name is stored so later calls
 * return it again. The folder depends on the storage permission and external storage state, and
 * once chosen it is kept. `queryAll` returns rows in insertion order, `deleteRecord` removes one
 * by id, and the open helper's upgrade leaves the table empty.
 */
package com.welvaren.sdk.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {

    @Test
    public void cachesPushMessagesInTableDn() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseUtil.init(context);
        SQLiteDatabase db = DatabaseUtil.getDatabase();
        String dir = DatabaseUtil.getSaveDir(context);
        String name = DatabaseUtil.getOrCreateKey(context);
        // Without the storage permission the folder is the app's own files folder.
        assertEquals(context.getFilesDir().getAbsolutePath() + "/Sea/welvaren/bin/", dir);
        // The database file is created inside the save folder under the key name, so the two calls
        // must agree.
        assertTrue(new File(dir, name).exists());
        // The generated key is 27 characters long.
        assertEquals(27, name.length());

        // Rows go in through the raw insert, so the indexes checked below follow insertion order:
        // 0 is "first" and 1 is "second".
        for (String title : new String[]{"first", "second"}) {
            ContentValues row = new ContentValues();
            row.put("tt", title);
            row.put("td", "body " + title);
            row.put("tu", "http://example.org/" + title);
            db.insert("dn", null, row);
        }
        List<PushData> rows = DatabaseUtil.queryAll(db);
        assertEquals(2, rows.size());
        assertEquals("first", rows.get(0).tt);
        assertEquals("body second", rows.get(1).td);
        assertEquals("http://example.org/second", rows.get(1).tu);

        // In this fresh table the first inserted row has id "1", so deleting it leaves only
        // "second".
        DatabaseUtil.deleteRecord(db, "1");
        rows = DatabaseUtil.queryAll(db);
        assertEquals(1, rows.size());
        assertEquals("second", rows.get(0).tt);

        // The name is stored: a second working-out gives the same file.
        assertEquals(name, DatabaseUtil.getOrCreateKey(context));
    }

    @Test
    public void grantedStoragePermissionPicksExternalStorageAndIsRemembered() {
        Context context = RuntimeEnvironment.getApplication();
        // With the permission granted and storage mounted, the folder moves to external storage
        // under the same relative path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sea/welvaren/bin/";
        assertEquals(dir, DatabaseUtil.getSaveDir(context));
        // Denying the permission afterwards must not change the answer, which shows the first
        // choice is remembered instead of checked again on each call.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        assertEquals(dir, DatabaseUtil.getSaveDir(context));
    }

    @Test
    public void upgradeDropsAndRecreatesTheTable() {
        Context context = RuntimeEnvironment.getApplication();
        DbOpenHelper helper = new DbOpenHelper(context);
        SQLiteDatabase db = helper.openDatabase();
        // This works on a database opened through the helper itself, not through DatabaseUtil. A
        // row with only tt set is enough to see whether the upgrade empties the table.
        db.execSQL("INSERT INTO dn(tt) VALUES('old')");
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, DatabaseUtil.queryAll(db).size());
    }
}
