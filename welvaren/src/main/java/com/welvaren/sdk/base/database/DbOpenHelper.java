/*
 * Opens the SDK's SQLite database at version 1, using the directory and file name that
 * DatabaseUtil derives, and creates table dn on first open.
 */
package com.welvaren.sdk.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.sdk.base.push.BaseSqliteHelper;

class DbOpenHelper extends BaseSqliteHelper {

    public DbOpenHelper(Context context) {
        super(context, DatabaseUtil.getSaveDir(context), DatabaseUtil.getOrCreateKey(context), null , 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        DatabaseUtil.createTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change drops dn and recreates it empty, so stored rows are lost.
        DatabaseUtil.dropTable(database);
        onCreate(database);
    }
}
