/*
 * Handles the register-bind view. Back returns to bind options. Submit validates the form and,
 * when the logged-in current user still needs binding, sends a LoginTag with action 8 that carries
 * the new name and password plus the current user's name and suid.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.sdk.Lang;
import com.welvaren.sdk.Urls;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.sdk.base.util.StringUtil;
import com.welvaren.sdk.base.util.ToastUtil;

class RegisterBindViewListenerImpl implements RegisterBindViewListener
{
    final LoginManager manager;

    RegisterBindViewListenerImpl(LoginManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onBackClick()
    {
        manager.showBindOptions();
    }

    @Override
    public void onClickSubmit(RegisterBindView regView, int type, String name, String psw)
    {
        // Both are set only when the bind goes ahead, so a refused bind shows no progress and
        // sends no login.
        String msg = null;
        LoginTag loginTag = null;
        // The agreement type opens the agreement without needing the checkbox. Other submissions check
        // agreement, then name, then password, stopping at the first failure and focusing the
        // field concerned.
        if (type == LoginView.TYPE_AGREEMENT) {
            String url = Urls.webHost + "user/aggreement";
            new WebDialog(LoginManager.context, url, null, null).show("PROTOCOL", Lang.get("4399服務規章"));
        } else if (!regView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else if (StringUtil.isEmpty(name)) {
            ToastUtil.show(LoginManager.context, Lang.get("請輸入用戶名或郵箱"));
            regView.nameInput.editText.requestFocus();
        } else if (StringUtil.isEmpty(psw)) {
            ToastUtil.show(LoginManager.context, Lang.get("請輸入密碼"));
            regView.pswInput.editText.requestFocus();
        } else if (!manager.isValidPassword(psw)) {
            ToastUtil.show(LoginManager.context, Lang.get("請輸入6-32位密碼"));
            regView.pswInput.editText.requestFocus();
        } else {
            // The keyboard is hidden once all field checks pass, even if the bind is then refused.
            manager.hideSoftInput(regView.pswInput.editText);
            LoginTag loginTag2 = new LoginTag(manager);
            loginTag2.name = name;
            loginTag2.psw = psw;
            loginTag2.action = 8;
            String bindMsg = Lang.get("註冊並綁定中...");
            // A refusal only shows a toast, and loginTag stays null.
            if (!manager.getCurrentUser().isLogin()) {
                ToastUtil.show(LoginManager.context, Lang.get("請先登錄"));
                loginTag2 = null;
            } else if (!manager.getCurrentUser().needBind()) {
                ToastUtil.show(LoginManager.context, Lang.get("該賬號無需綁定"));
                loginTag2 = null;
            } else {
                // The current user's name and suid go into game_user and game_bind_suid, with
                // need_bind set to the string 1.
                loginTag2.game_user = manager.getCurrentUser().userName;
                loginTag2.need_bind = "1";
                loginTag2.game_bind_suid = manager.getCurrentUser().suid;
                loginTag = loginTag2;
                msg = bindMsg;
            }

            if(msg != null)
                manager.showProgress(msg);
            
            // Progress shows before the login request starts.
            if (loginTag != null) {
                manager.login(loginTag);
            }
        }

    }
}
