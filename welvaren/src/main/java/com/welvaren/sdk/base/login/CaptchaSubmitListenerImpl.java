/*
 * Resubmits a login or register attempt once a captcha is entered. It picks a progress message
 * from the action of the captcha dialog's tag, shows progress, and calls login with a new tag that
 * carries the captcha.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.sdk.MessageProvider;

class CaptchaSubmitListenerImpl implements CaptchaSubmitListener {
    final LoginManager manager;

    CaptchaSubmitListenerImpl(LoginManager loginManager) {
        manager = loginManager;
    }

    public void onSubmit(String captcha) {
        String showMsg;
        LoginTag tag = manager.captchaDialog.getLoginTag();
        // Actions 4, 5 and 6 request the same message key, as do 1, 2 and 3; 7 and 8 each have
        // their own.
        if (tag.action == 4 || tag.action == 6) {
            showMsg = MessageProvider.get("\u8a3b\u518a\u4e2d...");
        } else if (tag.action == 5) {
            showMsg = MessageProvider.get("\u8a3b\u518a\u4e2d...");
        } else if (tag.action == 1 || tag.action == 2) {
            showMsg = MessageProvider.get("\u767b\u5165\u4e2d...");
        } else if (tag.action == 3) {
            showMsg = MessageProvider.get("\u767b\u5165\u4e2d...");
        } else if (tag.action == 8) {
            showMsg = MessageProvider.get("\u8a3b\u518a\u5e76\u7ed1\u5b9a\u4e2d...");
        } else if (tag.action == 7) {
            showMsg = MessageProvider.get("\u767b\u5165\u5e76\u7ed1\u5b9a\u4e2d...");
        } else {
            // Any other action shows progress with an empty message.
            showMsg = "";
        }
        manager.showProgress(showMsg);
        // The dialog's own tag is not given the captcha; only the new LoginTag built from it is.
        LoginTag newTag = new LoginTag(manager, tag);
        newTag.captcha = captcha;
        manager.login(newTag);
    }
}
