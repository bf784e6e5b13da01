/*
 * Singleton that runs the SDK's login dialog and holds the signed-in user, with much of its state
 * in static fields that the listener classes of this package read and write. Callers start through
 * authorize or switchUser, which reset the per-session state in open and then either start an
 * auto-login or show the dialog. Pages share one container and are tracked on viewStack; showView
 * fades the old page out, and onViewShown records the new one. Requests go out with callbacks from
 * this package, and a successful account login reaches onLoginResult through onLoginAnswer.
 */
package com.welvaren.sdk.base.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.recorder.LoadingDialog;
import com.welvaren.sdk.MessageProvider;
import com.welvaren.sdk.NetUtil;
import com.welvaren.sdk.ServerConfig;
import com.welvaren.sdk.Urls;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.analytics.EventTracker;
import com.welvaren.sdk.base.database.DeviceInfo;
import com.welvaren.sdk.base.model.User;
import com.welvaren.sdk.base.model.UserInfo;
import com.welvaren.sdk.base.util.DebugLog;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.sdk.base.util.StringUtils;
import com.welvaren.sdk.base.util.ToastUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs the SDK's login dialog and holds the signed-in user. The dialog shows one page at a time
 * (the login view, the guest, register-and-bind and find-password views); its listeners are
 * classes of their own in this package. A sign-in ends in onLoginResult, which hands the caller
 * the user's values, or shows the bind tip to a guest that must bind.
 */
public class LoginManager {
    public static final String TAG = "WelvarenLogin";
    static final String TOKEN_EXPIRED = "TOKEN_EXPIRED";
    /**
     * Values of showType: the key listener cancels SHOW_SWITCH_USER on the first back press but
     * makes SHOW_AUTHORIZE wait for a second one.
     */
    static final int SHOW_AUTHORIZE = 1;
    static final int SHOW_SWITCH_USER = 2;

    public static Context context;
    /**
     * Static so the dismiss listener can clear it; while it is null, the next showDialog builds a
     * new dialog with a new root view and container.
     */
    static Dialog loginDialog;
    /**
     * The user authorize signs in silently; loaded from the store on the first init, replaced on
     * each completed login, and cleared by logout or by a cancelling back press.
     */
    static User autoLoginUser;
    static int currentPage;
    static int currentViewType;
    public static boolean isStandardMode = true;
    public static boolean quickLoginDisabled = false;
    public static RequestHelper commonParams = new RequestHelper();
    /**
     * Starts as the same object as commonParams; account logins use requestHelper and third-party
     * logins use commonParams, so the two differ only after one is reassigned.
     */
    public static RequestHelper requestHelper = commonParams;
    public static int googleRequestCode = 15;
    /**
     * Set again to 11 before each Facebook sign-in.
     */
    public static int facebookRequestCode = 11;
    static String lastEmail = "";
    static String lastAccount = "";
    static ArrayList<User> savedUsers = new ArrayList<>();
    static UserHelper userStore;
    static String mailSiteFile = "mail_site.json";
    static String mailSearchFile = "mail_search.json";
    /**
     * The config names read by the find-password mailbox lookup start out equal to these file
     * names.
     */
    static String mailBoxConfig = mailSiteFile;
    static String mailSearchConfig = mailSearchFile;

    private static LoginManager instance;

    WelvarenDialogListener dialogListener;
    WelvarenDialogListener webDialogConfig;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by showView when a fade starts and cleared on dismiss; while it is true,
     * onBackPressedHandled consumes back presses.
     */
    boolean isSwitching;
    int showType;
    /**
     * Time of the first press of a possible double back press; open resets it to 0, so the first
     * press is always only recorded.
     */
    long lastBackTime;
    TempUserManager tempUserManager;
    LoginView loginView;
    LoginMainView loginMainView;
    ViewBase currentView;
    ThirdPartyLogin lastThirdParty;
    boolean userListExpanded;
    FrameLayout rootView;
    CaptchaDialog captchaDialog;
    /**
     * Set when the user cancels the auto-login dialog and reset by open.
     */
    boolean autoLoginCanceled;
    String autoLoginError = MessageProvider.get("自動登入失敗，請重新登入");
    int sendType;
    LoadingDialog progressDialog;
    private ButtonDialog autoLoginDialog;
    private FrameLayout container;
    /**
     * Pages in the order they were reached; the last entry is the page most recently passed to
     * showView.
     */
    private final ArrayList<ViewBase> viewStack = new ArrayList<>();
    private User currentUser = new User();
    /**
     * Set once a login completes; onAutoLoginFailed does nothing while it is set, and open resets
     * it.
     */
    private boolean loginDone;

