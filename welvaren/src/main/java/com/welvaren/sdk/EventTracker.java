package com.welvaren.sdk;

import android.content.Context;

import com.welvaren.sdk.utils.common.LogUtil2;

/**
 * The login dialog's statistics: each event goes to the analytics under its name.
 */
public class EventTracker {
    public static void onEvent(Context context, String eventId, String eventName, String extra) {
        LogUtil2.log("WelvarenStats", eventId + " " + eventName);
        com.welvaren.sdk.analytics.EventTracker.getInstance().trackEvent(context, eventName);
    }
}
