/*
 * Checks how the ad manager reports a rewarded-video show to its callback. Each test passes
 * `this::record` as the callback, and the assertions read the (code, message, params) triples it
 * collected. Whatever placement was last handed to `IronSource.setRewardedVideo` decides the
 * outcome. A matching placement name gives code 0 with the placement's values as strings. No
 * placement, or one with a different name, gives code 1 with null params.
 */
package com.welvaren.sdk.base.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.welvaren.net.SsjjHaiWaiParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelvarenAdManagerTest {
    /**
     * One entry per callback, holding code, message and params in that order. JUnit makes a new
     * instance for each test method, so the list starts empty in every test.
     */
    private final List<Object[]> results = new ArrayList<>();

    /**
     * The code is autoboxed to Integer here. That is why `assertEquals(0, result[0])` with an int
     * literal compares equal Integer objects.
     */
    private void record(int code, String msg, SsjjHaiWaiParams params) {
        results.add(new Object[]{code, msg, params});
    }

    @Test
    public void aRewardComesBackAsCodeZeroWithThePlacementsValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WelvarenAdManager.getInstance().init(activity);
        // The placement carries id 7 and reward amount 50. Both come back below as the strings "7"
        // and "50", so the params hold text, not numbers.
        IronSource.setRewardedVideo(new Placement(7, "DefaultRewardedVideo", "coins", 50));

        WelvarenAdManager.getInstance().showRewardedVideoAd("DefaultRewardedVideo", "shop", this::record);

        // One show call must produce exactly one callback.
        assertEquals(1, results.size());
        assertEquals(0, results.get(0)[0]);
        SsjjHaiWaiParams params = (SsjjHaiWaiParams) results.get(0)[2];
        assertEquals("DefaultRewardedVideo", params.get("placementName"));
        assertEquals("7", params.get("placementId"));
        assertEquals("coins", params.get("rewardName"));
        assertEquals("50", params.get("rewardAmount"));
    }

    @Test
    public void noVideoReadyOrAFailedShowGivesCodeOne() {
        // The first show runs with no placement set in this test. The second runs with a placement
        // named "Other", which does not match the requested name. Both must report code 1 and null
        // params.
        WelvarenAdManager.getInstance().showRewardedVideoAd("DefaultRewardedVideo", "shop", this::record);
        IronSource.setRewardedVideo(new Placement(7, "Other", "coins", 50));
        WelvarenAdManager.getInstance().showRewardedVideoAd("DefaultRewardedVideo", "shop", this::record);

        assertEquals(2, results.size());
        for (Object[] result : results) {
            assertEquals(1, result[0]);
            assertNull(result[2]);
        }
    }

    @Test
    public void withoutAnAppKeyPauseAndResumeDoNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built directly instead of through getInstance. Pause and resume must then leave no log
        // lines under the "IronSource" tag.
        WelvarenAdManager manager = new WelvarenAdManager();
        manager.init(activity);
        manager.onPause();
        manager.onResume();
        assertTrue(ShadowLog.getLogsForTag("IronSource").isEmpty());
    }
}
