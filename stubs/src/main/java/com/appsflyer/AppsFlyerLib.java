// Stand-in for the AppsFlyer SDK (served only as an AAR): logs what it is handed under tag "AppsFlyer".
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final String uid = UUID.randomUUID().toString();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Ignores listener and application: unlike AppsFlyer, no conversion or attribution callback
     * ever comes.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Application application) {
        Log.i("AppsFlyer", "init " + devKey);
        return this;
    }

    public void startTracking(Application application) {
        Log.i("AppsFlyer", "startTracking");
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i("AppsFlyer", "trackEvent " + eventName + " " + values);
    }
}
