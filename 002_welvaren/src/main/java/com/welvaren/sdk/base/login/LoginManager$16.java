package com.welvaren.sdk.base.login;

import com.welvaren.sdk.MessageProvider;

/**
 * Captcha submit handler: shows a progress message chosen by the stored tag's action, then retries
 * that action with the entered captcha.
 */
class LoginManager$16 implements CaptchaSubmitListener {
    final LoginManager this$0;

    LoginManager$16(LoginManager loginManager) {
        this$0 = loginManager;
    }

    public void onSubmit(String findCode) {
        String showMsg;
        LoginManager$LoginTag tag = (LoginManager$LoginTag) this$0.captchaDialog.getLoginTag();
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
            // Unknown actions show an empty progress message, but the retry still runs.
            showMsg = "";
        }
        this$0.showProgress(showMsg);
        // The captcha goes on a new tag built from the stored one, not on the stored tag itself.
        LoginManager$LoginTag newTag = new LoginManager$LoginTag(this$0, tag);
        newTag.captcha = findCode;
        LoginManager.access$2800(this$0, newTag);
    }
}
