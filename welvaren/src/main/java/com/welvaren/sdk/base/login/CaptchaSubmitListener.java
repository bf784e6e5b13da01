package com.welvaren.sdk.base.login;

/**
 * The captcha dialog's submit.
 */
interface CaptchaSubmitListener {
    void onSubmit(String captcha);
}
