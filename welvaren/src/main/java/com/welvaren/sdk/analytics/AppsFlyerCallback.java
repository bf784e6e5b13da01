/*
 * Implements the AppsFlyer conversion listener for the AppsFlyerTracker stored in owner; its four
 * handlers, for conversion data and app-open attribution success and failure, take no action on
 * what they receive.
 */
package com.welvaren.sdk.analytics;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

class AppsFlyerCallback implements AppsFlyerConversionListener {

    /**
     * Set once in the constructor, so each callback stays bound to one tracker.
     */
    final AppsFlyerTracker owner;

    AppsFlyerCallback(AppsFlyerTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
    }

    @Override
    public void onConversionDataFail(String error) {
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
    }

    @Override
    public void onAttributionFailure(String error) {
    }
}
