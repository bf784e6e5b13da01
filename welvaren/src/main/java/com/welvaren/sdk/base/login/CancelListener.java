package com.welvaren.sdk.base.login;

/**
 * A dialog closed by the user.
 */
interface CancelListener {
    void onCancel();
}
