/*
 * Closing a notice dialog counts as completing it: the bundle given at construction goes to the
 * manager's dialogListener.
 */
package com.welvaren.sdk.base.login;

import android.os.Bundle;

class NoticeCancelListener implements CancelListener {
    final LoginManager manager;
    final Bundle result;

    NoticeCancelListener(LoginManager loginManager, Bundle bundle) {
        manager = loginManager;
        result = bundle;
    }

    @Override
    public void onCancel() {
        // With no listener, the result is dropped.
        if (manager.dialogListener != null) {
            manager.dialogListener.onComplete(result);
        }
    }
}
