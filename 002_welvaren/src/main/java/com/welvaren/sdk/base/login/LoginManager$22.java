package com.welvaren.sdk.base.login;

import android.content.DialogInterface;

import com.welvaren.sdk.EventTracker;

class LoginManager$22 implements DialogInterface.OnClickListener {
    final LoginManager this$0;

    LoginManager$22(LoginManager loginManager) {
        this$0 = loginManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Records the back-button event before dismissing; the click does nothing else.
        EventTracker.onEvent(LoginManager.context, "pwd_07", "pwd_hint_back_btn_clicked", "");
        dialog.dismiss();
    }
}
