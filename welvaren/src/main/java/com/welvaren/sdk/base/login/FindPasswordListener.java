/*
 * Callbacks of the find-password view: sending the password-reset mail, and opening the mailbox
 * for the entered address.
 */
package com.welvaren.sdk.base.login;

/**
 * The find-password page.
 */
interface FindPasswordListener {
    void onClickSubmit(FindPasswordView view, int sendType, String mailAddress, String captchaCode);

    void onEnterMailBox(FindPasswordView view, String mailAddress, int sendType);
}
