/*
 * Receives the register-and-bind page's back click and typed submissions.
 */
package com.welvaren.sdk.base.login;

/**
 * The register-and-bind page.
 */
interface RegisterBindViewListener {
    void onBackClick();

    void onClickSubmit(RegisterBindView view, int type, String name, String psw);
}
