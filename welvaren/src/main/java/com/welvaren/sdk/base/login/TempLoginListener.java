/*
 * Receives the guest-login result for LoginManager. Success passes the JSON to onLoginResult with
 * 2 as its first argument. Failure hides progress and, in standard mode, shows the error and
 * restores the login view; in other modes it picks a message or a third-party relogin by error
 * code. Both outcomes release tempUserManager.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.sdk.Lang;
import com.welvaren.sdk.base.util.StringUtil;
import com.welvaren.sdk.base.util.ToastUtil;

import org.json.JSONObject;

class TempLoginListener implements OnTempUserLoginListener
{
    final LoginManager manager;

    TempLoginListener(LoginManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onLoginFail(String errorMsg, int errorCode)
    {
        manager.hideProgress();
        manager.tempUserManager = null;

        if(LoginManager.isStandardMode){
            // An empty message is replaced by a default localized text.
            if(StringUtil.isEmpty(errorMsg))
                errorMsg = Lang.get("\u904a\u5ba2\u767b\u5165\u5931\u8d25\uff0c\u8bf7\u7528\u8a3b\u518a\u6216\u8005\u7528\u6b63\u5f0f\u5e10\u53f7\u767b\u9304\uff01");
            ToastUtil.show(LoginManager.context,errorMsg);

            if(LoginManager.loginDialog != null){
                // A hidden dialog is reopened on the login view, while a showing one keeps its
                // login view, reset to the main type with input enabled. Both paths then report
                // the error code, and with no dialog only the toast appears.
                if(!LoginManager.loginDialog.isShowing()){
                    manager.showDialog();
                    manager.showLoginView();
                    manager.showTempLoginFailed(errorCode);
                }else{
                    if(manager.loginView != null){
                        manager.loginView.setType(LoginView.TYPE_MAIN);
                        manager.loginView.reset();
                        manager.loginView.setInputEnabled(true);
                    }
                    manager.showTempLoginFailed(errorCode);
                }
            }
            return;
        }

        manager.showLoginView();
        // Code 2003 has its own message. Codes 2002 and 2004 relogin with the last third-party
        // info when it is valid, and any other code, or missing valid info, gets the generic
        // failure toast.
        if(errorCode == 2003){
            errorMsg = Lang.get("\u60a8\u5df2\u7d81\u5b9aFacebook\u5e33\u865f\uff0c\u8acb\u4f7f\u7528Facebook\u5e33\u865f\u767b\u5165\uff01");
            ToastUtil.showLong(LoginManager.context,errorMsg);
        }else if(errorCode == 2004 || errorCode == 2002){
            if(manager.lastThirdParty != null && manager.lastThirdParty.isValid()){
                manager.reloginThirdParty(manager.lastThirdParty.loginInfo);
            }else{
                errorMsg = Lang.get("遊客登入失敗，請使用Facebook帳號登入！");
                ToastUtil.showLong(LoginManager.context,errorMsg);
            }
        }else{
            errorMsg = Lang.get("遊客登入失敗，請使用Facebook帳號登入！");
            ToastUtil.showLong(LoginManager.context,errorMsg);
        }
    }

    @Override
    public void onLoginSuccess(JSONObject jsonObject)
    {
        manager.hideProgress();
        manager.onLoginResult(2,jsonObject,null);
        manager.tempUserManager = null;
    }
}
