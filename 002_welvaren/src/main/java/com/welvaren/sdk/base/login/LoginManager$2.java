package com.welvaren.sdk.base.login;

import android.content.DialogInterface;

/**
 * Runs the dismiss hook first, then clears the static loginDialog reference.
 */
class LoginManager$2 implements DialogInterface.OnDismissListener {
    final LoginManager this$0;

    LoginManager$2(LoginManager loginManager) {
        this$0 = loginManager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this$0.onLoginDialogDismiss();
        LoginManager.loginDialog = null;
    }
}
