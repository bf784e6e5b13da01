/*
 * Collects tracking settings at init and forwards game events to the AppsFlyer and Facebook
 * wrappers, with Adjust also set up. getInstance gives one shared tracker, and init must run
 * before the rest: it stores the context for onAppActivated, reads the keys and currency, and
 * loads the level list that trackLevelUp filters against. init also works out whole days since
 * install and sends a retention event on milestone days, each guarded by a preferences flag so it
 * goes out once. trackEvent is the common path for custom events, including those retention
 * milestones.
 */
package com.welvaren.sdk.analytics;

import android.content.Context;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.welvaren.sdk.CommonUtils;
import com.welvaren.sdk.base.model.UserInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.utils.common.AppInfo;
import com.welvaren.sdk.utils.common.LogUtil2;
import com.welvaren.sdk.utils.prefs.SharedPrefsReader;
import com.welvaren.sdk.utils.prefs.SharedPrefsWriter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that reads tracking settings and forwards events to AppsFlyer and Facebook. It also
 * sends install-retention milestones.
 */
public class EventTracker {

    /**
     * Created lazily by getInstance and kept for the life of the process; nothing here resets it.
     */
    private static EventTracker instance;
    /**
     * Entries from the level_log setting; stays null until init loads a non-null setting, and
     * while null trackLevelUp reports nothing.
     */
    private String[] levelQueue = null;
    private String[] timeQueue = null;

    /**
     * Set only by init; onAppActivated skips Facebook activation while it is still null.
     */
    private Context appContext;

    private String appsFlyerKey = "";
    private String currency = "";

    private final String defaultValue = "";
    private String googleAnalyticsKey = "";

    private Map params;

    private final int retentionLimit = 6;
    private final int minLevel = 1;

    private boolean loggedIn = false;

    private boolean initialized = false;

    private Date lastLoginDate = null;
    private Date lastLaunchDate = null;
    private Date installDate = null;
    private String lastLoginTime = null;
    HashMap eventCounts = new HashMap();

    /**
     * Lazy creation with no locking; every call after the first returns the same tracker with
     * whatever state init has loaded.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    private void initAppsFlyer(Context context, String appsKey, String currency) {
        // A null or empty key skips AppsFlyerTracker.init, so AppsFlyer is not set up on that run.
        if (appsKey != null && !"".equals(appsKey)) {
            AppsFlyerTracker.getInstance().init(context, appsKey);
        }
    }

    private void sendStartupEvents(Context context) {
        // Only sets up the Facebook reporter; no event is sent here.
        FacebookReporter.getInstance().init(context);
    }

    private void logRetentionOnce(Context context, String eventName) {
        // The flag lives in the "welvaren_Log" prefs under the event name and is set only after
        // sending, so each milestone is sent at most once while those prefs persist.
        boolean logged = SharedPrefsReader.getBoolean(context, "welvaren_Log", eventName, false);
        if (!logged) {
            trackEvent(context, eventName);
            LogUtil2.log("WelvarenMedia", "打印留存事件:" + eventName);
            SharedPrefsWriter.putBoolean(context, "welvaren_Log", eventName, true);
        } else {
            LogUtil2.log("WelvarenMedia", "已经打印过改留存事件:" + eventName);
        }
    }


    private void loadLevelQueue(Context context) {
        String level = CommonUtils.getString(context, "level_log");
        LogUtil2.log("等级队列为：" + level);
        if (level != null) {
            // "5-10-20" becomes {"5","10","20"}. A null setting leaves the queue null.
            levelQueue = level.split("-");
        }
    }

    private void loadTimeQueue(Context context) {
        String gameTime = CommonUtils.getString(context, "game_time_log");
        LogUtil2.log("获取的时间列表：" + gameTime);
        if (gameTime != null) {
            timeQueue = gameTime.split("-");
        }
    }

    private void logRetentionByDays(Context context) {
        // Install time and now are both milliseconds since the epoch, so their difference divided
        // by a day's milliseconds gives whole days.
        long installTime = AppInfo.getInstallTime(context);
        long todayTime = new Date().getTime();

        // Integer division truncates: 36 hours gives 1 and 71 hours gives 2. Only days 1, 3, 5, 7,
        // 14 and 30 fire, and only if init runs on that day.
        int daysFromInstall = (int) ((todayTime - installTime) / (24 * 60 * 60 * 1000));
        LogUtil2.log("installTime:" + installTime + ",daysFromInstall:" + daysFromInstall);
        switch (daysFromInstall) {
            case 1:
                logRetentionOnce(context, "retention_1");
                break;
            case 3:
                logRetentionOnce(context, "retention_3");
                break;
            case 5:
                logRetentionOnce(context, "retention_5");
                break;
            case 7:
                logRetentionOnce(context, "retention_7");
                break;
            case 14:
                logRetentionOnce(context, "retention_14");
                break;
            case 30:
                logRetentionOnce(context, "retention_30");
                break;
            default:
                break;
        }
    }


    /**
     * All steps share one try block, so a failure skips every later step and is only logged.
     * Facebook is set up before AppsFlyer.
     */
    public void init(Context context) {
        try {
            // Kept so onAppActivated can activate Facebook later without being given a context.
            appContext = context;
            params = new HashMap();
            // getCurrency returns this value; it is empty until init runs.
            appsFlyerKey =  CommonUtils.getString(context, "com.welvaren.appsflyer.key");
            currency =  CommonUtils.getString(context, "com.welvaren.appsflyer.currency");
            googleAnalyticsKey =  CommonUtils.getString(context, "com.welvaren.google.analytics");

            sendStartupEvents(context);
            initAppsFlyer(context, appsFlyerKey, currency);
            AdjustTracker.getInstance().init(context);
            // Both lists are read again on each init call, so a changed setting takes effect the
            // next time init runs.
            loadLevelQueue(context);
            loadTimeQueue(context);
            logRetentionByDays(context);
        } catch (Exception e) {
            LogUtil2.error("Media类初始化失败：" + e.toString());
        }
    }

