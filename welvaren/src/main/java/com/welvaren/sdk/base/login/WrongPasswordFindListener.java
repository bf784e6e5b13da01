/*
 * A button on the wrong-password dialog that dismisses it and opens find-password, carrying over
 * the account typed on the main page.
 */
package com.welvaren.sdk.base.login;

import android.content.DialogInterface;

class WrongPasswordFindListener implements DialogInterface.OnClickListener {
    final LoginManager manager;

    WrongPasswordFindListener(LoginManager loginManager) {
        manager = loginManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With no main page, lastAccount keeps its old value.
        if (manager.loginMainView != null) {
            LoginManager.lastAccount = manager.loginMainView.accountInput.editText.getText().toString();
        }
        manager.showFindPassword();
    }
}
