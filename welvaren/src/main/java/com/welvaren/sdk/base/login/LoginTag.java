package com.welvaren.sdk.base.login;

/**
 * One login request: the account, its action (1 login, 4 register, 7 login and bind, 8 register
 * and bind), the guest to bind and the captcha.
 */
class LoginTag {
    final LoginManager manager;
    String name;
    String psw;
    int action;
    String game_user;
    String need_bind;
    String game_bind_suid;
    String captcha;

    LoginTag(LoginManager loginManager) {
        manager = loginManager;
    }

    LoginTag(LoginManager loginManager, LoginTag tag) {
        manager = loginManager;
        name = tag.name;
        psw = tag.psw;
        action = tag.action;
        game_user = tag.game_user;
        need_bind = tag.need_bind;
        game_bind_suid = tag.game_bind_suid;
        captcha = tag.captcha;
    }
}
