// Stand-in for the Adjust SDK (served only as an AAR): logs each tracked event under tag "Adjust".
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static boolean isEnabled() {
        return true;
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event);
    }
}
