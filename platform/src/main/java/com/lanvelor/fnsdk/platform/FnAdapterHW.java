/*
 * Adapts the FN SDK adapter contract onto the Welvaren SDK. Init, login, account switching,
 * payment, role and server logging, exit and activity lifecycle calls go to
 * Welvaren.getInstance(), and Welvaren callbacks come back as FN listener calls. Subclasses supply
 * credentials, ids, country and flags through the abstract getters, and the constructor copies the
 * game id, platform id and tag into FNConfig. Most entry points move to the UI thread and store
 * the activity in mActivity, which later callbacks, exit and the log calls read, so init or login
 * must run first. mUid holds the current account, which the switch check compares against and the
 * log calls send.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListenerImpl;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.platform.test.FNTestDialog;
import com.welvaren.net.DialogError;
import com.welvaren.net.Plugin;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.net.WelvarenPluginListener;
import com.welvaren.net.WelvarenTradeInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is package-private, so only classes in this package can extend the adapter.
 */
public abstract class FnAdapterHW extends SsjjFNAdapter
{
    /**
     * Set by a successful login, by a switch to a different account and by logLoginFinish. It
     * starts null, so the first switch callback with a non-null suid always counts as a new
     * account.
     */
    private String mUid;
    /**
     * Starts as an SsjjFNUserListenerImpl built with null, so the login callbacks have a target
     * before the game calls setUserListener.
     */
    private SsjjFNUserListener mUserListener = new SsjjFNUserListenerImpl(null);
    /**
     * Set on the UI thread by init, login and pay. Read by the switch toasts, the floating plugin,
     * exit, the platform exit dialog and the Welvaren log events.
     */
    private Activity mActivity;

    /**
     * Receives the result of the Welvaren authorize started in login. Success packs the bundle
     * fields into an SsjjFNUser, and both errors and SDK exceptions become onLoginFailed with
     * different message prefixes.
     */
    private WelvarenDialogListener mLoginListener = new WelvarenDialogListener() {
        @Override
        public void onComplete(Bundle values) {
            String username = values.getString("username");//用户名
            String timestamp = values.getString("timestamp");//时间戳
            String signStr = values.getString("signStr");//签名串
            String suid = values.getString("suid");//游戏内部用户ID
            String suidSignStr = values.getString("suidSignStr");//验证suid的签名串
            String isNewGameUser = values.getString("isNewGameUser");//新用户/老用户标志
            String serverLastLogin = values.getString("serverLastLogin");

            LogUtil.i("username: " + username);
            LogUtil.i("timestamp: " + timestamp);
            LogUtil.i("signStr: " + signStr);
            LogUtil.i("suid: " + suid);
            LogUtil.i("suidSignStr: " + suidSignStr);
            LogUtil.i("isNewGameUser: " + isNewGameUser);
            LogUtil.i("serverLastLogin: " + serverLastLogin);

            //获取到各种信息
            SsjjFNUser user = toUser(username, timestamp, signStr, suid, suidSignStr, isNewGameUser, serverLastLogin);
            // Recorded before the listener runs, so a later switch callback that reports this suid
            // is treated as no change.
            mUid = user.uid;
            if (mUserListener != null) {
                mUserListener.onLoginSucceed(user);
            }
        }
        @Override
        public void onError(final DialogError e) {
            if (mUserListener != null) {
                mUserListener.onLoginFailed("登錄錯誤： "+e.getMessage());
            }
        }
        @Override
        public void onCancel() {
            if (mUserListener != null) {
                mUserListener.onLoginCancel();
            }
        }
        @Override
        public void onWelvarenException(WelvarenException e) {
            if (mUserListener != null) {
                mUserListener.onLoginFailed("登錄異常： "+e.getMessage());
            }
        }
    };

