package com.welvaren.sdk.base.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoginManager$8 implements DialogInterface.OnKeyListener {
    final LoginManager this$0;

    LoginManager$8(LoginManager loginManager) {
        this$0 = loginManager;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Handles only the back key on release (KEYCODE_BACK, ACTION_UP); every other key is left
        // to the dialog.
        if (keyCode != 4 || event.getAction() != 1) {
            return false;
        }
        if (this$0.onBackPressedHandled()) {
            return true;
        }
        // Show types 2 and 3 cancel on the first back press.
        if (this$0.showType == 3 || this$0.showType == 2) {
            LoginCallBack.cancelAll();
            if (this$0.dialogListener != null) {
                this$0.dialogListener.onCancel();
                return false;
            }
            return false;
        } else if (System.currentTimeMillis() - this$0.lastBackTime >= 1000) {
            this$0.lastBackTime = System.currentTimeMillis();
            return true;
        } else {
            LoginCallBack.cancelAll();
            LoginManager.autoLoginUser = null;
            if (this$0.dialogListener != null) {
                this$0.dialogListener.onCancel();
                return false;
            }
            return false;
        }
    }
}
