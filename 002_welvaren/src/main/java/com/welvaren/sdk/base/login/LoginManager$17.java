package com.welvaren.sdk.base.login;

import com.welvaren.sdk.MessageProvider;
import com.welvaren.sdk.base.model.UserInfo;
import com.welvaren.sdk.base.util.StringUtils;
import com.welvaren.sdk.base.util.ToastUtil;
import com.welvaren.sdk.log.SdkLog;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto-login response handler. needShowAutoDialog picks which dialog is closed: the auto-login
 * dialog or the progress dialog. It also decides whether a user cancel of the auto-login dialog
 * stops all further handling.
 */
class LoginManager$17 extends LoginCallBack {
    final LoginManager this$0;
    final boolean val$needShowAutoDialog;
    final UserInfo val$user;

    LoginManager$17(LoginManager loginManager, boolean needShowAutoDialog, UserInfo user) {
        super();
        this$0 = loginManager;
        val$needShowAutoDialog = needShowAutoDialog;
        val$user = user;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        SdkLog.info("\u767b\u9646\u5931\u8d25,error:" + error.toString() + ",msg:" + msg);
        this.log("auto", error, msg);
        // Nothing more runs once hasCancel() is true.
        if (!hasCancel()) {
            if (this.val$needShowAutoDialog) {
                // If the user already cancelled the auto-login dialog, the failure is dropped with
                // no follow-up call.
                if (!this.this$0.autoLoginCanceled) {
                    this.this$0.dismissAutoLoginDialog();
                    LoginManager.access$2700(this.this$0, this.val$user, this.val$needShowAutoDialog,
                            this.this$0.autoLoginError);
                    return;
                }
                return;
            }
            this.this$0.dismissProgress();
            // This path passes true in place of val$needShowAutoDialog, which is false here.
            LoginManager.access$2700(this.this$0, this.val$user, true, this.this$0.autoLoginError);
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);
        this.log("auto", responseInfo);
        SdkLog.debug("auto long success:" + responseInfo);
        if (!hasCancel()) {
            // The cast requires the request to have been made for a String result.
            String result = (String) responseInfo.result;
            // Empty body: show a toast, then close whichever dialog is showing. Only the dialog
            // path calls access$2700 afterwards.
            if (StringUtils.isBlank(result)) {
                ToastUtil.show(LoginManager.context,
                        MessageProvider.get("\u7372\u53d6\u6578\u64da\u932f\u8aa4\uff0c\u8acb\u6aa2\u67e5\u7db2\u7d61\uff01\n"));
                if (this.val$needShowAutoDialog) {
                    if (!this.this$0.autoLoginCanceled) {
                        this.this$0.dismissAutoLoginDialog();
                        LoginManager.access$2700(this.this$0, this.val$user,
                                this.val$needShowAutoDialog, this.this$0.autoLoginError);
                        return;
                    }
                    return;
                }
                this.this$0.dismissProgress();
                return;
            }
            // For a non-JSON body, DataRequest leaves code -1 and content null, so it falls to the
            // default branch.
            LoginManager$DataRequest requestData = new LoginManager$DataRequest(this.this$0, result);
            int code = requestData.code;
            String content = requestData.content;
            SdkLog.info("login requestData,code:" + code + ",content:" + content);

            if (this.val$needShowAutoDialog) {
                if (!this.this$0.autoLoginCanceled) {
                    this.this$0.dismissAutoLoginDialog();
                    JSONObject json;
                    switch (code) {
                        case 0:
                            try {
                                // Code 0 carries the login payload. access$2700 is called only
                                // when access$3100 returns false.
                                json = new JSONObject(content);
                                boolean needBind = LoginManager.access$3100(
                                        this.this$0, 3, json, null);
                                if (!needBind) {
                                    LoginManager.access$2700(
                                            this.this$0, this.val$user,
                                            this.val$needShowAutoDialog,
                                            this.this$0.autoLoginError);
                                }
                            } catch (JSONException e) {
                                // A malformed payload is only printed, and no follow-up call is
                                // made.
                                e.printStackTrace();
                            }

                            break;
                        // With quick login enabled and an account on the user, 1001 retries
                        // through quickLogin. Otherwise the server message goes to access$2700.
                        case 1001:
                            if (!LoginManager.quickLoginDisabled
                                    && this.val$user.hasAccount()) {
                                this.this$0.quickLogin(this.val$user.account);
                            } else {
                                LoginManager
                                        .access$2700(
                                                this.this$0,
                                                this.val$user,
                                                this.val$needShowAutoDialog,
                                                content);
                            }
                            break;
                        default:
                            LoginManager.access$2700(this.this$0, this.val$user,
                                    this.val$needShowAutoDialog,
                                    content);
                            break;
                    }
                }
            } else {
                this.this$0.dismissProgress();
                JSONObject json;
                switch (code) {
                    case 0:
                        try {
                            json = new JSONObject(content);
                            boolean needBind = LoginManager
                                    .access$3100(this.this$0, 3, json,
                                            null);
                            if (!needBind) {
                                LoginManager.access$2700(this.this$0,
                                        val$user,
                                        true,
                                        this.this$0.autoLoginError);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Without the dialog, 1001 never tries quickLogin and is handled like any
                    // other error code.
                    case 1001:
                        LoginManager.access$2700(this.this$0, val$user,
                                true, content);
                        break;
                    default:
                        LoginManager.access$2700(this.this$0, val$user, true,
                                content);
                        break;
                }
            }
        }
    }
}