    /**
     * Created lazily under the class lock, so concurrent first calls get one instance.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Sets the context the dialogs show in and loads the users saved on the device.
     */
    public void init(Context ctx) {
        // A new context drops the loading dialog built for the old one; showProgress builds it
        // again on demand.
        if (context != ctx) {
            progressDialog = null;
        }
        context = ctx;
        // Saved users load only on the first init; later calls with another context keep the same
        // store.
        if (userStore == null) {
            userStore = new UserHelper(ctx);
            savedUsers = userStore.users;
            autoLoginUser = userStore.get(UserHelper.KEY_SELECTED_USER);
        }
    }

    /**
     * Signs a user in for the caller: the user last signed in on the device by auto-login, else
     * through the login dialog.
     */
    public void authorize(Activity activity, WelvarenDialogListener listener) {
        // open runs first, so the listener and showType are in place before the auto-login or the
        // dialog uses them.
        open(activity, listener, SHOW_AUTHORIZE);
        if (autoLoginUser != null) {
            loginByUser(autoLoginUser, true);
        } else {
            showDialog();
            showLoginView();
        }
    }

    /**
     * Opens the login dialog to sign in another account.
     */
    public void switchUser(Activity activity, WelvarenDialogListener listener) {
        open(activity, listener, SHOW_SWITCH_USER);
        showDialog();
        showLoginView();
    }

    /**
     * Signs the user out: nobody is signed in and nobody is signed in automatically.
     */
    public void logout() {
        // A fresh empty User rather than null, so getUserInfo still returns an object after
        // logout.
        currentUser = new User();
        autoLoginUser = null;
        if (userStore != null) {
            // The stored selection is overwritten with null too, not just the in-memory
            // autoLoginUser.
            userStore.save(null, UserHelper.KEY_SELECTED_USER);
        }
    }

    private void open(Activity activity, WelvarenDialogListener listener, int type) {
        init(activity);
        dialogListener = listener;
        showType = type;
        // Results and back presses of an earlier session must not carry over into this one.
        loginDone = false;
        autoLoginCanceled = false;
        lastBackTime = 0;
    }

    public UserInfo getUserInfo() {
        return currentUser;
    }

    public UserInfo getLoginInfo() {
        return currentUser;
    }

    UserInfo getCurrentUser() {
        return currentUser;
    }

    ArrayList getUserList() {
        return savedUsers;
    }

    boolean keepsListener() {
        // True for the authorize and switch-user show types, false for any other showType such as
        // 3.
        return showType == SHOW_AUTHORIZE || showType == SHOW_SWITCH_USER;
    }

    // ----- the dialog and its pages -----

