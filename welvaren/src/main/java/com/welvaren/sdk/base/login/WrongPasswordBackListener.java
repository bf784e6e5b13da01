/*
 * Handles a click on a dialog's back button; the which argument is ignored, so every button it is
 * attached to records the same event and closes the dialog.
 */
package com.welvaren.sdk.base.login;

import android.content.DialogInterface;

import com.welvaren.sdk.EventTracker;

class WrongPasswordBackListener implements DialogInterface.OnClickListener {
    final LoginManager manager;

    WrongPasswordBackListener(LoginManager loginManager) {
        manager = loginManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Records the back-button event before dismissing; the click does nothing else.
        EventTracker.onEvent(LoginManager.context, "pwd_07", "pwd_hint_back_btn_clicked", "");
        dialog.dismiss();
    }
}
