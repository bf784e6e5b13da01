/*
 * Turns login view events into LoginManager actions. The Facebook, Google and VK buttons and guest
 * login start sign-ins. Submit validates input and builds a LoginTag for login, register or bind,
 * while other clicks switch views, manage saved users or open the mail site after a reset mail.
 * Two counters track hidden gestures: every fifth title click shows debug info, and long presses
 * on the temp button prepare the clearing of the temp user. Shared state such as context,
 * userStore and request codes lives in static LoginManager fields.
 */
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

class LoginViewListenerImpl implements LoginViewListener
{
    final LoginManager manager;
    /**
     * Long presses on the temp button since the last reset; onLongClickIconUser acts only when it
     * is exactly 2.
     */
    int longClickTempCnt;
    /**
     * Title-login clicks since the last reset, checked modulo 5.
     */
    int clickTitleCnt;
    LoginViewListenerImpl(LoginManager manager)
    {
        this.manager = manager;
        this.longClickTempCnt = 0;
        this.clickTitleCnt = 0;
    }

    @Override
    public void onClickFBSubmit(LoginView loginView, int type)
    {
        manager.loginByFacebook(loginView);
    }

    @Override
    public void onClickGSubmit(LoginView loginView, int type)
    {
        // The click is recorded before the agreement check, so it counts even when sign-in is
        // refused.
        Stats.event(LoginManager.context, "login_100", "login_G_btn_clicked", "");
        WelvarenParameters params = new WelvarenParameters();
        LoginManager.commonParams.addTo(params);
        params.add("bind_tmp_user", "no");
        String loginUrl = Urls.apiHost + "user/google/login?" + NetUtil.encodeUrl(params);
        // The dialog listener is dropped unless the manager keeps it, and this runs before the
        // agreement check, so a refused click still clears it.
        if (!manager.keepsListener()) {
            manager.dialogListener = null;
        }

        if (!loginView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else {
            // Google sign-in stores code 15 in shared state, and unlike the bind flow no sign-out
            // comes first.
            LoginManager.googleRequestCode = 15;
            WelvarenSDK.getInstance().googleSignInAccount((Activity) LoginManager.context);
        }
    }

    @Override
    public void onClickReg(LoginView loginView)
    {
        // From register-bind this goes to bind login, from login-bind to bind options, and from
        // any other type to the plain register view.
        if (loginView.getType() == LoginView.TYPE_REG_BIND) {
            manager.showBindLoginView();
        } else if (loginView.getType() == LoginView.TYPE_LOGIN_BIND) {
            manager.showBindOptions();
        } else {
            manager.showRegisterView();
        }

    }

    @Override
    public void onClickSubmit(LoginView loginView, int type, String name, String psw)
    {
        LoginTag tag = null;
        // sendType is recorded for every submit, including ones that validation later rejects.
        manager.sendType = type;
        // The checks run in order and stop at the first match. The agreement type opens the
        // agreement page without the checkbox, and every other type needs agreement first. The
        // find-password and mail-sent types send a mail, the latter reusing lastEmail instead of the
        // typed name. The saved-user type logs in a saved user by name with no password.
        if (type == LoginView.TYPE_AGREEMENT) {
            String url = Urls.webHost + "user/aggreement";
            new WebDialog(LoginManager.context, url, null, null).show("PROTOCOL", Lang.get("4399服務規章"));
        } else if (!loginView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else if (type == LoginView.TYPE_FIND_PASSWORD) {
            Stats.event(LoginManager.context, "pwd_03", "pwd_send_btn_clicked", "");
            if (StringUtil.isEmpty(name)) {
                ToastUtil.show(LoginManager.context, Lang.get("請輸入4399手遊會員賬號"));
                loginView.nameInput.editText.requestFocus();
            } else {
                manager.showProgress(Lang.get("正在發送信件"));
                new SendEmailTask(manager).execute(name);
            }
        } else if (type == LoginView.TYPE_MAIL_SENT) {
            manager.showProgress(Lang.get("正在重發信件"));
            Stats.event(LoginManager.context, "pwd_09", "pwd_hint_resend_btn_clicked", "");
            new SendEmailTask(manager).execute(LoginManager.lastEmail);
        } else if (StringUtil.isEmpty(name)) {
            ToastUtil.show(LoginManager.context, Lang.get("請輸入用戶名或郵箱"));
            loginView.nameInput.editText.requestFocus();
        } else if (type == LoginView.TYPE_SAVED_USER) {
            // A saved user is looked up by name and logged in without a password; an unknown name
            // clears both inputs.
            User user = UserHelper.findUser(LoginManager.savedUsers, name);
            if (user == null) {
                ToastUtil.show(LoginManager.context, Lang.get("請重新登入"));
                loginView.nameInput.editText.setText("");
                loginView.pswInput.editText.setText("");
            } else {
                manager.loginByUser(user, false);
            }
        } else if (StringUtil.isEmpty(psw)) {
            ToastUtil.show(LoginManager.context, Lang.get("請輸入密碼"));
            loginView.pswInput.editText.requestFocus();
        } else if (!manager.isValidPassword(psw)) {
            if (LoginManager.currentViewType == LoginView.TYPE_REGISTER) {
                Stats.event(LoginManager.context, "reg_30", "reg_name_check_psw_failed", "");
            } else {
                Stats.event(LoginManager.context, "login_03", "login_check_psw_failed", "");
            }

            ToastUtil.show(LoginManager.context, Lang.get("請輸入6-32位密碼"));
            loginView.pswInput.editText.requestFocus();
        } else {
            String msg = null;
            manager.hideSoftInput(loginView.pswInput.editText);
            LoginTag loginTag = new LoginTag(manager);
            loginTag.name = name;
            loginTag.psw = psw;
            // Register sends action 4, login-bind sends 7, register-bind sends the value of
            // TYPE_REG_BIND, and plain login sends 1.
            if (type == LoginView.TYPE_REGISTER) {
                Stats.event(LoginManager.context, "reg_33", "reg_name_click_submit", "");
                loginTag.action = 4;
                msg = Lang.get("註冊中...");
                tag = loginTag;
            } else if (type == LoginView.TYPE_LOGIN_BIND || type == LoginView.TYPE_REG_BIND) {
                loginTag.action = type == LoginView.TYPE_LOGIN_BIND ? 7 : LoginView.TYPE_REG_BIND;
                if (type == LoginView.TYPE_LOGIN_BIND) {
                    msg = Lang.get("登錄並綁定中...");
                } else {
                    msg = Lang.get("註冊並綁定中...");
                }
                
                // A bind needs a logged-in current user who still needs binding; otherwise a toast
                // explains and nothing is sent. When the bind goes ahead, the current user's name
                // and suid go into the tag with need_bind set to 1.
                if (!manager.getCurrentUser().isLogin()) {
                    ToastUtil.show(LoginManager.context, Lang.get("請先登錄"));
                    msg = null;
                } else if (!manager.getCurrentUser().needBind()) {
                    ToastUtil.show(LoginManager.context, Lang.get("該賬號無需綁定"));
                    msg = null;
                } else {
                    loginTag.game_user = manager.getCurrentUser().userName;
                    loginTag.need_bind = "1";
                    loginTag.game_bind_suid = manager.getCurrentUser().suid;
                    tag = loginTag;
                }
            } else {
                loginTag.action = 1;
                msg = Lang.get("登入中...");
                tag = loginTag;
            }

            // After a refused bind, msg and tag are both null, so no progress shows and login is
            // not called.
            if(msg != null)
                manager.showProgress(msg);
            if (tag != null) {
                manager.login(tag);
            }
        }

    }

    @Override
    public void onClickTemp(LoginView loginView)
    {
        if (!loginView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else {
            manager.tempLogin();
        }
    }

    @Override
    public void onClickTitleLogin()
    {
        clickTitleCnt++;
        // Example: clicks 5 and 10 show debug info; a title-reg click resets the count, so five
        // more clicks are needed after it.
        if (clickTitleCnt % 5 == 0) {
            manager.showDebugInfo();
        }
    }

    @Override
    public void onClickTitleReg()
    {
        clickTitleCnt = 0;
    }

    public void onClickUser(LoginView loginView, User user)
    {
    }

    @Override
    public void onClickVKSubmit(LoginView loginView, int type)
    {
        // VK follows the Google pattern: the listener is dropped unless kept, then the agreement
        // is checked, then code 14 is stored and VK is logged out before login.
        WelvarenParameters params = new WelvarenParameters();
        LoginManager.commonParams.addTo(params);
        params.add("bind_tmp_user", "no");
        String loginUrl = Urls.apiHost + "user/vk/login?" + NetUtil.encodeUrl(params);
        if (!manager.keepsListener()) {
            manager.dialogListener = null;
        }

        if (!loginView.isAgreed()) {
            ToastUtil.show(LoginManager.context, Lang.get("請先閱讀會員規章和隱私協議，並將其選中"));
        } else {
            VkLoginHelper.requestCode = 14;
            VKSdk.logout();
            VkLoginHelper.getInstance().login((Activity) LoginManager.context);
        }
    }

    @Override
    public void onDeleteUser(LoginView loginView, User user)
    {
        // The list collapses even when user is null.
        manager.userListExpanded = false;
        if (user == null) return;
        LoginManager.userStore.remove(user);
        // 如果删除的用户是被选中的
        User saveUser = LoginManager.userStore.get(UserHelper.KEY_SELECTED_USER);
        if (saveUser == null) return;
        // Prefixing "" turns a null name into the text null instead of throwing. Names match
        // ignoring case, and a match clears the selected-user entry.
        if(("" + user.name).equalsIgnoreCase(saveUser.name)){
            LoginManager.userStore.save(null, UserHelper.KEY_SELECTED_USER);
        }
    }

    public void onEnterMailBox(LoginView loginView, String url, int index)
    {
        Stats.event(LoginManager.context, "pwd_08", "pwd_hint_login_email_btn_clicked", "");
        AssetReader reader = new AssetReader(LoginManager.context);
        // Read as a JSON object whose keys are compared with the address part after @.
        String mailSites = reader.read(LoginManager.context, LoginManager.mailSiteFile);
        // Default URL, kept if parsing fails before another one is chosen.
        String mailUrl = "http://www.126.com/";
        try {
            JSONObject mailJson = new JSONObject(mailSites);
            String mail = "";
            if (!"".equals(url) && url != null) {
                mail = url.split("@")[1];
            }

            // A known domain maps straight to its URL. Otherwise the value of the first key in the
            // search file is used, with ${query_word} replaced by the domain, for example b.com.
            if (mailJson.has(mail)) {
                mailUrl = mailJson.getString(mail);
            } else {
                String search = reader.read(LoginManager.context, LoginManager.mailSearchFile);
                JSONObject searchJson = new JSONObject(search);
                if (searchJson != null) {
                    mailUrl = searchJson.getString(searchJson.keys().next());
                    mailUrl = mailUrl.replace("${query_word}", mail);
                } else {
                    mailUrl = "http://www.126.com/";
                }
            }
        } catch (JSONException e) {
            // A JSON error keeps whatever mailUrl held when it was thrown.
            e.printStackTrace();
        }

        System.out.println("mailurl: " + mailUrl);
        // The dialog gets a new LoginWelvarenDialogListenerImpl plus the manager's current dialog
        // listener.
        WebDialog dialog = new WebDialog(LoginManager.context, mailUrl, new LoginWelvarenDialogListenerImpl(manager), manager.dialogListener);
        dialog.show("", Lang.get("信箱登錄"));
    }

    @Override
    public ArrayList onGetUserList(LoginView loginView)
    {
        return manager.getUserList();
    }

    @Override
    public void onLongClickIconPsw()
    {
        // A long press on the password icon resets both hidden-gesture counters.
        this.clickTitleCnt = 0;
        this.longClickTempCnt = 0;
    }

    @Override
    public void onLongClickIconUser()
    {
        // This is an exact match, so a third temp long press stops the clear until the
        // password-icon reset. The TempUserManager is created just for the clear, with a null
        // second argument.
        if (this.longClickTempCnt == 2) {
            (new TempUserManager(LoginManager.context, null)).clearTempUser();
            ToastUtil.show(LoginManager.context, "ok");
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
        manager.showDebugMenu();
    }
}
