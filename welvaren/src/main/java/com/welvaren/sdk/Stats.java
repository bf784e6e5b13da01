package com.welvaren.sdk;

import android.content.Context;

/**
 * EventTracker.onEvent under the name the main login view's listener uses.
 */
public class Stats extends EventTracker {
    public static void event(Context context, String eventId, String eventName, String extra) {
        onEvent(context, eventId, eventName, extra);
    }
}
