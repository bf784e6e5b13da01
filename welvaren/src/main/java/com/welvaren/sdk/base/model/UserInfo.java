package com.welvaren.sdk.base.model;

/**
 * A user of the SDK as the server describes it. userId (the suid) is "0" while nobody is signed in;
 * a guest has no account and may need binding to one.
 */
public class UserInfo {
    public String userId = "0";
    public String suid;
    public String userName;
    public String account;
    public String token;
    public String oauthToken;
    public boolean bindNeeded;

    public boolean isLogin() {
        return suid != null && !"0".equals(userId);
    }

    public boolean needBind() {
        return bindNeeded;
    }

    public boolean hasAccount() {
        return account != null && account.length() > 0;
    }
}
