/*
 * Back-key handler of the login dialog; returning true consumes the key, false lets the dialog
 * handle it itself. The manager first gets a chance to step back through its pages. After that,
 * show type 3 and the switch-user dialog cancel at once, while other show types, authorize
 * included, need a second press within 1000 ms, and the first press is only recorded.
 */
package com.welvaren.sdk.base.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoginDialogKeyListener implements DialogInterface.OnKeyListener {
    final LoginManager manager;

    LoginDialogKeyListener(LoginManager loginManager) {
        manager = loginManager;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Handles only the back key on release; every other key is left to the dialog.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (manager.onBackPressedHandled()) {
            return true;
        }
        // Show type 3 and the switch-user dialog cancel on the first back press.
        if (manager.showType == 3 || manager.showType == LoginManager.SHOW_SWITCH_USER) {
            LoginCallBack.cancelAll();
            if (manager.dialogListener != null) {
                manager.dialogListener.onCancel();
                return false;
            }
            return false;
        } else if (System.currentTimeMillis() - manager.lastBackTime >= 1000) {
            manager.lastBackTime = System.currentTimeMillis();
            return true;
        } else {
            LoginCallBack.cancelAll();
            // Clearing autoLoginUser makes the next authorize open the dialog instead of signing
            // in automatically.
            LoginManager.autoLoginUser = null;
            if (manager.dialogListener != null) {
                manager.dialogListener.onCancel();
                return false;
            }
            return false;
        }
    }
}
