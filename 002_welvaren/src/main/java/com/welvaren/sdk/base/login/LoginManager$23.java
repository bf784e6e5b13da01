package com.welvaren.sdk.base.login;

import android.content.DialogInterface;

class LoginManager$23 implements DialogInterface.OnClickListener {
    final LoginManager this$0;

    LoginManager$23(LoginManager loginManager) {
        this$0 = loginManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this$0.currentView instanceof AccountInputView) {
            // Acts only when the account input view is current; otherwise the click just
            // dismisses.
            LoginManager.access$4000(this$0, false);
        }
    }
}
