package com.welvaren.sdk.base.login;

import android.content.Context;

/**
 * A page where the user types an account.
 */
public class AccountInputView extends ViewBase {
    final InputField accountInput;

    public AccountInputView(Context context, String hint) {
        super(context);
        accountInput = addInput("帳號", hint, false);
    }
}
