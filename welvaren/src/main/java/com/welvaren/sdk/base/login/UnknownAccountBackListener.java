/*
 * Dismisses the dialog on any button. It calls goBack only when the current view is an
 * AccountInputView; from any other view the click does nothing more.
 */
package com.welvaren.sdk.base.login;

import android.content.DialogInterface;

class UnknownAccountBackListener implements DialogInterface.OnClickListener {
    final LoginManager manager;

    UnknownAccountBackListener(LoginManager loginManager) {
        manager = loginManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (manager.currentView instanceof AccountInputView) {
            manager.goBack();
        }
    }
}
