package com.welvaren.sdk.base.login;

/**
 * The find-password page.
 */
interface FindPasswordListener {
    void onClickSubmit(FindPasswordView view, int sendtype, String mailAddress, String captchaCode);

    void onEnterMailBox(FindPasswordView view, String mailAddress, int sendtype);
}
