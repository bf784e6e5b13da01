/*
 * Sends three kinds of Adjust events whose ids are read by init. Each track method goes ahead only
 * after init has run and while Adjust reports itself enabled. It then looks up its id, sends the
 * event if the id passes StringUtils.isValid, and otherwise logs an error.
 */
package com.welvaren.sdk.analytics;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.welvaren.sdk.CommonUtils;
import com.welvaren.sdk.utils.common.LogUtil2;
import com.welvaren.sdk.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AdjustTracker {

    private static AdjustTracker instance;

    /**
     * Set only by init and never cleared, so every track method logs an error and sends nothing
     * until init has run.
     */
    private boolean enabled = false;

    private Map<String, String> eventParams;

    public static AdjustTracker getInstance() {
        if (instance == null) {
            instance = new AdjustTracker();
        }
        return instance;
    }

    /**
     * Reads the three event ids from the app's settings and turns the tracker on.
     */
    public void init(Context context) {
        // Each init replaces the map, reading one value through CommonUtils.getString for each of
        // the three tags.
        eventParams = new HashMap<>();
        for (String tag : new String[]{"finishGuide", "openGameEvent", "purchaseEvent"}) {
            eventParams.put(tag, CommonUtils.getString(context, tag));
        }
        enabled = true;
    }

    public void trackFinishGuide(String contentId) {

        if (enabled && Adjust.isEnabled()) {

            String finishGuideTag = "finishGuide";
            String eventId = "";
            if (eventParams != null) {
                // A missing key gives null here, which then goes through the same validity check
                // as any other id.
                eventId = eventParams.get(finishGuideTag);
            }
            if (StringUtils.isValid(eventId)) {
                AdjustEvent event = new AdjustEvent(eventId);

                // The caller's contentId is attached as the callback parameter "contentid".
                event.addCallbackParameter("contentid", contentId);

                Adjust.trackEvent(event);

                LogUtil2.log("WelvarenAdjustSdk","adjust 执行finishGuide事件成功,contentId:" + contentId);

            } else {
                LogUtil2.error("finishGuide 的eventId 为空");
            }

        } else {
            LogUtil2.error("finishGuide事件错误，没有启动Adjust或未加入jar包");
        }

    }

    public void trackOpenGame() {

        if (enabled && Adjust.isEnabled()) {

            String openGameEventTag = "openGameEvent";
            String eventId = "";
            if (eventParams != null) {
                eventId = eventParams.get(openGameEventTag);
            }
            if (StringUtils.isValid(eventId)) {
                AdjustEvent event = new AdjustEvent(eventId);

                // The openGame callback parameter is always sent with an empty value.
                event.addCallbackParameter("openGame", "");
                Adjust.trackEvent(event);
                LogUtil2.log("WelvarenAdjustSdk","adjust 执行openGameEvent 成功...");
            } else {
                LogUtil2.error("传入的openGameEvent eventId为空...");
            }


        } else {
            LogUtil2.error("openGameEvent事件错误，没有启动Adjust或未加入jar包");
        }

    }

    public void trackPurchase(String amount) {
        if (enabled && Adjust.isEnabled()) {

            String purchaseEventTag = "purchaseEvent";
            String eventId = "";
            if (eventParams != null) {
                eventId = eventParams.get(purchaseEventTag);
            }
            // Both the event id and the amount must pass the check, or nothing is sent.
            if (StringUtils.isValid(eventId) && StringUtils.isValid(amount)) {
                AdjustEvent event = new AdjustEvent(eventId);

                // The amount must parse as a decimal, for example "4.99" gives 4.99; a non-numeric
                // string makes Double.valueOf throw NumberFormatException out of this method. The
                // currency comes from EventTracker.
                event.setRevenue(Double.valueOf(amount), EventTracker.getInstance().getCurrency());
                Adjust.trackEvent(event);
                LogUtil2.log("WelvarenAdjustSdk","Adjust 执行purchaseEvent事件成功,amount:" +amount);
            } else {
                LogUtil2.error("purchaseEvent事件 传入的参数有错误");
            }


        } else {
            LogUtil2.error("purchaseEvent事件错误，没有启动Adjust或未加入jar包");
        }
    }
}
