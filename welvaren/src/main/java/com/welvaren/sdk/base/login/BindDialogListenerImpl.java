/*
 * Dispatches the bind dialog's submit codes to LoginManager actions. These show the bind or
 * register-bind view, close the dialog, restart a third-party sign-in for binding, return to the
 * login view, or open the support center. Codes it does not match do nothing.
 */
package com.welvaren.sdk.base.login;

import android.app.Activity;

import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.NetUtil;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Urls;
import com.welvaren.sdk.base.support.center.SupportCenter;
import com.vk.sdk.VKSdk;

class BindDialogListenerImpl implements BindDialogListener
{
    /**
     * Instance state comes through this manager; static state such as context and request codes is
     * read from LoginManager directly.
     */
    final LoginManager manager;

    BindDialogListenerImpl(LoginManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void doSubmit(int msgType)
    {
        if (msgType == 1000) {
            manager.showAccountBindView();
        } else if (msgType == 1005) {
            // The dialog closes before the listener's onCancel runs, and the call is skipped when
            // no listener is set.
            manager.closeDialog();
            if (manager.dialogListener != null) {
                manager.dialogListener.onCancel();
            }
        } else if (msgType == 1001) {
            // Request code 7 is stored and then passed to facebookSignIn; logging out first means
            // sign-in starts with no Facebook session.
            LoginManager.facebookRequestCode = 7;
            WelvarenSDK.getInstance().facebookLogout();
            WelvarenSDK.getInstance().facebookSignIn((Activity) LoginManager.context, LoginManager.facebookRequestCode);
        } else if (msgType == 1002) {
            // The query carries the common params and the current user's name and token, with
            // bind_tmp_user set to yes.
            WelvarenParameters params = new WelvarenParameters();
            LoginManager.commonParams.addTo(params);
            params.add("tmp_user_name", manager.getCurrentUser().userName);
            params.add("oauth_token", LoginManager.getInstance().getCurrentUser().token);
            params.add("bind_tmp_user", "yes");
            String loginUrl = Urls.apiHost + "user/google/login?" + NetUtil.encodeUrl(params);
            LoginManager.googleRequestCode = 7;
            // Code 7 is set in shared static state before Google is signed out and sign-in begins.
            WelvarenSDK.getInstance().googleSignOut((Activity) LoginManager.context);
            WelvarenSDK.getInstance().googleSignInAccount((Activity) LoginManager.context);
        } else if (msgType == 1003) {
            VkLoginHelper.requestCode = 7;
            VKSdk.logout();
            VkLoginHelper.getInstance().login((Activity) LoginManager.context);
        } else if (msgType == 8) {
            manager.showRegisterBindView();
        } else if (msgType == 1004) {
            WelvarenSDK.getInstance().googleSignOut((Activity) LoginManager.context);
            WelvarenSDK.getInstance().facebookLogout();
            manager.showLoginView();
        } else if (msgType == 1006) {
            SupportCenter.getInstance().show(LoginManager.context);
        }

    }
}
