package com.welvaren.sdk.base.login;

import com.welvaren.sdk.base.model.UserInfo;

/**
 * Runs the SDK's login dialog and holds the signed-in user.
 */
public class LoginManager {
    private static LoginManager instance;

    private UserInfo userInfo = new UserInfo();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
