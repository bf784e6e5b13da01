// Stand-in for the FN game SDK core (the host program that loads the adapter): logs the splash it would show.
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public class SsjjFNSplashManager {
    public static void showSplash(Activity activity) {
        LogUtil.i("showSplash");
    }
}
