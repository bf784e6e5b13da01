/*
 * True only for a landscape configuration; portrait, square and undefined orientations all give
 * false.
 */
package com.welvaren.sdk.utils.display;

import android.app.Activity;
import android.content.res.Configuration;

public class ScreenUtils {
    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
