package com.welvaren.sdk.base.login;

import android.os.Bundle;

import com.welvaren.net.DialogError;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.sdk.EventTracker;

/**
 * Web dialog listener. Completion goes to access$3100 with action 11 and the Bundle. Other
 * outcomes are forwarded to dialogListener when it is set, and dropped otherwise.
 */
public class LoginManager$LoginWelvarenDialogListenerImpl implements
        WelvarenDialogListener {
    final LoginManager this$0;

    public LoginManager$LoginWelvarenDialogListenerImpl(LoginManager loginManager) {
        this$0 = loginManager;
    }

    @Override
    public void onComplete(Bundle values) {
        // Page 2 logs a bind-success event; every other page logs a login-success event.
        if (LoginManager.currentPage == 2) {
            EventTracker.onEvent(
                    LoginManager.context,
                    "guest_04",
                    "guest_fb_bind_succeed", "");
        } else {
            EventTracker.onEvent(LoginManager.context, "login_101",
                    "login_fb_succeed", "");
        }
        LoginManager.access$3100(this$0, 11, null, values);
    }

    @Override
    public void onWelvarenException(WelvarenException e) {
        if (this$0.dialogListener != null) {
            this$0.dialogListener.onWelvarenException(e);
        }
    }

    @Override
    public void onError(DialogError e) {
        if (this$0.dialogListener != null) {
            this$0.dialogListener.onError(e);
        }
    }

    @Override
    public void onCancel() {
        if (this$0.dialogListener != null) {
            this$0.dialogListener.onCancel();
        }
    }
}
