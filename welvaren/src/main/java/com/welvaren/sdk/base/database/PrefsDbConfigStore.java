/*
 * Stores the push cache's database name and folder as two strings, under keys db_name and
 * save_dir, in a private preferences file.
 */
package com.welvaren.sdk.base.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * DbConfigStore kept in the app's SharedPreferences.
 */
class PrefsDbConfigStore implements DbConfigStore {
    private static final String PREFS = "welvaren_push_db";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public String getDbName(Context context) {
        // Returns null when nothing has been stored yet, and getSaveDir does the same.
        return prefs(context).getString("db_name", null);
    }

    @Override
    public void setDbName(Context context, String name) {
        // apply writes to disk in the background, but a following getDbName already sees the new
        // value in memory.
        prefs(context).edit().putString("db_name", name).apply();
    }

    @Override
    public String getSaveDir(Context context) {
        return prefs(context).getString("save_dir", null);
    }

    @Override
    public void setSaveDir(Context context, String dir) {
        prefs(context).edit().putString("save_dir", dir).apply();
    }
}
