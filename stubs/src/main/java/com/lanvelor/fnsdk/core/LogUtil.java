// Stand-in for the FN game SDK core (the host program that loads the adapter): its log.
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {
    public static void i(String msg) {
        Log.i("FNSDK", msg);
    }
}
