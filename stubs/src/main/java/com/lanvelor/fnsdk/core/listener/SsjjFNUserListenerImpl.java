// Stand-in for the FN game SDK core (the host program that loads the adapter): a user listener that hands each call on to another one,
// or only logs it.
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

public class SsjjFNUserListenerImpl implements SsjjFNUserListener {
    private final SsjjFNUserListener listener;

    public SsjjFNUserListenerImpl(SsjjFNUserListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoginSucceed(SsjjFNUser user) {
        LogUtil.i("onLoginSucceed " + user.uid);
        if (listener != null) {
            listener.onLoginSucceed(user);
        }
    }

    @Override
    public void onLoginFailed(String msg) {
        LogUtil.i("onLoginFailed " + msg);
        if (listener != null) {
            listener.onLoginFailed(msg);
        }
    }

    @Override
    public void onLoginCancel() {
        LogUtil.i("onLoginCancel");
        if (listener != null) {
            listener.onLoginCancel();
        }
    }

    @Override
    public void onSwitchUser(SsjjFNUser user) {
        LogUtil.i("onSwitchUser " + user.uid);
        if (listener != null) {
            listener.onSwitchUser(user);
        }
    }

    @Override
    public void onLogout() {
        LogUtil.i("onLogout");
        if (listener != null) {
            listener.onLogout();
        }
    }
}
