package com.welvaren.sdk.base.login;

import com.welvaren.sdk.Lang;
import com.welvaren.sdk.Urls;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.sdk.base.util.StringUtil;
import com.welvaren.sdk.base.util.ToastUtil;

/**
 * Listener for the register-and-bind view. Back returns to the bind options.
 */
class LoginManager$12 implements RegisterBindViewListener
{
    final LoginManager this$0;

    LoginManager$12(LoginManager this$0)
    {
        this.this$0 = this$0;
    }

    @Override
    public void onBackClick()
    {
        this.this$0.showBindOptions();
    }

    @Override
    public void onClickSubmit(RegisterBindView regView, int type, String name, String psw)
    {
        // loginTag and msg are set only on the success branch, so the progress indicator and the
        // login request always go together.
        String msg = null;
        LoginManager$LoginTag loginTag = null;
        // Type 12 opens the agreement without needing the checkbox. Other submissions check
        // agreement, then name, then password, stopping at the first failure and focusing the
        // field concerned.
        if (type == 12) {
            String url = Urls.webHost + "user/aggreement";
            (new WebDialog(LoginManager.context, url, null, null)).show("PROTOCOL", Lang.get("4399服務規章"));
        } else if (!regView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else if (StringUtil.isEmpty(name)) {
            ToastUtil.show(LoginManager.context, Lang.get("請輸入用戶名或郵箱"));
            regView.nameInput.editText.requestFocus();
        } else if (StringUtil.isEmpty(psw)) {
            ToastUtil.show(LoginManager.context, Lang.get("請輸入密碼"));
            regView.pswInput.editText.requestFocus();
        } else if (!this.this$0.isValidPassword(psw)) {
            ToastUtil.show(LoginManager.context, Lang.get("請輸入6-32位密碼"));
            regView.pswInput.editText.requestFocus();
        } else {
            this.this$0.hideSoftInput(regView.pswInput.editText);
            LoginManager$LoginTag loginTag2 = new LoginManager$LoginTag(this.this$0);
            loginTag2.name = name;
            loginTag2.psw = psw;
            // Action 8 registers a new account and attaches the logged-in current user's name and
            // suid. It is refused when nobody is logged in or the account needs no binding.
            loginTag2.action = 8;
            String bindMsg = Lang.get("註冊並綁定中...");
            if (!this.this$0.getCurrentUser().isLogin()) {
                ToastUtil.show(LoginManager.context, Lang.get("請先登錄"));
                loginTag2 = null;
            } else if (!this.this$0.getCurrentUser().needBind()) {
                ToastUtil.show(LoginManager.context, Lang.get("該賬號無需綁定"));
                loginTag2 = null;
            } else {
                loginTag2.game_user = this.this$0.getCurrentUser().userName;
                loginTag2.need_bind = "1";
                loginTag2.game_bind_suid = this.this$0.getCurrentUser().suid;
                loginTag = loginTag2;
                msg = bindMsg;
            }

            if(msg != null)
                this.this$0.showProgress(msg);
            
            if (loginTag != null) {
                this.this$0.login(loginTag);
            }
        }

    }
}
