/*
 * Wraps the IronSource mediation SDK for rewarded video ads. init reads the IronSource app key
 * from configuration and starts the SDK only when a key is present. onPause and onResume forward
 * lifecycle calls only after that. showRewardedVideoAd installs a listener bound to the caller's
 * callback and then shows the ad, or reports failure at once if none is ready. The callback gets
 * code 0 with the placement and reward details when the user earns the reward, and code 1 with
 * null params on show failure or unavailability.
 */
package com.welvaren.sdk.base.advertising;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.CommonUtils;
import com.welvaren.sdk.MessageProvider;

import java.util.HashMap;

public class WelvarenAdManager {
    private static WelvarenAdManager mWelvarenAdManager;

    public static final String ADS_TYPE_REWARDED_VIDEO = "rewarded_video_ads";

    /**
     * Platform name placed in the ad-open parameters as adcid.
     */
    private static final String AD_PLATFORM = "ironsource";//平台ID
    /**
     * This is the configuration key that CommonUtils.getString looks up, not the app key itself.
     */
    private static final String IRONSOURCE_APP_KEY = "com.welvaren.ironsource.appkey";

    private static final String IRONSOURCE_PLACEMENT_NAME = "placementName";
    private static final String IRONSOURCE_PLACEMENT_ID = "placementId";
    private static final String IRONSOURCE_REWARD_NAME = "rewardName";
    private static final String IRONSOURCE_REWARD_AMOUNT = "rewardAmount";

    private static final String LOG_AD_CLICK = "ad_click";

    private Activity mActivity = null;
    /**
     * Set only when a non-empty app key was found, so lifecycle forwarding stays off when
     * IronSource was never initialized.
     */
    private boolean isInit = false;

    public static WelvarenAdManager getInstance() {
        if (mWelvarenAdManager == null) {
            synchronized (WelvarenAdManager.class) {
                if (mWelvarenAdManager == null) {
                    mWelvarenAdManager = new WelvarenAdManager();
                }
            }
        }
        return mWelvarenAdManager;
    }

    public void init(Activity activity) {
        mActivity = activity;
        // An empty or missing key leaves IronSource uninitialized and isInit false, so onPause and
        // onResume then do nothing.
        String appKey = CommonUtils.getString(mActivity, IRONSOURCE_APP_KEY);
        if (!TextUtils.isEmpty(appKey)) {
            IronSource.init(activity, appKey);
            isInit = true;
        }
    }

    public boolean isRewardedVideoAvailable() {
        // This queries IronSource directly without checking isInit.
        return IronSource.isRewardedVideoAvailable();
    }

    public void onPause() {
        if (isInit && mActivity != null) {
            IronSource.onPause(mActivity);
        }
    }

    public void onResume() {
        if (isInit && mActivity != null) {
            IronSource.onResume(mActivity);
        }
    }

    public void showRewardedVideoAd(final String placementName, final String position,
                                    final SsjjHaiWaiListener callBack) {
        // The listener is set on IronSource globally, so each call replaces the previous one and
        // only the latest caller's callback receives results.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                // 参数仅组装，未上报
                HashMap<String, String> params = new HashMap<>();
                params.put("adid", placementName);
                params.put("adcid", AD_PLATFORM);
                params.put("adtype", ADS_TYPE_REWARDED_VIDEO);
                params.put("position", position);
            }

            @Override
            public void onRewardedVideoAdStarted() {
            }

            @Override
            public void onRewardedVideoAdEnded() {
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                params.add(IRONSOURCE_PLACEMENT_NAME, placement.getPlacementName());
                // Numeric values are turned into strings by concatenation, for example a reward
                // amount of 10 becomes "10", because the params hold strings.
                params.add(IRONSOURCE_PLACEMENT_ID, placement.getPlacementId() + "");
                params.add(IRONSOURCE_REWARD_NAME, placement.getRewardName());
                params.add(IRONSOURCE_REWARD_AMOUNT, placement.getRewardAmount() + "");
                if (callBack != null) {
                    callBack.onCallback(0, MessageProvider.translate("成功"), params);
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                Log.i("IntegrationHelper", "onRewardedVideoAdShowFailed:" + error.getErrorMessage());
                if (callBack != null) {
                    callBack.onCallback(1, MessageProvider.translate("失败"), null);
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
            }
        });
        // When no ad is ready, the failure callback fires synchronously and the listener just
        // installed stays in place unused.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(placementName);
        } else {
            if (callBack != null) {
                callBack.onCallback(1, MessageProvider.translate("失败"), null);
            }
        }
    }
}
