package com.welvaren.sdk.base.login;

import android.content.DialogInterface;

class LoginManager$24 implements DialogInterface.OnClickListener {
    final LoginManager this$0;

    LoginManager$24(LoginManager loginManager) {
        this$0 = loginManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this$0.currentView instanceof AccountInputView) {
            // Goes back only from the account input view; elsewhere the click just closes the
            // dialog.
            this$0.goBack();
        }
    }
}
