// Stand-in for the IronSource SDK (an ad service): logs what it is handed under tag "IronSource".
// No video is ready unless a test's own call to setRewardedVideo makes one ready; showing it plays
// the listener's callbacks and rewards that placement.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static RewardedVideoListener listener;
    private static Placement readyVideo;

    public static void init(Activity activity, String appKey) {
        Log.i("IronSource", "init " + appKey);
    }

    public static void onPause(Activity activity) {
        Log.i("IronSource", "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i("IronSource", "onResume");
    }

    public static void setRewardedVideoListener(RewardedVideoListener videoListener) {
        listener = videoListener;
    }

    public static void setRewardedVideo(Placement placement) {
        readyVideo = placement;
    }

    public static boolean isRewardedVideoAvailable() {
        return readyVideo != null;
    }

    public static void showRewardedVideo(String placementName) {
        Log.i("IronSource", "showRewardedVideo " + placementName);
        Placement video = readyVideo;
        readyVideo = null;
        if (listener == null) {
            return;
        }
        if (video == null || !video.getPlacementName().equals(placementName)) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError("no video for " + placementName));
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
        listener.onRewardedVideoAdEnded();
        listener.onRewardedVideoAdRewarded(video);
        listener.onRewardedVideoAdClosed();
    }
}
