package com.welvaren.sdk.base.login;

import android.app.Activity;

import com.welvaren.sdk.WelvarenSDK;

class LoginManager$14 implements BindTipListener
{
    final LoginManager this$0;

    LoginManager$14(LoginManager this$0)
    {
        this.this$0 = this$0;
    }

    @Override
    public void onClickContinue()
    {
        // Continue counts as a cancel for the caller, who is notified before the dialog closes.
        if (this.this$0.dialogListener != null) {
            this.this$0.dialogListener.onCancel();
        }

        this.this$0.closeDialog();
    }

    @Override
    public void onClickFBSubmit()
    {
        // Request code 7 is the same code the bind dialog uses for its sign-ins.
        LoginManager.facebookRequestCode = 7;
        WelvarenSDK.getInstance().facebookLogout();
        WelvarenSDK.getInstance().facebookSignIn((Activity) LoginManager.context, LoginManager.facebookRequestCode);
    }
}
