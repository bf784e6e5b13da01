/*
 * Robolectric tests of EventTracker and the AppsFlyer, Facebook and Adjust trackers behind it,
 * each observed only through the messages logged under its tag. Settings reach the code as
 * manifest meta-data written by setMetaData before init, and the tests share the EventTracker and
 * LoginManager singletons.
 */
package com.welvaren.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.welvaren.sdk.base.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    private Activity activity;

    /** Puts the given settings into the app's manifest meta-data. */
    static void setMetaData(String... keyValues) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException, and
        // each call replaces all earlier meta-data.
        for (int i = 0; i < keyValues.length; i += 2) {
            metaData.putString(keyValues[i], keyValues[i + 1]);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /** The messages logged under tag. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initSendsTheSettingsToAppsFlyerFacebookAndAdjust() {
        setMetaData("com.welvaren.appsflyer.key", "AF-KEY", "com.welvaren.appsflyer.currency", "USD",
                "level_log", "5-10-20", "purchaseEvent", "adj-pay");
        Application app = RuntimeEnvironment.getApplication();
        // Three days and one hour ago: 259200000 + 3600000 ms is 73 hours, so the age stays past
        // three full days and the day-3 retention event is due.
        long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 3600 * 1000L;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = threeDaysAgo;

        EventTracker.getInstance().init(activity);

        assertTrue(logs("AppsFlyer").contains("init AF-KEY"));
        assertTrue(logs("Facebook").contains("sdkInitialize " + app.getPackageName()));
        assertTrue(logs("Facebook").contains("activateApp"));
        // The AppsFlyer event carries its own name as a key with an empty value.
        assertTrue(logs("AppsFlyer").contains("trackEvent retention_3 {retention_3=}"));
        assertTrue(logs("Facebook").contains("logEvent retention_3"));
        assertEquals("USD", EventTracker.getInstance().getCurrency());

        AdjustTracker.getInstance().trackPurchase("9.99");
        // adj-pay comes from purchaseEvent and USD from the AppsFlyer currency setting.
        assertTrue(logs("Adjust").contains("trackEvent adj-pay {} revenue 9.99 USD"));
        // No id for the guide event: nothing reaches Adjust.
        AdjustTracker.getInstance().trackFinishGuide("fb live");
        // Only the purchase line reached the Adjust tag.
        assertEquals(1, logs("Adjust").size());

        // The milestone of the day is sent once.
        ShadowLog.clear();
        // Same test, same day: the second init must not repeat retention_3.
        EventTracker.getInstance().init(activity);
        assertFalse(logs("AppsFlyer").contains("trackEvent retention_3 {retention_3=}"));
    }

    @Test
    public void theLevelQueueDecidesWhichLevelsAreSent() {
        setMetaData("com.welvaren.appsflyer.key", "AF-KEY", "level_log", "5-10-20");
        EventTracker.getInstance().init(activity);
        // level_log 5-10-20 lists the levels to send: 10 is listed, 11 is not.
        EventTracker.getInstance().trackLevelUp(activity, "10");
        EventTracker.getInstance().trackLevelUp(activity, "11");
        assertTrue(logs("Facebook").contains("logEvent level_10"));
        assertFalse(logs("Facebook").contains("logEvent level_11"));
        assertTrue(logs("AppsFlyer").contains("trackEvent level_10 {level_10=10}"));
        assertFalse(logs("AppsFlyer").contains("trackEvent level_11 {level_11=11}"));

        // With a level_log that is not a dash-separated list of levels, level 11 is sent.
        setMetaData("com.welvaren.appsflyer.key", "AF-KEY", "level_log", "uk");
        EventTracker.getInstance().init(activity);
        EventTracker.getInstance().trackLevelUp(activity, "11");
        assertTrue(logs("AppsFlyer").contains("trackEvent level_11 {level_11=11}"));

        ShadowLog.clear();
        // A new, never-initialized EventTracker sends nothing, even for level 5.
        new EventTracker().trackLevelUp(activity, "5");
        assertTrue(logs("Facebook").isEmpty());

        // AppsFlyer sends nothing before it is started.
        AppsFlyerTracker.initialized = false;
        // level_log is still "uk" here, so level 12 passes; only the cleared flag silences
        // AppsFlyer.
        EventTracker.getInstance().trackLevelUp(activity, "12");
        assertTrue(logs("AppsFlyer").isEmpty());
        assertTrue(logs("Facebook").contains("logEvent level_12"));
    }

    @Test
    public void trackLoginSendsNewLoginOnlyForASignedInUser() {
        setMetaData("com.welvaren.appsflyer.key", "AF-KEY");
        EventTracker.getInstance().init(activity);
        ShadowLog.clear();

        EventTracker.getInstance().trackLogin(activity);
        assertFalse(logs("Facebook").contains("logEvent NewLogin {NewLogin=}"));

        // Setting userId on the shared user record makes trackLogin treat the user as signed in.
        LoginManager.getInstance().getUserInfo().userId = "42";
        EventTracker.getInstance().trackLogin(activity);
        assertTrue(logs("Facebook").contains("logEvent NewLogin {NewLogin=}"));
        assertTrue(logs("AppsFlyer").contains("trackEvent NewLogin {NewLogin=}"));
        // Resets userId to "0" so the shared record does not keep "42" for later tests.
        LoginManager.getInstance().getUserInfo().userId = "0";
    }
}
