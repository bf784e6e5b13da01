/*
 * Builds the register-and-bind page as a column of account field, password field, agreement
 * checkbox and three buttons, and hands each click to the listener, which reads isAgreed and the
 * fields to decide what to do.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.widget.CheckBox;

/**
 * Register a new account and bind the signed-in guest to it.
 */
public class RegisterBindView extends ViewBase {
    final InputField nameInput;
    final InputField pswInput;
    final CheckBox agree;

    public RegisterBindView(Context context, final RegisterBindViewListener listener) {
        super(context);
        final RegisterBindView view = this;
        nameInput = addInput("帳號", "請輸入用戶名或郵箱", false);
        pswInput = addInput("密碼", "請輸入6-32位密碼", true);
        agree = addAgreement();
        // The field text is read when the button is clicked, not when the page is built, so the
        // listener gets what was typed by then.
        addButton("會員規章", v -> listener.onClickSubmit(view, LoginView.TYPE_AGREEMENT, nameInput.text(), pswInput.text()));
        addButton("註冊並綁定", v -> listener.onClickSubmit(view, LoginView.TYPE_REG_BIND, nameInput.text(), pswInput.text()));
        addButton("返回", v -> listener.onBackClick());
    }

    public boolean isAgreed() {
        return agree.isChecked();
    }
}
