/*
 * A lazily created singleton that holds the current activity, a default server id and the plugin
 * listener. init stores the client id and channel on WelvarenSDK and starts login, event tracking
 * and ads. It starts DatabaseUtil at once, or asks for storage permission and leaves that to
 * onRequestPermissionsResult. Sign-ins go through LoginManager with a wrapped listener that calls
 * notifyPlugin after the game's own onComplete. pay launches Google Play Billing and posts the
 * purchase as an order; only the server's JSON code 0 turns it into success and reports it to
 * three trackers.
 */
package com.welvaren.net;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.welvaren.recorder.LiveSession;
import com.welvaren.recorder.ScreenRecorder;
import com.welvaren.sdk.Urls;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.analytics.AdjustTracker;
import com.welvaren.sdk.analytics.AppsFlyerTracker;
import com.welvaren.sdk.analytics.EventTracker;
import com.welvaren.sdk.analytics.FacebookReporter;
import com.welvaren.sdk.base.advertising.WelvarenAdManager;
import com.welvaren.sdk.base.database.DatabaseUtil;
import com.welvaren.sdk.base.database.DeviceInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The SDK's facade for a game: init, sign-in, pay, the game's role logs and the activity's
 * lifecycle.
 */
public class Welvaren {
    private static final int STORAGE_REQUEST_CODE = 7001;
    private static Welvaren instance;

    /**
     * The last activity given to init, authorize or switchUser; onRequestPermissionsResult starts
     * DatabaseUtil with it, so it stays null until one of them has run.
     */
    private Activity activity;
    /**
     * Set through setServerId; sendOrder uses it only when the trade info has no serverId of its
     * own.
     */
    private String serverId;
    private WelvarenPluginListener pluginListener;

    /**
     * The lock makes concurrent first calls share one instance; the static init writes its
     * activity onto this same instance.
     */
    public static synchronized Welvaren getInstance() {
        if (instance == null) {
            instance = new Welvaren();
        }
        return instance;
    }

    public static String getBaseVersion() {
        return WelvarenSDK.SDK_VERSION;
    }

