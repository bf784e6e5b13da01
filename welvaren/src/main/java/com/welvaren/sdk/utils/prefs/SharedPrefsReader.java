/*
 * Reads one boolean or string from the named private preferences file, giving the default when the
 * key is absent; a key holding another type throws ClassCastException.
 */
package com.welvaren.sdk.utils.prefs;

import android.content.Context;

public class SharedPrefsReader {
    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
