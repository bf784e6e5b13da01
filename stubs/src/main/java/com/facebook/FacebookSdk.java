// Stand-in for the Facebook SDK (served only as an AAR): logs its start under tag "Facebook".
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("Facebook", "sdkInitialize " + context.getPackageName());
    }
}
