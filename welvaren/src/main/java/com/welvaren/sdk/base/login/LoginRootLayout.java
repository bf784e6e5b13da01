package com.welvaren.sdk.base.login;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Root layout that sets the login dialog window to MATCH_PARENT in both directions every time
 * the window regains focus.
 */
class LoginRootLayout extends FrameLayout {
    final LoginManager manager;

    LoginRootLayout(LoginManager loginManager, Context context) {
        super(context);
        manager = loginManager;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && LoginManager.loginDialog != null) {
            WindowManager.LayoutParams params = LoginManager.loginDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            LoginManager.loginDialog.getWindow().setAttributes(params);
        }
    }
}
