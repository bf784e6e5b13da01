package com.welvaren.sdk.base.database;

import android.content.Context;

/**
 * Keeps the push cache's database file name and folder between runs.
 */
interface DbConfigStore {
    String getDbName(Context context);

    void setDbName(Context context, String name);

    String getSaveDir(Context context);

    void setSaveDir(Context context, String dir);
}
