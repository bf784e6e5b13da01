// Stand-in for the Facebook SDK (served only as an AAR): logs each app event under tag "Facebook".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.i("Facebook", "activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("Facebook", "logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Map<String, Object> values = new TreeMap<>();
        for (String key : parameters.keySet()) {
            values.put(key, parameters.get(key));
        }
        Log.i("Facebook", "logEvent " + eventName + " " + values);
    }

    /**
     * Drops the parameters Bundle; Facebook's logPurchase sends them with the purchase event.
     */
    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Log.i("Facebook", "logPurchase " + amount.doubleValue() + " " + currency.getCurrencyCode());
    }
}
