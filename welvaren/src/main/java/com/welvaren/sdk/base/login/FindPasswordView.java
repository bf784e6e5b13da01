/*
 * Find-password page built on AccountInputView: the account field starts with the last account
 * used, and each button hands the field's trimmed text to the listener.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;

/**
 * Ask for the find-password mail of an account, or open its mailbox.
 */
public class FindPasswordView extends AccountInputView {
    public FindPasswordView(Context context, final FindPasswordListener listener) {
        super(context, "請輸入會員帳號");
        final FindPasswordView view = this;
        accountInput.editText.setText(LoginManager.lastAccount);
        // Both buttons pass TYPE_FIND_PASSWORD as the send type; submit passes an empty captcha.
        addButton("發送信件", v -> listener.onClickSubmit(view, LoginView.TYPE_FIND_PASSWORD, accountInput.text(), ""));
        addButton("登入信箱", v -> listener.onEnterMailBox(view, accountInput.text(), LoginView.TYPE_FIND_PASSWORD));
    }
}
