package com.welvaren.sdk.base.login;

/**
 * The bind options: 1000 account bind, 1001 Facebook, 1002 Google, 1003 VK, 8 register and bind,
 * 1004 sign out, 1005 close, 1006 support.
 */
interface BindDialogListener {
    void doSubmit(int msgType);
}
