/*
 * Reads the screen size in pixels and the ANDROID_ID once, on the first getInstance call, and
 * gives every later caller the same cached values.
 */
package com.welvaren.sdk.base.database;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Screen size and device id, read once.
 */
public class DeviceInfo {
    private static DeviceInfo instance;

    public int screenWidth;
    public int screenHeight;
    public String deviceId;

    /**
     * Synchronized so that two first calls build only one instance; later contexts are ignored, so
     * the values come from the first caller.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            instance.screenWidth = metrics.widthPixels;
            instance.screenHeight = metrics.heightPixels;
            instance.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return instance;
    }
}
