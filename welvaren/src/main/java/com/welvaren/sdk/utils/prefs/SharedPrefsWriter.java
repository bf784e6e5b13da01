/*
 * Writes one value into the named private preferences file with apply, which updates memory at
 * once and saves to disk in the background without reporting failure.
 */
package com.welvaren.sdk.utils.prefs;

import android.content.Context;

public class SharedPrefsWriter {
    public static void putBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