    /**
     * Receives the result of Welvaren switchUser. Unlike login, failures only show a toast and
     * cancel does nothing, so the game's listener hears only about a switch to a different
     * account.
     */
    private WelvarenDialogListener mSwitchListener = new WelvarenDialogListener() {
        @Override
        public void onComplete(Bundle values) {
            String username = values.getString("username");//用户名
            String timestamp = values.getString("timestamp");//时间戳
            String signStr = values.getString("signStr");//签名串
            String suid = values.getString("suid");//游戏内部用户ID
            String suidSignStr = values.getString("suidSignStr");//验证suid的签名串
            String isNewGameUser = values.getString("isNewGameUser");//新用户/老用户标志
            String serverLastLogin = values.getString("serverLastLogin");

            LogUtil.i("username: " + username);
            LogUtil.i("timestamp: " + timestamp);
            LogUtil.i("signStr: " + signStr);
            LogUtil.i("suid: " + suid);
            LogUtil.i("suidSignStr: " + suidSignStr);
            LogUtil.i("isNewGameUser: " + isNewGameUser);
            LogUtil.i("serverLastLogin: " + serverLastLogin);

            // For example, with mUid "1001" a returned suid "1001" is only logged, while "1002"
            // updates mUid and fires onSwitchUser.
            if (TextUtils.equals(suid, mUid)) {
                LogUtil.i("相同帐号，不回调");
            } else {
                //获取到各种信息
                SsjjFNUser user = toUser(username, timestamp, signStr, suid, suidSignStr, isNewGameUser, serverLastLogin);
                mUid = user.uid;
                if (mUserListener != null) {
                    mUserListener.onSwitchUser(user);
                }
            }
        }
        @Override
        public void onError(final DialogError e) {
            // Builds the toast from mActivity, so an earlier init, login or pay must have set it.
            Toast.makeText(mActivity.getApplicationContext(), "Auth errors : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel() {
        }
        @Override
        public void onWelvarenException(WelvarenException e) {
            Toast.makeText(mActivity.getApplicationContext(), "Auth errors2 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Fills the shared FNConfig fields from the subclass getters, so toUser and other readers of
     * FNConfig see this adapter's ids. These getters run before subclass field initialisers, so
     * they must not depend on subclass instance state.
     */
    FnAdapterHW() {
        FNConfig.fn_gameId = getGameId();
        FNConfig.fn_platformId = getPlatformId();
        FNConfig.fn_platformTag = getPlatformTag();
    }

    /**
     * Lists the optional functions this adapter answers for. showGameCenter is listed only when
     * FNConfigHaiwaiSea.isDebug is set, which matches the debug dialog in showGameCenter. The
     * permission-result name is served through invoke.
     */
    @Override
    public boolean isSurportFunc(String funName) {
        if (FNConfigHaiwaiSea.isDebug) {
            return isIn(funName,
                    SsjjFNTag.FUNC_switchUser,
                    SsjjFNTag.FUNC_showGameCenter,
                    SsjjFNTag.FUNC_showPlatformExitDialog,
                    "onRequestPermissionsResult");
        } else {
            return isIn(funName,
                    SsjjFNTag.FUNC_switchUser,
                    SsjjFNTag.FUNC_showPlatformExitDialog,
                    "onRequestPermissionsResult");
        }
    }

    /**
     * Returns true only for onRequestPermissionsResult, which it forwards. Any other name returns
     * false, telling the caller the call was not handled here.
     */
    @Override
    public boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        boolean handled = true;
        if (TextUtils.equals("onRequestPermissionsResult", funcName)) {
            onRequestPermissionsResult(activity, params, listener);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * On the UI thread this stores the activity, sets the language, shows the splash and
     * initialises Welvaren for the country, then requests the device id. initListener.onSucceed is
     * called only from the device-id callback and is posted to the main looper, so it runs on the
     * main thread whatever thread the SDK uses.
     */
    @Override
    public void init(final Activity activity, final SsjjFNInitListener initListener) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mActivity = activity;

                initLang(activity);

                // In debug builds, the second log channel is turned on and the first is turned
                // off.
                if (FNConfigHaiwaiSea.isDebug){
                    FNLog2Manager.getInstance().setEnableLog2(true);
                    FNLog2Manager.getInstance().setDisableLog1(true);
                }

                SsjjFNSplashManager.showSplash(activity);

                initSeaSdk(activity);

                Welvaren.getInstance().getWelvarenDid(activity, new SsjjHaiWaiListener() {
                    public void onCallback(int code, String did, SsjjHaiWaiParams params) {
                        // The version and device id go into the log extras before logAppOpen, so
                        // the app-open record carries them.
                        FNLog2Manager.getInstance().putExtData("sdkver", Welvaren.getBaseVersion());
                        FNLog2Manager.getInstance().putExtData("did", did);

                        SsjjFNLogManager.getInstance().logAppOpen(activity);

                        Handler mainThreadHandler = new Handler(activity.getMainLooper());
                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initListener.onSucceed();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Called from init before getWelvarenDid, so Welvaren is set up with the subclass client id,
     * key and Google public key before the device id is requested.
     */
    private void initSeaSdk(Activity activity) {
        // Country 1 initialises with channel "4" and country 2 with "7". Any other value skips
        // Welvaren.init entirely.
        switch (getCountry()) {
            case 1:
                LogUtil.i("Switch to hk sdk");
                Welvaren.init(activity, getClientId(), getClientKey(), getGooglePublicKey(), "4");
                break;
            case 2:
                LogUtil.i("Switch to ru sdk");
                Welvaren.init(activity, getClientId(), getClientKey(), getGooglePublicKey(), "7");
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the default listener, and every later login, switch and logout result goes to the
     * new one.
     */
    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        mUserListener = listener;
    }

    @Override
    public void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The pre-login log is written before authorize starts. The result arrives in
                // mLoginListener.
                SsjjFNLogManager.getInstance().logBeforeLogin();

                mActivity = activity;
                Welvaren.getInstance().authorize(activity, mLoginListener);
            }
        });
    }

    /**
     * Builds the user handed to the game. uid is suid, name is username, and ext is a JSON string
     * holding every SDK field plus a fixed sdkVersion and the FN platform and game ids from
     * FNConfig. JSONObject.put with a null value removes the key, so absent bundle fields are left
     * out of ext.
     */
    private SsjjFNUser toUser(String username, String timestamp, String signStr, String suid, String suidSignStr, String isNewGameUser, String serverLastLogin) {
        JSONObject obj = new JSONObject();
        try {

            obj.put("username", username);
            obj.put("timestamp", timestamp);
            obj.put("signStr", signStr);
            obj.put("suid", suid);
            obj.put("suidSignStr", suidSignStr);
            obj.put("isNewGameUser", isNewGameUser);
            obj.put("serverLastLogin", serverLastLogin);
            obj.put("sdkVersion", "1.0.0.0");

            obj.put("fnpid", FNConfig.fn_platformId);
            obj.put("fngid", FNConfig.fn_gameId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SsjjFNUser user = new SsjjFNUser();
        user.uid = suid;  // 接入方可提供用户统一id，self中的uid将被提交至FN
        user.name = username;   // 用户名称，将被提交到FN
        user.ext = obj.toString(); //额外参数，输出日志使用。

        return user;
    }

    /**
     * Only notifies the user listener. No Welvaren call is made here.
     */
    @Override
    public void logout(Activity activity) {
        mUserListener.onLogout();
    }

    @Override
    public void switchUser(final Activity activity) {
        // The result arrives in mSwitchListener, which reports only a change of account.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Welvaren.getInstance().switchUser(activity, mSwitchListener);
            }
        });
    }

    /**
     * Latest FN order id in the form orderId_uid. It is shared by all pay calls and overwritten by
     * each one that fetches an order.
     */
    private String mFNSDKOrderId = "";
    @Override
    public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
        activity.runOnUiThread(new Runnable() {
            private boolean hasOrderId;
            public void run() {
                mActivity = activity;

                String callbackInfo = productInfo.callbackInfo;
                // The FN order id is only requested when the subclass asks for FN server access,
                // and the pay goes on once it has come. Otherwise the game's callback info is sent
                // as is.
                if (needAccessFNServer()) {
                    if (!hasOrderId) {
                        final Runnable pay = this;
                        SsjjFNLogManager.getInstance().getOrderId(productInfo.uid, productInfo.serverId, productInfo.price, productInfo.callbackInfo, new SsjjFNOrderListener() {
                            @Override
                            public void onException(SsjjFNException e) {
                                Log.d("mFNSDKOrderId", String.valueOf(e.getMessage()));
                                if (listener != null) {
                                    // If fetching the order fails, only the pay listener is told,
                                    // and Welvaren pay is never started.
                                    listener.onFailed(e.getMessage());
                                }
                            }
                            @Override
                            public void onCompleted(Bundle values) {
                                mFNSDKOrderId = values.getString("orderId")+"_"+productInfo.uid;
                                hasOrderId = true;
                                // Reposts this same Runnable. With hasOrderId now true it skips
                                // the fetch and goes on to build the trade.
                                activity.runOnUiThread(pay);
                            }
                        });
                        return;
                    }
                    // For example, orderId "A9", uid "u1" and callbackInfo "cb" give the callback
                    // info "A9_u1SSJJcb".
                    callbackInfo = mFNSDKOrderId + "SSJJ" + productInfo.callbackInfo;
                }

                // The server id is set here and again by showFloat, so Welvaren has it before the
                // purchase starts.
                Welvaren.getInstance().setServerId(productInfo.serverId);

                WelvarenTradeInfo tradeInfo = new WelvarenTradeInfo();

                tradeInfo.roleLevel = productInfo.level;
                tradeInfo.roleId = productInfo.roleId;
                tradeInfo.money = productInfo.price;
                tradeInfo.serverId = productInfo.serverId;

                tradeInfo.callbackInfo = callbackInfo;

                tradeInfo.sku = productInfo.productId;
                tradeInfo.GWPublicKey = getGooglePublicKey();

                tradeInfo.isShowMC = true;

                // Registers the plugin listener with this product's server and level before the
                // purchase starts.
                showFloat(productInfo.serverId, productInfo.level);

                // Maps the purchase result to the pay listener. Failure carries only a fixed
                // message with no detail from the SDK.
                Welvaren.getInstance().pay(activity, tradeInfo, new SsjjPurchaseCallBackListener() {
                    @Override
                    public void onPurchaseSuccess() {
                        if (listener != null) {
                            listener.onSucceed();
                        }
                    }

                    @Override
                    public void onPurchaseFailure() {
                        if (listener != null) {
                            listener.onFailed("充值失敗");
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the server id and registers a plugin listener. The floating plugin appears on mActivity
     * only when Welvaren calls onSuccess. A level that does not parse, such as null or "Lv5",
     * falls back to 1.
     */
    private void showFloat(final String serverId, final String roleLevel){
        Welvaren.getInstance().setServerId(serverId);
        Welvaren.getInstance().setPluginListener(new WelvarenPluginListener() {
            @Override
            public void onSuccess() {
                int userLevel = 1;
                try {
                    userLevel = Integer.parseInt(roleLevel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Plugin.getInstance().show(mActivity, userLevel);
            }
        });
    }

    /**
     * A null or blank uid keeps the previous mUid. The second log channel is switched off while
     * the FN login-finish record is written, and it is turned on again afterwards whatever its
     * earlier state.
     */
    @Override
    public void logLoginFinish(String uid) {
        if (uid != null && uid.trim().length() > 0) {
            this.mUid = uid;
        }

        FNLog2Manager.getInstance().setEnableLog2(false);
        SsjjFNLogManager.getInstance().logLoginFinish(uid);
        FNLog2Manager.getInstance().setEnableLog2(true);
    }

    /**
     * Cached role and server details. Each log call below overwrites only the fields it receives.
     */
    private String mRoleId = "";
    private String mRoleName = "";
    private String mRoleLevel = "1";
    private String mServerId = "";
    private String mServerName = "";

    /**
     * Writes the FN log with the current mUid, then sends the server id as a Welvaren event
     * through mActivity.
     */
    @Override
    public void logSelectServer(String roleLevel, String userName, String serverId) {
        mRoleLevel = roleLevel;
        mServerId = serverId;

        SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, userName, serverId);
        Map<String, Object> params = new HashMap<>();
        params.put("event_select_service", serverId);
        Welvaren.getInstance().loginServerLog(mActivity, params);
    }

    /**
     * The FN log gets the role name, mUid and server id. The Welvaren event gets only the role
     * name and id.
     */
    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        mRoleId = roleId;
        mRoleName = roleName;
        mServerId = serverId;
        mServerName = serverName;

        SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
        Map<String, Object> params = new HashMap<>();
        params.put("event_role_name", roleName);
        params.put("event_role_id", roleId);
        Welvaren.getInstance().createRoleLog(mActivity, params);
    }

    /**
     * Besides both logs, this refreshes the floating plugin with the new level.
     */
    @Override
    public void logRoleLevel(String level, String serverId) {
        mRoleLevel = level;
        mServerId = serverId;

        SsjjFNLogManager.getInstance().logRoleLevel(level, mUid, serverId);
        Map<String, Object> params = new HashMap<>();
        params.put("event_role_level", level);
        Welvaren.getInstance().roleLevelLog(mActivity, params);

        showFloat(serverId, level);
    }

    /**
     * Writes no log. It only caches the role details and registers the floating plugin for this
     * server and level.
     */
    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        mRoleId = roleId;
        mRoleName = roleName;
        mRoleLevel = roleLevel;
        mServerId = serverId;
        mServerName = serverName;

        showFloat(serverId, roleLevel);
    }

    /**
     * Uses mActivity, so init or login must have run. On the UI thread it calls Welvaren
     * onDestroy, then logs the exit, then completes the listener.
     */
    @Override
    public void exit(final SsjjFNExitListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Welvaren.getInstance().onDestroy();
                Welvaren.getInstance().exitSuccessLog(mActivity, null);
                if (listener != null) {
                    listener.onCompleted();
                }
            }
        });
    }

    /**
     * Runs Welvaren authLogout and turns its onLogout into listener.onExit. No other outcome
     * reaches the listener.
     */
    @Override
    public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Welvaren.getInstance().authLogout(mActivity, new WelvarenLogoutListener() {
                    @Override
                    public void onLogout() {
                        if (listener != null) {
                            listener.onExit();
                        }
                    }
                });
            }
        });
    }

    /**
     * The superclass behaviour always runs. The test dialog is added only in debug builds.
     */
    @Override
    public void showGameCenter(Activity activity) {
        super.showGameCenter(activity);
        if (FNConfigHaiwaiSea.isDebug) {
            FNTestDialog dialog = new FNTestDialog(activity);
            dialog.show();
        }
    }

    /**
     * Lifecycle events reach Welvaren only for start, resume, pause and stop. Restart, destroy,
     * new intent and saved state go only to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
        Welvaren.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Welvaren.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Welvaren.getInstance().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Welvaren.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes activity results to Welvaren, which can rely on them for flows it started, such as
     * authorize or pay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Welvaren.getInstance().doOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * A missing requestCode defaults to 0, and missing arrays default to empty ones. Values that
     * are present are cast directly, so they must be a String[] and an int[], or the cast throws
     * ClassCastException.
     */
    private void onRequestPermissionsResult(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        int requestCode = params.get("requestCode", 0);
        String[] permissions = {};
        int[] grantResults = {};

        Object obj = params.getObj("permissions");
        if (obj != null) {
            permissions = (String[])obj;
        }

        obj = params.getObj("grantResults");
        if (obj != null) {
            grantResults = (int[])obj;
        }

        Welvaren.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The client id and key are passed to Welvaren.init.
     */
    protected abstract String getClientId();

    protected abstract String getClientKey();

    /**
     * The game id, platform id and tag are read once by the constructor into FNConfig.
     */
    protected abstract String getGameId();

    protected abstract String getPlatformId();

    protected abstract String getPlatformTag();

    /**
     * Used both in Welvaren.init and in every trade sent by pay.
     */
    protected abstract String getGooglePublicKey();

    /**
     * Called first in init, before the splash and the SDK setup.
     */
    protected abstract void initLang(Activity activity);

    protected abstract void initThirdSDK(Activity activity, final SsjjFNInitListener initListener);

    protected abstract boolean isDebug();

    /**
     * Chooses the Welvaren.init branch in initSeaSdk.
     */
    protected abstract int getCountry();

    /**
     * Decides whether pay fetches an FN order id and adds it to the callback info before paying.
     */
    protected abstract boolean needAccessFNServer();
}
