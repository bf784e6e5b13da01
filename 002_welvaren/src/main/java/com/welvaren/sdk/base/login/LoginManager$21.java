package com.welvaren.sdk.base.login;

import android.content.DialogInterface;

class LoginManager$21 implements DialogInterface.OnClickListener {
    final LoginManager this$0;

    LoginManager$21(LoginManager loginManager) {
        this$0 = loginManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this$0.loginMainView != null) {
            // Stores the typed account in the static lastAccount before switching to the
            // find-password view.
            LoginManager.lastAccount = this$0.loginMainView.accountInput.editText.getText().toString();
        }
        this$0.showFindPassword();
    }
}
