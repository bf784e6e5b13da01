package com.welvaren.sdk.base.login;

import android.os.Bundle;

import com.welvaren.net.DialogError;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.sdk.EventTracker;

/**
 * Web dialog listener. Completion goes to onLoginResult with action 11 and the Bundle. Other
 * outcomes are forwarded to dialogListener when it is set, and dropped otherwise.
 */
public class LoginWelvarenDialogListenerImpl implements
        WelvarenDialogListener {
    final LoginManager manager;

    public LoginWelvarenDialogListenerImpl(LoginManager loginManager) {
        manager = loginManager;
    }

    @Override
    public void onComplete(Bundle values) {
        // The bind page logs a bind-success event; every other page logs a login-success event.
        if (LoginManager.currentPage == LoginMainView.PAGE_BIND) {
            EventTracker.onEvent(
                    LoginManager.context,
                    "guest_04",
                    "guest_fb_bind_succeed", "");
        } else {
            EventTracker.onEvent(LoginManager.context, "login_101",
                    "login_fb_succeed", "");
        }
        manager.onLoginResult(11, null, values);
    }

    @Override
    public void onWelvarenException(WelvarenException e) {
        if (manager.dialogListener != null) {
            manager.dialogListener.onWelvarenException(e);
        }
    }

    @Override
    public void onError(DialogError e) {
        if (manager.dialogListener != null) {
            manager.dialogListener.onError(e);
        }
    }

    @Override
    public void onCancel() {
        if (manager.dialogListener != null) {
            manager.dialogListener.onCancel();
        }
    }
}
