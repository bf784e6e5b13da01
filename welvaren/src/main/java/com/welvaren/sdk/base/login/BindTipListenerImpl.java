/*
 * Handles the bind tip. Continue cancels through the dialog listener and closes the dialog, and
 * the Facebook button restarts sign-in with request code 7.
 */
package com.welvaren.sdk.base.login;

import android.app.Activity;

import com.welvaren.sdk.WelvarenSDK;

class BindTipListenerImpl implements BindTipListener
{
    final LoginManager manager;

    BindTipListenerImpl(LoginManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onClickContinue()
    {
        if (manager.dialogListener != null) {
            manager.dialogListener.onCancel();
        }

        // The dialog is closed even when no listener is set.
        manager.closeDialog();
    }

    @Override
    public void onClickFBSubmit()
    {
        LoginManager.facebookRequestCode = 7;
        WelvarenSDK.getInstance().facebookLogout();
        WelvarenSDK.getInstance().facebookSignIn((Activity) LoginManager.context, LoginManager.facebookRequestCode);
    }
}
