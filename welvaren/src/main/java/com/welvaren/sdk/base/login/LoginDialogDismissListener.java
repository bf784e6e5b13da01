/*
 * Tells the manager about the dismissal first, then clears the shared static loginDialog, so
 * onLoginDialogDismiss runs while the reference is still set.
 */
package com.welvaren.sdk.base.login;

import android.content.DialogInterface;

class LoginDialogDismissListener implements DialogInterface.OnDismissListener {
    final LoginManager manager;

    LoginDialogDismissListener(LoginManager loginManager) {
        manager = loginManager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        manager.onLoginDialogDismiss();
        LoginManager.loginDialog = null;
    }
}
