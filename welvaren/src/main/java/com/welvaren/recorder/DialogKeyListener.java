/*
 * Dismisses the loading dialog when Back is released and consumes that release. The press and
 * every other key return false, so the dialog handles them as usual.
 */
package com.welvaren.recorder;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back, on release, closes the loading dialog.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final LoadingDialog loadingDialog;

    DialogKeyListener(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            loadingDialog.dismiss();
            return true;
        }
        return false;
    }
}
