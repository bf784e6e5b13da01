/*
 * Dismisses the dialog on any button. It opens the register view, passing false, only when the
 * current view is an AccountInputView; otherwise the click does nothing more.
 */
package com.welvaren.sdk.base.login;

import android.content.DialogInterface;

class UnknownAccountRegisterListener implements DialogInterface.OnClickListener {
    final LoginManager manager;

    UnknownAccountRegisterListener(LoginManager loginManager) {
        manager = loginManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (manager.currentView instanceof AccountInputView) {
            manager.showRegisterView(false);
        }
    }
}
