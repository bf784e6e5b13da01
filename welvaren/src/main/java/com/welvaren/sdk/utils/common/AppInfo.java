package com.welvaren.sdk.utils.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {
    /**
     * When the app was first installed, in epoch milliseconds; 0 when unknown.
     */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
