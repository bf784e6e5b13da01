package com.welvaren.sdk.base.login;

/**
 * The last sign-in through a social account: its login page, which holds the provider's token and
 * is worth opening again for an hour.
 */
class ThirdPartyLogin {
    final String loginInfo;
    private final long time = System.currentTimeMillis();

    ThirdPartyLogin(String loginInfo) {
        this.loginInfo = loginInfo;
    }

    boolean isValid() {
        return System.currentTimeMillis() - time < 60 * 60 * 1000L;
    }
}
