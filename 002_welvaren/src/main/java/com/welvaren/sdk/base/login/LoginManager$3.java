package com.welvaren.sdk.base.login;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Root layout that sets the login dialog window to MATCH_PARENT (-1) in both directions every time
 * the window regains focus.
 */
class LoginManager$3 extends FrameLayout {
    final LoginManager this$0;

    LoginManager$3(LoginManager loginManager, Context context) {
        super(context);
        this$0 = loginManager;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && LoginManager.loginDialog != null) {
            WindowManager.LayoutParams params = LoginManager.loginDialog.getWindow().getAttributes();
            params.width = -1;
            params.height = -1;
            LoginManager.loginDialog.getWindow().setAttributes(params);
        }
    }
}
