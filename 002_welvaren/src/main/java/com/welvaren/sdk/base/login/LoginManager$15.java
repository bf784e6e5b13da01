package com.welvaren.sdk.base.login;

import android.app.Activity;

import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.NetUtil;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Urls;
import com.welvaren.sdk.base.support.center.SupportCenter;
import com.vk.sdk.VKSdk;

/**
 * Dispatches bind dialog choices by message type. Unknown types do nothing.
 */
class LoginManager$15 implements BindDialogListener
{
    final LoginManager this$0;

    LoginManager$15(LoginManager this$0)
    {
        this.this$0 = this$0;
    }

    @Override
    public void doSubmit(int msgType)
    {
        if (msgType == 1000) {
            this.this$0.showAccountBindView();
        } else if (msgType == 1005) {
            // Here the dialog closes before the listener is notified, the reverse of the order in
            // the bind tip's continue handler.
            this.this$0.closeDialog();
            if (this.this$0.dialogListener != null) {
                this.this$0.dialogListener.onCancel();
            }
        } else if (msgType == 1001) {
            // Facebook, Google and VK bind sign-ins all use request code 7 and sign out of that
            // provider first.
            LoginManager.facebookRequestCode = 7;
            WelvarenSDK.getInstance().facebookLogout();
            WelvarenSDK.getInstance().facebookSignIn((Activity) LoginManager.context, LoginManager.facebookRequestCode);
        } else if (msgType == 1002) {
            WelvarenParameters ssjjsysdk = new WelvarenParameters();
            LoginManager.commonParams.addTo(ssjjsysdk);
            ssjjsysdk.add("tmp_user_name", this.this$0.getCurrentUser().userName);
            ssjjsysdk.add("oauth_token", LoginManager.getInstance().getCurrentUser().token);
            ssjjsysdk.add("bind_tmp_user", "yes");
            String param = Urls.apiHost + "user/google/login?" + NetUtil.encodeUrl(ssjjsysdk);
            LoginManager.googleRequestCode = 7;
            WelvarenSDK.getInstance().googleSignOut((Activity) LoginManager.context);
            WelvarenSDK.getInstance().googleSignInAccount((Activity) LoginManager.context);
        } else if (msgType == 1003) {
            VkLoginHelper.requestCode = 7;
            VKSdk.logout();
            VkLoginHelper.getInstance().login((Activity) LoginManager.context);
        } else if (msgType == 8) {
            this.this$0.showRegisterBindView();
        } else if (msgType == 1004) {
            // Signs out of Google and Facebook before returning to the login view.
            WelvarenSDK.getInstance().googleSignOut((Activity) LoginManager.context);
            WelvarenSDK.getInstance().facebookLogout();
            this.this$0.showLoginView();
        } else if (msgType == 1006) {
            SupportCenter.getInstance().show(LoginManager.context);
        }

    }
}