    public void trackLevelUp(Context context, String level) {
        if (levelQueue != null && levelQueue.length > 0) {
            //基本
            if ("uk".equalsIgnoreCase(levelQueue[0])) {
                LogUtil2.log("打AF，FB角色升级日志：" + level);
                AppsFlyerTracker.getInstance().trackLevel(context, level);
                FacebookReporter.getInstance().trackLevelUp(context, level);
            } else{
                for (int i = 0; i < levelQueue.length; i++) {
                    // A level listed twice is reported twice.
                    if (level.equalsIgnoreCase(levelQueue[i])) {
                        LogUtil2.log("打AF，FB角色升级日志：" + level);
                        AppsFlyerTracker.getInstance().trackLevel(context, level);
                        FacebookReporter.getInstance().trackLevelUp(context, level);
                    }
                }
            }

        } else {
            LogUtil2.log("不需要打点AF FB角色升级日志" + level);
        }
    }

    public void onAppActivated() {
        // activateApp needs the context stored by init; before init this call does nothing.
        if (appContext != null) {
            AppEventsLogger.activateApp(appContext);
        }
    }

    public void trackLogin(Context context) {

        // The user is read from LoginManager at call time, so nothing is reported until login has
        // set userInfo.
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        Log.i("WelvarenMedia", "userInfo:"+ (userInfo == null ? null : userInfo.userId +","+userInfo.userName));
        // userId "0" counts as not logged in, and nothing is sent.
        if (userInfo == null || userInfo.userId.equals("0")) {
            return;
        }
        // Both networks get the new-login event back to back; no local flag stops a repeat on
        // later calls.
        AppsFlyerTracker.getInstance().trackNewLogin(context);
        FacebookReporter.getInstance().trackNewLogin(context);
        Log.i("WelvarenMedia", "打点新登日志");
    }

    /**
     * Sends the name unchanged to AppsFlyer, then Facebook, with no parameters; retention
     * milestones also go through here.
     */
    public void trackEvent(Context context, String eventName) {
        AppsFlyerTracker.getInstance().trackCustomEvent(context,eventName);
        FacebookReporter.getInstance().trackCustomEvent(context,eventName);
    }

    public String getCurrency() {
        return currency;
    }
}