    /**
     * Keeps the game's client id and channel (common parameters of every request) and starts the
     * SDK's parts: analytics, ads, the login manager and, once storage is answered for, the
     * push-message cache.
     */
    public static void init(Activity activity, String clientId, String clientKey, String googlePublicKey, String channel) {
        getInstance().activity = activity;
        WelvarenSDK.mClientId = clientId;
        WelvarenSDK.mChannel = channel;
        LoginManager.getInstance().init(activity);
        EventTracker.getInstance().init(activity);
        WelvarenAdManager.getInstance().init(activity);
        // With the permission already granted the cache starts now. Otherwise it starts only when
        // the game passes the system's answer to onRequestPermissionsResult.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            DatabaseUtil.init(activity);
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
        }
    }

    public void getWelvarenDid(Activity activity, SsjjHaiWaiListener listener) {
        // Answers at once on the caller's thread, with code 0, the device id as the message and
        // null params.
        listener.onCallback(0, DeviceInfo.getInstance(activity).deviceId, null);
    }

    public void authorize(Activity activity, WelvarenDialogListener listener) {
        this.activity = activity;
        // The wrapped listener passes every result through unchanged and adds the plugin notice on
        // completion.
        LoginManager.getInstance().authorize(activity, signInListener(listener));
    }

    public void switchUser(Activity activity, WelvarenDialogListener listener) {
        this.activity = activity;
        LoginManager.getInstance().switchUser(activity, signInListener(listener));
    }

    /**
     * The caller's listener, which first lets the plugin show once a user is signed in.
     */
    private WelvarenDialogListener signInListener(final WelvarenDialogListener listener) {
        return new WelvarenDialogListener() {
            @Override
            public void onComplete(Bundle values) {
                // The game's onComplete runs before notifyPlugin, so the game has the sign-in
                // before the plugin listener hears of it. Error, cancel and exception never notify
                // the plugin.
                listener.onComplete(values);
                notifyPlugin();
            }

            @Override
            public void onError(DialogError e) {
                listener.onError(e);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onWelvarenException(WelvarenException e) {
                listener.onWelvarenException(e);
            }
        };
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setPluginListener(WelvarenPluginListener listener) {
        pluginListener = listener;
        // A listener set after a sign-in is told at once. A listener set before one is told when
        // that sign-in completes.
        notifyPlugin();
    }

    private void notifyPlugin() {
        // Both a listener and a logged-in user are needed; with either one missing nothing is
        // told.
        if (pluginListener != null && LoginManager.getInstance().getUserInfo().isLogin()) {
            pluginListener.onSuccess();
        }
    }

    /**
     * Buys tradeInfo.sku on Google Play; a paid purchase is sent to the server as an order, and
     * the purchase succeeds once the server accepts it.
     */
    public void pay(final Activity activity, final WelvarenTradeInfo tradeInfo, final SsjjPurchaseCallBackListener listener) {
        // Each call builds its own BillingClient, whose update listener alone decides the
        // purchase's outcome.
        BillingClient client = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                // A non-OK response, a null list and an empty list all fail the purchase. With
                // several purchases only the first is sent as the order.
                if (responseCode != BillingClient.BillingResponse.OK || purchases == null || purchases.isEmpty()) {
                    listener.onPurchaseFailure();
                    return;
                }
                sendOrder(activity, tradeInfo, purchases.get(0), listener);
            }
        }).build();
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(tradeInfo.sku).build());
    }

    private void sendOrder(final Activity activity, final WelvarenTradeInfo tradeInfo, Purchase purchase,
                           final SsjjPurchaseCallBackListener listener) {
        RequestParams params = new RequestParams();
        // The common parameters go in first, then the order's own body parameters.
        LoginManager.requestHelper.addCommonParams(params);
        params.addBodyParameter("oauth_token", LoginManager.getInstance().getLoginInfo().oauthToken);
        params.addBodyParameter("order_id", purchase.getOrderId());
        params.addBodyParameter("purchase_token", purchase.getPurchaseToken());
        params.addBodyParameter("sku", tradeInfo.sku);
        params.addBodyParameter("money", tradeInfo.money);
        // The trade info's serverId takes precedence; without one, the id from setServerId is
        // sent, which is null if setServerId was never called.
        params.addBodyParameter("server_id", tradeInfo.serverId != null ? tradeInfo.serverId : serverId);
        params.addBodyParameter("role_id", tradeInfo.roleId);
        params.addBodyParameter("role_level", tradeInfo.roleLevel);
        params.addBodyParameter("callback_info", tradeInfo.callbackInfo);
        new HttpUtils().send(HttpMethod.POST, Urls.apiHost + "pay/google/order", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                try {
                    // Only a JSON body whose code is 0 counts as accepted. Another code falls
                    // through to onPurchaseFailure, and so does a body that is not JSON or has no
                    // code, since getInt then throws JSONException.
                    if (new JSONObject(responseInfo.result).getInt("code") == 0) {
                        // The money string is reported to AppsFlyer, Facebook and Adjust before
                        // the game hears of the success.
                        AppsFlyerTracker.getInstance().trackPurchase(activity, tradeInfo.money);
                        FacebookReporter.getInstance().trackPurchase(activity, tradeInfo.money);
                        AdjustTracker.getInstance().trackPurchase(tradeInfo.money);
                        listener.onPurchaseSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onPurchaseFailure();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onPurchaseFailure();
            }
        });
    }

    public void loginServerLog(Activity activity, Map<String, Object> params) {
        // A missing key becomes the text "null" through String.valueOf, and that text is what gets
        // tracked.
        AppsFlyerTracker.getInstance().trackLoginServer(activity, String.valueOf(params.get("event_select_service")));
    }

    public void createRoleLog(Activity activity, Map<String, Object> params) {
        AppsFlyerTracker.getInstance().trackCreateRole(activity);
        FacebookReporter.getInstance().trackCreateRole(activity, String.valueOf(params.get("event_role_name")));
    }

    public void roleLevelLog(Activity activity, Map<String, Object> params) {
        // The level is passed on as text, so a level of 5 in the map gives "5".
        EventTracker.getInstance().trackLevelUp(activity, String.valueOf(params.get("event_role_level")));
    }

    public void exitSuccessLog(Activity activity, Map<String, Object> params) {
        EventTracker.getInstance().trackEvent(activity, "exit_success");
    }

    /**
     * Signs the user out of the SDK and of Facebook and Google, then tells the listener.
     */
    public void authLogout(Activity activity, WelvarenLogoutListener listener) {
        // The SDK's own logout comes first, then Facebook and Google; a null listener is allowed
        // and is simply not told.
        LoginManager.getInstance().logout();
        WelvarenSDK.getInstance().facebookLogout();
        WelvarenSDK.getInstance().googleSignOut(activity);
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onStart() {
        EventTracker.getInstance().onAppActivated();
    }

    public void onResume() {
        WelvarenAdManager.getInstance().onResume();
    }

    public void onPause() {
        WelvarenAdManager.getInstance().onPause();
    }

    public void onStop() {
        DebugUtil.debug("Welvaren", "onStop");
    }

    /**
     * Ends what the SDK runs for the activity: the live stream.
     */
    public void onDestroy() {
        // The flag is cleared after stopping, so a second onDestroy does not stop the recorder
        // again.
        if (LiveSession.liveStarted) {
            ScreenRecorder.getInstance().stop();
            LiveSession.liveStarted = false;
        }
    }

    /**
     * Hands an activity result to the sign-ins and to the live stream's screen capture (10001).
     */
    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to WelvarenSDK; only request code 10001 also reaches the screen
        // recorder.
        WelvarenSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            ScreenRecorder.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The answer to the storage request of init: the push-message cache starts, in the folder
     * the answer allows.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any answer that names the storage permission starts DatabaseUtil, whether granted or
        // denied and whatever the request code. Without an activity stored by init or a sign-in,
        // nothing starts.
        for (String permission : permissions) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && activity != null) {
                DatabaseUtil.init(activity);
            }
        }
    }
}
