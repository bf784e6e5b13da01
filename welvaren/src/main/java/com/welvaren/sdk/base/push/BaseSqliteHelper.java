package com.welvaren.sdk.base.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Like SQLiteOpenHelper, but the database file lives in the given folder instead of the app's
 * default database folder. openDatabase creates the file, then runs onCreate or onUpgrade by
 * schema version.
 */
public abstract class BaseSqliteHelper {
    private final String path;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;

    public BaseSqliteHelper(Context context, String dir, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.path = new File(dir, name).getAbsolutePath();
        this.factory = factory;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase database);

    public abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase openDatabase() {
        new File(path).getParentFile().mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(path, factory);
        int current = database.getVersion();
        if (current != version) {
            database.beginTransaction();
            try {
                if (current == 0) {
                    onCreate(database);
                } else {
                    onUpgrade(database, current, version);
                }
                database.setVersion(version);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        return database;
    }
}
