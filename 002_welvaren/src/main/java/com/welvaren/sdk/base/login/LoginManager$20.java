package com.welvaren.sdk.base.login;

import android.os.Bundle;

/**
 * Cancelling still reports completion: the captured Bundle is passed to onComplete.
 */
class LoginManager$20 implements CancelListener {
    final LoginManager this$0;
    final Bundle val$result;

    LoginManager$20(LoginManager loginManager, Bundle bundle) {
        this$0 = loginManager;
        val$result = bundle;
    }

    @Override
    public void onCancel() {
        if (this$0.dialogListener != null) {
            this$0.dialogListener.onComplete(this.val$result);
        }
    }
}
