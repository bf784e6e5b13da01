// Stand-in for the FN game SDK core (the host program that loads the adapter).
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

public interface SsjjFNUserListener {
    void onLoginSucceed(SsjjFNUser user);

    void onLoginFailed(String msg);

    void onLoginCancel();

    void onSwitchUser(SsjjFNUser user);

    void onLogout();
}
