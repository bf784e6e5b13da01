/*
 * Reports game milestones to AppsFlyer. init must get an Activity context: it registers an
 * AppsFlyerCallback, starts tracking on the Application and sets the static initialized flag. Each
 * track method does nothing until that flag is set. Most events send a map keyed by the event name
 * with an empty or single value. trackGuideFinish, trackJoinGangs and trackSpeakWorld have no
 * try/catch, so their exceptions reach the caller; the other track methods catch and print them.
 */
package com.welvaren.sdk.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker {

    private static AppsFlyerTracker instance;

    /**
     * Static, so it is shared by all instances; it is set only in initSdk and never reset.
     */
    public static boolean initialized = false;
    public static int STATUS_SUCCESS = 1;
    public static int STATUS_FAILURE = 2;

    public static AppsFlyerTracker getInstance() {
        if (instance == null) {
            instance = new AppsFlyerTracker();
        }
        return instance;
    }

    private void initSdk(Context context, String key) {
        AppsFlyerCallback callback = new AppsFlyerCallback(this);

        // The context is cast to Activity; any other context throws ClassCastException before
        // initialized is set, so tracking stays off.
        AppsFlyerLib.getInstance().init(key, callback, ((Activity) context).getApplication());
        AppsFlyerLib.getInstance().startTracking(((Activity) context).getApplication());
        // The flag is set only after init and startTracking have both returned without throwing.
        initialized = true;
        Log.i("sdk log","finish init appsflyer");
    }

    public String getAppsFlyerUid(Context context) {
        // This lookup does not check initialized.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public void init(Context context, String key) {
        initSdk(context, key);
    }

    // 启动AF数据监控
    public void trackLaunch(Context context) {
        try {
            if (initialized) {
                String eventName = "Launch";
                Map eventMap = new HashMap();
                // The event name doubles as the map key, with an empty value.
                eventMap.put(eventName, "");
                AppsFlyerLib.getInstance().trackEvent(context, eventName, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackLoginServer(Context context, String serverId) {
        try {
            if (initialized) {
                String eventName = "loginSever";
                Map eventMap = new HashMap();
                // The server id is the value stored under the event-name key.
                eventMap.put(eventName, serverId);
                AppsFlyerLib.getInstance().trackEvent(context, eventName, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackRegister(Context context) {
        try {
            if (initialized) {
                String eventName = "Register";
                Map eventMap = new HashMap();
                eventMap.put(eventName, "");
                AppsFlyerLib.getInstance().trackEvent(context, eventName, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackLevel(Context context, String level) {
        try {
            if (initialized) {
                // The level is put into both the name and the value; for example, "12" gives event
                // "level_12" with map {"level_12": "12"}.
                String eventName = "level_" + level;
                Map eventMap = new HashMap();
                eventMap.put(eventName, level);
                AppsFlyerLib.getInstance().trackEvent(context, eventName, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackLoginEvent(Context context) {
        try {
            if (initialized) {
                String eventName = "Login";
                Map eventMap = new HashMap();
                eventMap.put(eventName, "");
                AppsFlyerLib.getInstance().trackEvent(context, eventName, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackGuideFinish(Context context, String tutorial) {
        if (initialized) {
            String eventName = "Finish guide";
            Map eventMap = new HashMap();
            // Unlike most events, the tutorial goes under af_tutorial_content, and nothing here
            // catches exceptions.
            eventMap.put("af_tutorial_content", tutorial);
            AppsFlyerLib.getInstance().trackEvent(context, eventName, eventMap);
        }
    }

    public void trackNewLogin(Context context) {
        try {
            if (initialized) {
                String eventName = "NewLogin";
                Map eventMap = new HashMap();
                eventMap.put(eventName, "");
                AppsFlyerLib.getInstance().trackEvent(context, eventName, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * For revenue: format is af_revenue
     */
    public void trackPurchase(Context context, String amount) {
        try {
            if (initialized) {
                String eventName = "af_purchase";
                Map eventMap = new HashMap();
                // The amount is sent as the given string, without parsing, together with the
                // currency from EventTracker; for example, "4.99".
                eventMap.put("af_revenue", amount);
                eventMap.put("af_currency", EventTracker.getInstance().getCurrency());
                AppsFlyerLib.getInstance().trackEvent(context, eventName, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackCreateRole(Context context) {

        try {
            if (initialized) {
                String eventName = "Create role";
                Map eventMap = new HashMap();
                eventMap.put(eventName, "");
                AppsFlyerLib.getInstance().trackEvent(context, eventName, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackCustomEvent(Context context, String eventName) {
        if (initialized) {
            try {
                Map eventMap = new HashMap();
                // The caller's name is used both as the event name and as its map key.
                eventMap.put(eventName, "");
                AppsFlyerLib.getInstance().trackEvent(context, eventName, eventMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void trackJoinGangs(Context context) {
        if (initialized) {

            String eventName = "Join Gangs";
            Map eventMap = new HashMap();
            eventMap.put(eventName, "");
            // No try/catch here, so an exception from trackEvent reaches the caller.
            AppsFlyerLib.getInstance().trackEvent(context, eventName, eventMap);
        }
    }

    public void trackSpeakWorld(Context context) {
        if (initialized) {

            String eventName = "SpeakWorld";
            Map eventMap = new HashMap();
            eventMap.put(eventName, "");
            // Same shape as trackJoinGangs: the event name is the key, the value is empty, and
            // exceptions are not caught.
            AppsFlyerLib.getInstance().trackEvent(context, eventName, eventMap);
        }
    }
}