    void showDialog() {
        // Built once per session; the dismiss listener nulls loginDialog, so the next call builds
        // the dialog, rootView and container again.
        if (loginDialog == null) {
            loginDialog = new Dialog(context);
            loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rootView = new LoginRootLayout(this, context);
            // Half-transparent black: alpha 0x80 is 128 out of 255.
            rootView.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
            LinearLayout frame = new LinearLayout(context);
            frame.setOrientation(LinearLayout.VERTICAL);
            Button back = new Button(context);
            back.setText("<");
            back.setOnClickListener(new BackClickListener(this));
            frame.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container = new FrameLayout(context);
            frame.addView(container);
            rootView.addView(frame);
            loginDialog.setContentView(rootView);
            // Outside touches cannot dismiss it, so it closes through the back-key handling or
            // closeDialog.
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.setOnDismissListener(new LoginDialogDismissListener(this));
            loginDialog.setOnKeyListener(new LoginDialogKeyListener(this));
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    /** Whether the login dialog shows: a page closed over it goes back to it. */
    public static boolean isDialogShowing() {
        return loginDialog != null && loginDialog.isShowing();
    }

    void closeDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    void onLoginDialogDismiss() {
        // Runs on every dismiss; the pages are dropped because the next dialog gets a new
        // container, and isSwitching is cleared in case a fade was cut off.
        dismissProgress();
        viewStack.clear();
        currentView = null;
        loginView = null;
        loginMainView = null;
        isSwitching = false;
    }

    /**
     * Brings the page up: the page before it fades out (PageSwitchListener), then onViewShown makes
     * it the current page. A page already on the way back is returned to.
     */
    void showView(ViewBase next) {
        showDialog();
        // Example: with the stack [main, register, bind], showing register again trims it to
        // [main, register]; a page not yet on the stack is appended.
        int index = viewStack.indexOf(next);
        if (index >= 0) {
            viewStack.subList(index + 1, viewStack.size()).clear();
        } else {
            viewStack.add(next);
        }
        ViewBase previous = currentView;
        // Showing the current page again only trims the stack; no fade or shown callback runs.
        if (previous == next) {
            return;
        }
        View nextView = next.getView();
        // A page's view is attached to the container once; later shows reuse the attached view.
        if (nextView.getParent() == null) {
            container.addView(nextView);
        }
        nextView.setVisibility(View.VISIBLE);
        // The first page of a session appears without a fade.
        if (previous == null) {
            onViewShown(next);
            return;
        }
        isSwitching = true;
        // A 200 ms fade of the old page from opaque to invisible; PageSwitchListener gets both
        // views for when it ends.
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(200);
        fade.setAnimationListener(new PageSwitchListener(this, previous.getView(), nextView));
        previous.getView().startAnimation(fade);
    }

    void onViewShown(ViewBase viewBase) {
        currentView = viewBase;
        // Posted rather than run inline, so PageShownTask runs after the current UI message is
        // handled.
        handler.post(new PageShownTask(this, viewBase));
    }

    void goBack() {
        // Find-password, mail-sent and register are modes of the single loginView, not stack
        // entries, so back first returns the view to TYPE_MAIN.
        if (currentView == loginView && loginView != null && (loginView.getType() == LoginView.TYPE_FIND_PASSWORD
                || loginView.getType() == LoginView.TYPE_MAIL_SENT || loginView.getType() == LoginView.TYPE_REGISTER)) {
            loginView.setType(LoginView.TYPE_MAIN);
        } else if (viewStack.size() > 1) {
            // The second-to-last entry is the previous page; showView then trims the stack down to
            // it.
            showView(viewStack.get(viewStack.size() - 2));
        }
    }

    boolean onBackPressedHandled() {
        // Back presses during a fade are consumed without effect.
        if (isSwitching) {
            return true;
        }
        // Consumed when there is a page to go back to or loginView is in a mode other than main or
        // saved-user; otherwise the key listener decides whether to cancel.
        if (viewStack.size() > 1 || (currentView == loginView && loginView != null
                && loginView.getType() != LoginView.TYPE_MAIN && loginView.getType() != LoginView.TYPE_SAVED_USER)) {
            goBack();
            return true;
        }
        return false;
    }

    private LoginView loginView() {
        // Built once per dialog session, since onLoginDialogDismiss clears it; loginMainView
        // refers to the same object.
        if (loginView == null) {
            loginView = new LoginView(context, new LoginViewListenerImpl(this));
            loginMainView = loginView;
        }
        return loginView;
    }

    /**
     * The login page: the login view, or the guest view outside standard mode.
     */
    void showLoginView() {
        // Outside standard mode a new GuestLoginView is built on each call, so it joins the stack
        // as a new entry.
        if (!isStandardMode) {
            showView(new GuestLoginView(context, new GuestLoginViewListenerImpl(this)));
            return;
        }
        loginView().setType(LoginView.TYPE_MAIN);
        showView(loginView);
    }

    void showRegisterView() {
        loginView().setType(LoginView.TYPE_REGISTER);
        showView(loginView);
    }

    void showRegisterView(boolean clearInput) {
        showRegisterView();
        // Only the name field is emptied.
        if (clearInput) {
            loginView.nameInput.editText.setText("");
        }
    }

    void showBindLoginView() {
        loginView().setType(LoginView.TYPE_LOGIN_BIND);
        showView(loginView);
    }

    void showAccountBindView() {
        showBindLoginView();
    }

    void showRegisterBindView() {
        showView(new RegisterBindView(context, new RegisterBindViewListenerImpl(this)));
    }

    void showBindOptions() {
        ButtonDialog.bindOptions(context, new BindDialogListenerImpl(this)).show();
    }

    void showFindPassword() {
        showView(new FindPasswordView(context, new FindPasswordListenerImpl(this)));
    }

    void showMailSentView() {
        // The typed address is kept only when leaving loginView's find-password mode; otherwise
        // lastEmail keeps the value sendFindPasswordMail stored.
        if (currentView == loginView && loginView.getType() == LoginView.TYPE_FIND_PASSWORD) {
            lastEmail = loginView.nameInput.text();
        }
        loginView().setType(LoginView.TYPE_MAIL_SENT);
        showView(loginView);
    }

    void showTempLoginFailed(int errorCode) {
        DebugLog.log(TAG, "guest sign-in failed: " + errorCode);
    }

    void showDebugInfo() {
        new AlertDialog.Builder(context).setTitle("SDK " + WelvarenSDK.SDK_VERSION)
                .setMessage("client: " + WelvarenSDK.mClientId + "\ndevice: " + DeviceInfo.getInstance(context).deviceId
                        + "\nuser: " + currentUser.userName + " (" + currentUser.suid + ")")
                .show();
    }

    void showDebugMenu() {
        new AlertDialog.Builder(context).setTitle("Debug")
                .setMessage("server: " + ServerConfig.baseUrl + "\nsaved users: " + savedUsers.size())
                .show();
    }

    // ----- progress -----

    void showProgress(String msg) {
        // Built lazily against the current context; init drops it when the context changes.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context);
        }
        progressDialog.show(msg);
    }

    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    void hideProgress() {
        dismissProgress();
    }

    void dismissAutoLoginDialog() {
        if (autoLoginDialog != null) {
            // The dismiss listener is cleared before dismissing, so closing the dialog from code
            // does not fire it.
            autoLoginDialog.setOnDismissListener(null);
            autoLoginDialog.dismiss();
            autoLoginDialog = null;
        }
    }

    /**
     * The user closed the auto-login dialog: its late answer is dropped and the login view shows.
     */
    private void cancelAutoLogin() {
        autoLoginDialog = null;
        autoLoginCanceled = true;
        showDialog();
        showLoginView();
    }

    void hideSoftInput(EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    boolean isValidPassword(String psw) {
        // A length check only: 6 to 32 characters inclusive, so a 5-character password and null
        // fail, and a 32-character one passes.
        return psw != null && psw.length() >= 6 && psw.length() <= 32;
    }

    // ----- sign-in requests -----

    /**
     * Sends an account login, register or bind request.
     */
    void login(LoginTag tag) {
        RequestParams params = new RequestParams();
        // Common parameters go first, then the action and credentials from the tag.
        requestHelper.addCommonParams(params);
        params.addBodyParameter("action", String.valueOf(tag.action));
        params.addBodyParameter("name", tag.name);
        params.addBodyParameter("psw", tag.psw);
        if (tag.captcha != null) {
            params.addBodyParameter("captcha", tag.captcha);
        }
        // Optional fields are sent only when set on the tag; game_user brings need_bind and
        // game_bind_suid with it.
        if (tag.game_user != null) {
            params.addBodyParameter("game_user", tag.game_user);
            params.addBodyParameter("need_bind", tag.need_bind);
            params.addBodyParameter("game_bind_suid", tag.game_bind_suid);
        }
        new HttpUtils().send(HttpMethod.POST, Urls.apiHost + "user/login", params, new LoginRequestCallBack(this, tag));
    }

    /**
     * The server's answer to a login request: 0 signs in; a wrong password offers to find it, an
     * unknown account to register it, a captcha request asks for the captcha; anything else is
     * shown as it is.
     */
    void onLoginAnswer(LoginTag tag, int code, String content) {
        // The progress dialog closes for every code, before any follow-up dialog.
        dismissProgress();
        if (code == 0) {
            // Any exception from parsing or from onLoginResult, the caller's onComplete included,
            // ends in the data-error toast.
            try {
                onLoginResult(tag.action, new JSONObject(content), null);
            } catch (Exception e) {
                ToastUtil.show(context, MessageProvider.get("獲取數據錯誤，請檢查網絡！"));
            }
        } else if (code == 1002) {
            new AlertDialog.Builder(context).setMessage(content)
                    .setPositiveButton(MessageProvider.get("忘記密碼"), new WrongPasswordFindListener(this))
                    .setNegativeButton(MessageProvider.get("返回"), new WrongPasswordBackListener(this)).show();
        } else if (code == 1003) {
            new AlertDialog.Builder(context).setMessage(content)
                    .setPositiveButton(MessageProvider.get("註冊帳號"), new UnknownAccountRegisterListener(this))
                    .setNegativeButton(MessageProvider.get("返回"), new UnknownAccountBackListener(this)).show();
        } else if (code == 1010) {
            // The tag of the refused request is passed to CaptchaDialog, which is kept in
            // captchaDialog.
            captchaDialog = new CaptchaDialog(context, tag, new CaptchaSubmitListenerImpl(this));
            captchaDialog.show();
        } else {
            // Other codes show the server's text, or the data-error message when the text is null.
            ToastUtil.show(context, content != null ? content : MessageProvider.get("獲取數據錯誤，請檢查網絡！"));
        }
    }

    /**
     * Signs a saved user in with its token; with showAutoDialog the auto-login dialog shows and
     * may cancel it.
     */
    void loginByUser(User user, boolean showAutoDialog) {
        // Auto-login shows a cancellable notice instead of the progress dialog, and its cancel
        // button runs cancelAutoLogin.
        if (showAutoDialog) {
            autoLoginDialog = ButtonDialog.notice(context, MessageProvider.get("自動登入中：") + user.name,
                    "取消", this::cancelAutoLogin);
            autoLoginDialog.show();
        } else {
            showProgress(MessageProvider.get("登入中..."));
        }
        RequestParams params = new RequestParams();
        requestHelper.addCommonParams(params);
        // Action 3 with a name and token; quickLogin sends action 3 with an account instead.
        params.addBodyParameter("action", "3");
        params.addBodyParameter("name", user.name);
        params.addBodyParameter("token", user.token);
        new HttpUtils().send(HttpMethod.POST, Urls.apiHost + "user/login", params, new AutoLoginCallBack(this, showAutoDialog, user));
    }

    void quickLogin(String account) {
        showProgress(MessageProvider.get("登入中..."));
        RequestParams params = new RequestParams();
        requestHelper.addCommonParams(params);
        params.addBodyParameter("action", "3");
        params.addBodyParameter("account", account);
        new HttpUtils().send(HttpMethod.POST, Urls.apiHost + "user/login", params, new QuickLoginCallBack(this));
    }

    /**
     * An auto-login that did not sign the user in: the login view shows with the user's name and
     * the message.
     */
    void onAutoLoginFailed(UserInfo user, boolean showLoginView, String msg) {
        // Once a login has completed in this session, failures reported later are ignored.
        if (loginDone) {
            return;
        }
        if (!StringUtils.isEmpty(msg)) {
            ToastUtil.show(context, msg);
        }
        if (showLoginView) {
            showDialog();
            showLoginView();
            // loginView can be null, for example outside standard mode where showLoginView shows
            // the guest view.
            if (loginView != null) {
                loginView.nameInput.editText.setText(user.userName);
            }
        }
    }

    void tempLogin() {
        showProgress(MessageProvider.get("遊客登入中..."));
        // A new TempUserManager is built for each attempt, and its result comes back through
        // TempLoginListener.
        tempUserManager = new TempUserManager(context, new TempLoginListener(this));
        tempUserManager.login();
    }

    /**
     * A sign-in through a social account: the server's login page for the provider's token, which
     * hands the user back to LoginWelvarenDialogListenerImpl. With bind, the
     * signed-in guest is bound to that account.
     */
    public void loginByThirdParty(String provider, String tokenName, String token, boolean bind) {
        WelvarenParameters params = new WelvarenParameters();
        commonParams.addTo(params);
        // Example: with bind true the server gets bind_tmp_user=yes plus the guest's name and
        // token; with false only the provider token follows the common params.
        params.add("bind_tmp_user", bind ? "yes" : "no");
        if (bind) {
            params.add("tmp_user_name", currentUser.userName);
            params.add("oauth_token", currentUser.token);
        }
        params.add(tokenName, token);
        // The full request URL is kept in lastThirdParty, so reloginThirdParty can open it again.
        lastThirdParty = new ThirdPartyLogin(Urls.apiHost + "user/" + provider + "/login?" + NetUtil.encodeUrl(params));
        reloginThirdParty(lastThirdParty.loginInfo);
    }

    void reloginThirdParty(String loginInfo) {
        new WebDialog(context, loginInfo, new LoginWelvarenDialogListenerImpl(this), dialogListener).show("", "");
    }

    void loginByFacebook(LoginView view) {
        if (!view.isAgreed()) {
            ToastUtil.show(context, MessageProvider.get("請先閱讀會員規章和隱私協議，並將其選中"));
            return;
        }
        // The same agreement check and Facebook steps as
        // GuestLoginViewListenerImpl.onClickFBSubmit.
        facebookRequestCode = 11;
        WelvarenSDK.getInstance().facebookLogout();
        WelvarenSDK.getInstance().facebookSignIn((Activity) context, facebookRequestCode);
    }

    void sendFindPasswordMail(String mail) {
        // Recorded before sending, whatever the answer turns out to be.
        lastEmail = mail;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("email", mail);
        params.addQueryStringParameter("is_ajax", "yes");
        params.addQueryStringParameter("sdkVersion", WelvarenSDK.SDK_VERSION);
        new HttpUtils().send(HttpMethod.GET, ServerConfig.SERVER_URL + "user/password/get_back_by_mail_result", params,
                new SendEmailCallBack(this));
    }

    /**
     * A user signed in: the user is kept, saved on the device and handed to the caller, after a
     * notice when the server sends one. A guest that must bind sees the bind tip instead, and
     * true is returned.
     */
    boolean onLoginResult(int action, JSONObject json, Bundle values) {
        Bundle result = values;
        // With no Bundle given, each top-level JSON key is copied as a string, so a nested object
        // arrives as its JSON text.
        if (result == null) {
            result = new Bundle();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.putString(key, json.optString(key));
            }
        }
        User user = new User();
        user.userName = result.getString("username");
        // name, userId and oauthToken mirror username, suid and token.
        user.name = user.userName;
        user.suid = result.getString("suid");
        user.userId = user.suid;
        user.token = result.getString("token");
        user.oauthToken = user.token;
        user.account = result.getString("account");
        // Binding is required only when need_bind is exactly the string "1".
        user.bindNeeded = "1".equals(result.getString("need_bind"));
        currentUser = user;
        dismissProgress();
        // A user that must bind stays in currentUser but is not saved, not made the auto-login
        // user and not reported; the dialog stays open on the bind login page.
        if (user.needBind()) {
            showBindLoginView();
            ButtonDialog.bindTip(context, new BindTipListenerImpl(this)).show();
            return true;
        }
        // Saved and selected on the device, so the next authorize signs this user in
        // automatically.
        userStore.add(user);
        userStore.save(user, UserHelper.KEY_SELECTED_USER);
        autoLoginUser = user;
        // Set before closeDialog, so a failure reported after the dismiss is ignored.
        loginDone = true;
        closeDialog();
        EventTracker.getInstance().trackLogin(context);
        String notice = result.getString("notice");
        // With a notice, the result Bundle goes to NoticeCancelListener instead of straight to the
        // caller's onComplete.
        if (!StringUtils.isEmpty(notice)) {
            ButtonDialog.notice(context, notice, "確定", new NoticeCancelListener(this, result)).show();
        } else if (dialogListener != null) {
            dialogListener.onComplete(result);
        }
        // false means the login completed; the true above means the bind flow took over.
        return false;
    }
}
