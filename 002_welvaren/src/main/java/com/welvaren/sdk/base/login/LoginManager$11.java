package com.welvaren.sdk.base.login;

import android.app.Activity;

import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.Lang;
import com.welvaren.sdk.NetUtil;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Stats;
import com.welvaren.sdk.Urls;
import com.welvaren.sdk.base.model.User;
import com.welvaren.sdk.base.support.center.SupportCenter;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.sdk.base.util.AssetReader;
import com.welvaren.sdk.base.util.StringUtil;
import com.welvaren.sdk.base.util.ToastUtil;
import com.vk.sdk.VKSdk;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the main LoginView. The two counters drive hidden gestures: title taps open debug
 * info, and long presses on the guest button arm clearing of the stored temporary user.
 */
class LoginManager$11 implements LoginViewListener
{
    final LoginManager this$0;
    int longClickTempCnt;
    int clickTitleCnt;
    LoginManager$11(LoginManager this$0)
    {
        this.this$0 = this$0;
        this.longClickTempCnt = 0;
        this.clickTitleCnt = 0;
    }

    @Override
    public void onClickFBSubmit(LoginView userListView, int type)
    {
        this.this$0.loginByFacebook(userListView);
    }

    @Override
    public void onClickGSubmit(LoginView userListView, int type)
    {
        Stats.event(LoginManager.context, "login_100", "login_G_btn_clicked", "");
        WelvarenParameters ssjjsysdk = new WelvarenParameters();
        LoginManager.commonParams.addTo(ssjjsysdk);
        ssjjsysdk.add("bind_tmp_user", "no");
        String param = Urls.apiHost + "user/google/login?" + NetUtil.encodeUrl(ssjjsysdk);
        // Unless the manager keeps its listener, dialogListener is dropped here, even when the
        // agreement check below then fails.
        if (!this.this$0.keepsListener()) {
            this.this$0.dialogListener = null;
        }

        if (!userListView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else {
            // Request code 15 marks a plain Google login. The bind flow uses 7.
            LoginManager.googleRequestCode = 15;
            WelvarenSDK.getInstance().googleSignInAccount((Activity) LoginManager.context);
        }
    }

    @Override
    public void onClickReg(LoginView userListView)
    {
        if (userListView.getType() == LoginView.TYPE_REG_BIND) {
            this.this$0.showBindLoginView();
        } else if (userListView.getType() == LoginView.TYPE_LOGIN_BIND) {
            this.this$0.showBindOptions();
        } else {
            this.this$0.showRegisterView();
        }

    }

    @Override
    public void onClickSubmit(LoginView userListView, int type, String name, String psw)
    {
        // tag stays null when a bind is refused, so no login request is sent.
        LoginManager$LoginTag tag = null;
        this.this$0.sendType = type;
        // The checks run in order and stop at the first match. Type 12 opens the agreement page
        // without the checkbox, and every other type needs agreement first. Types 9 and 10 send a
        // mail, with 10 reusing lastEmail instead of the typed name. Type 3 logs in a saved user
        // by name with no password.
        if (type == 12) {
            String url = Urls.webHost + "user/aggreement";
            (new WebDialog(LoginManager.context, url, null, null)).show("PROTOCOL", Lang.get("4399服務規章"));
        } else if (!userListView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else if (type == 9) {
            Stats.event(LoginManager.context, "pwd_03", "pwd_send_btn_clicked", "");
            if (StringUtil.isEmpty(name)) {
                ToastUtil.show(LoginManager.context, Lang.get("請輸入4399手遊會員賬號"));
                userListView.nameInput.editText.requestFocus();
            } else {
                this.this$0.showProgress(Lang.get("正在發送信件"));
                (new LoginManager$SendEmailTask(this.this$0)).execute(new String[]{name});
            }
        } else if (type == 10) {
            this.this$0.showProgress(Lang.get("正在重發信件"));
            Stats.event(LoginManager.context, "pwd_09", "pwd_hint_resend_btn_clicked", "");
            (new LoginManager$SendEmailTask(this.this$0)).execute(new String[]{LoginManager.lastEmail});
        } else if (StringUtil.isEmpty(name)) {
            ToastUtil.show(LoginManager.context, Lang.get("請輸入用戶名或郵箱"));
            userListView.nameInput.editText.requestFocus();
        } else if (type == 3) {
            User user = UserHelper.findUser(LoginManager.savedUsers, name);
            if (user == null) {
                ToastUtil.show(LoginManager.context, Lang.get("請重新登入"));
                userListView.nameInput.editText.setText("");
                userListView.pswInput.editText.setText("");
            } else {
                this.this$0.loginByUser(user, false);
            }
        } else if (StringUtil.isEmpty(psw)) {
            ToastUtil.show(LoginManager.context, Lang.get("請輸入密碼"));
            userListView.pswInput.editText.requestFocus();
        } else if (!this.this$0.isValidPassword(psw)) {
            if (LoginManager.currentViewType == LoginView.TYPE_REGISTER) {
                Stats.event(LoginManager.context, "reg_30", "reg_name_check_psw_failed", "");
            } else {
                Stats.event(LoginManager.context, "login_03", "login_check_psw_failed", "");
            }

            ToastUtil.show(LoginManager.context, Lang.get("請輸入6-32位密碼"));
            userListView.pswInput.editText.requestFocus();
        } else {
            String msg = null;
            this.this$0.hideSoftInput(userListView.pswInput.editText);
            LoginManager$LoginTag loginTag = new LoginManager$LoginTag(this.this$0);
            loginTag.name = name;
            loginTag.psw = psw;
            if (type == LoginView.TYPE_REGISTER) {
                Stats.event(LoginManager.context, "reg_33", "reg_name_click_submit", "");
                loginTag.action = 4;
                msg = Lang.get("註冊中...");
                tag = loginTag;
            } else if (type == LoginView.TYPE_LOGIN_BIND || type == LoginView.TYPE_REG_BIND) {
                // Bind types need a logged-in current user that still needs binding. That user's
                // name and suid are attached to the request.
                loginTag.action = type == LoginView.TYPE_LOGIN_BIND ? 7 : LoginView.TYPE_REG_BIND;
                if (type == LoginView.TYPE_LOGIN_BIND) {
                    msg = Lang.get("登錄並綁定中...");
                } else {
                    msg = Lang.get("註冊並綁定中...");
                }
                
                if (!this.this$0.getCurrentUser().isLogin()) {
                    ToastUtil.show(LoginManager.context, Lang.get("請先登錄"));
                    msg = null;
                } else if (!this.this$0.getCurrentUser().needBind()) {
                    ToastUtil.show(LoginManager.context, Lang.get("該賬號無需綁定"));
                    msg = null;
                } else {
                    loginTag.game_user = this.this$0.getCurrentUser().userName;
                    loginTag.need_bind = "1";
                    loginTag.game_bind_suid = this.this$0.getCurrentUser().suid;
                    tag = loginTag;
                }
            } else {
                loginTag.action = 1;
                msg = Lang.get("登入中...");
                tag = loginTag;
            }

            // msg and tag are set together on every path, so progress is shown only when a request
            // is actually sent.
            if(msg != null)
                this.this$0.showProgress(msg);
            if (tag != null) {
                this.this$0.login(tag);
            }
        }

    }

    @Override
    public void onClickTemp(LoginView addUserView)
    {
        if (!addUserView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else {
            this.this$0.tempLogin();
        }
    }

    @Override
    public void onClickTitleLogin()
    {
        // Every fifth tap on the login title opens debug info, for example taps 5, 10 and 15.
        // Tapping the register title resets the count.
        clickTitleCnt++;
        if (clickTitleCnt % 5 == 0) {
            this.this$0.showDebugInfo();
        }
    }

    @Override
    public void onClickTitleReg()
    {
        clickTitleCnt = 0;
    }

    public void onClickUser(LoginView userListView, User user)
    {
    }

    @Override
    public void onClickVKSubmit(LoginView userListView, int type)
    {
        WelvarenParameters ssjjsysdk = new WelvarenParameters();
        LoginManager.commonParams.addTo(ssjjsysdk);
        ssjjsysdk.add("bind_tmp_user", "no");
        String param = Urls.apiHost + "user/vk/login?" + NetUtil.encodeUrl(ssjjsysdk);
        if (!this.this$0.keepsListener()) {
            this.this$0.dialogListener = null;
        }

        if (!userListView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else {
            VkLoginHelper.requestCode = 14;
            VKSdk.logout();
            VkLoginHelper.getInstance().login((Activity) LoginManager.context);
        }
    }

    @Override
    public void onDeleteUser(LoginView userListView, User user)
    {
        // The list collapses even when user is null.
        this.this$0.userListExpanded = false;
        if (user == null) return;
        LoginManager.userStore.remove(user);
        // 如果删除的用户是被选中的
        User saveUser = LoginManager.userStore.get(UserHelper.KEY_SELECTED_USER);
        if (saveUser == null) return;
        // Names compare case-insensitively. The selected-user slot is cleared only when it holds
        // the deleted user.
        if(("" + user.name).equalsIgnoreCase(saveUser.name)){
            LoginManager.userStore.save((User) null, UserHelper.KEY_SELECTED_USER);
        }
    }

    public void onEnterMailBox(LoginView userListView, String url, int index)
    {
        Stats.event(LoginManager.context, "pwd_08", "pwd_hint_login_email_btn_clicked", "");
        AssetReader fs = new AssetReader(LoginManager.context);
        String s = fs.read(LoginManager.context, LoginManager.mailSiteFile);
        String url1 = "http://www.126.com/";
        try {
            JSONObject mailJson = new JSONObject(s);
            String mail = "";
            if (!"".equals(url) && url != null) {
                mail = url.split("@")[1];
            }

            if (mailJson.has(mail)) {
                url1 = mailJson.getString(mail);
            } else {
                String s1 = fs.read(LoginManager.context, LoginManager.mailSearchFile);
                JSONObject searchJson = new JSONObject(s1);
                if (searchJson != null) {
                    url1 = searchJson.getString((String)searchJson.keys().next());
                    url1 = url1.replace("${query_word}", mail);
                } else {
                    url1 = "http://www.126.com/";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("mailurl: " + url1);
        WebDialog dialog = new WebDialog(LoginManager.context, url1, new LoginManager$LoginWelvarenDialogListenerImpl(this.this$0), this.this$0.dialogListener);
        dialog.show("", Lang.get("信箱登錄"));
    }

    @Override
    public ArrayList onGetUserList(LoginView userListView)
    {
        return this.this$0.getUserList();
    }

    @Override
    public void onLongClickIconPsw()
    {
        // Long-pressing the password icon resets both gesture counters.
        this.clickTitleCnt = 0;
        this.longClickTempCnt = 0;
    }

    @Override
    public void onLongClickIconUser()
    {
        // Clears the stored temporary user only after exactly two long presses on the guest button
        // since the last reset.
        if (this.longClickTempCnt == 2) {
            (new TempUserManager(LoginManager.context, null)).clearTempUser();
            ToastUtil.show(LoginManager.context, "ok");
        }
        if (this.clickTitleCnt == 3) {
        }
    }

    @Override
    public void onLongClickSubmit()
    {
    }

    public void onLongClickTemp()
    {
        ++this.longClickTempCnt;
    }

    @Override
    public void onLongClickTitle()
    {
        SupportCenter.getInstance().show(LoginManager.context);
    }

    @Override
    public void onLongClickTitleReg()
    {
        this.this$0.showDebugMenu();
    }
}
