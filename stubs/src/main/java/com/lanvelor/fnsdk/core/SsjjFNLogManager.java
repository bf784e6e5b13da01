// Stand-in for the FN game SDK core (the host program that loads the adapter): its event log, which logs each call; getOrderId answers on the main thread's next
// turn, as a request to the FN server would, with an id made from its inputs.
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

public class SsjjFNLogManager {
    private static final SsjjFNLogManager instance = new SsjjFNLogManager();

    public static SsjjFNLogManager getInstance() {
        return instance;
    }

    public void logAppOpen(Activity activity) {
        LogUtil.i("logAppOpen");
    }

    public void logBeforeLogin() {
        LogUtil.i("logBeforeLogin");
    }

    public void getOrderId(String uid, String serverId, String price, String callbackInfo, SsjjFNOrderListener listener) {
        Bundle values = new Bundle();
        values.putString("orderId", "FN" + Integer.toHexString((uid + "|" + serverId + "|" + price + "|" + callbackInfo).hashCode()));
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(values));
    }

    public void logLoginFinish(String uid) {
        LogUtil.i("logLoginFinish " + uid);
    }

    public void logSelectServer(String roleLevel, String uid, String userName, String serverId) {
        LogUtil.i("logSelectServer " + roleLevel + " " + uid + " " + userName + " " + serverId);
    }

    public void logCreateRole(String roleName, String uid, String serverId) {
        LogUtil.i("logCreateRole " + roleName + " " + uid + " " + serverId);
    }

    public void logRoleLevel(String level, String uid, String serverId) {
        LogUtil.i("logRoleLevel " + level + " " + uid + " " + serverId);
    }
}
