/*
 * Handles the server reply to an auto-login request. needShowAutoDialog picks the UI path: on the
 * dialog path the auto-login dialog is closed, and nothing happens if manager.autoLoginCanceled is
 * set; on the other path the progress indicator is closed. DataRequest parses the body. Code 0
 * hands the JSON content to manager.onLoginResult with action 3, 1001 may retry through quickLogin
 * on the dialog path, and other codes go to onAutoLoginFailed with the server content. When
 * hasCancel reports a cancel, both callbacks stop after logging.
 */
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

class AutoLoginCallBack extends LoginCallBack {
    final LoginManager manager;
    /**
     * Chooses between the auto-login dialog path and the progress path, and is also forwarded to
     * onAutoLoginFailed on the dialog path.
     */
    final boolean needShowAutoDialog;
    final UserInfo user;

    AutoLoginCallBack(LoginManager loginManager, boolean needShowAutoDialog, UserInfo user) {
        manager = loginManager;
        this.needShowAutoDialog = needShowAutoDialog;
        this.user = user;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        SdkLog.info("\u767b\u9646\u5931\u8d25,error:" + error.toString() + ",msg:" + msg);
        this.log("auto", error, msg);
        // super and both log calls run before this check, so a cancelled request is still logged.
        if (!hasCancel()) {
            if (needShowAutoDialog) {
                // A set autoLoginCanceled drops the failure: the dialog is not dismissed and
                // onAutoLoginFailed is not called.
                if (!manager.autoLoginCanceled) {
                    manager.dismissAutoLoginDialog();
                    // The HTTP msg reaches only the log; the reported failure carries
                    // manager.autoLoginError instead.
                    manager.onAutoLoginFailed(user, needShowAutoDialog, manager.autoLoginError);
                    return;
                }
                return;
            }
            // autoLoginCanceled is not checked on this path, so the failure is reported whatever
            // its value.
            manager.dismissProgress();
            // This path passes true in place of needShowAutoDialog, which is false here.
            manager.onAutoLoginFailed(user, true, manager.autoLoginError);
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);
        this.log("auto", responseInfo);
        SdkLog.debug("auto long success:" + responseInfo);
        if (!hasCancel()) {
            String result = responseInfo.result;
            // Empty body: show a toast, then close whichever dialog is showing. Only the dialog
            // path calls onAutoLoginFailed afterwards.
            if (StringUtils.isBlank(result)) {
                ToastUtil.show(LoginManager.context,
                        MessageProvider.get("\u7372\u53d6\u6578\u64da\u932f\u8aa4\uff0c\u8acb\u6aa2\u67e5\u7db2\u7d61\uff01\n"));
                if (needShowAutoDialog) {
                    if (!manager.autoLoginCanceled) {
                        manager.dismissAutoLoginDialog();
                        manager.onAutoLoginFailed(user, needShowAutoDialog, manager.autoLoginError);
                        return;
                    }
                    return;
                }
                manager.dismissProgress();
                return;
            }
            // A body that is not JSON, or has neither code nor error_code, yields code -1 and null
            // content and lands in default. For example, a plain-text body calls onAutoLoginFailed
            // with null as the message.
            DataRequest requestData = new DataRequest(manager, result);
            int code = requestData.code;
            String content = requestData.content;
            SdkLog.info("login requestData,code:" + code + ",content:" + content);

            if (needShowAutoDialog) {
                if (!manager.autoLoginCanceled) {
                    manager.dismissAutoLoginDialog();
                    JSONObject json;
                    switch (code) {
                        case 0:
                            try {
                                // Code 0 carries the login payload. onAutoLoginFailed is called
                                // only when onLoginResult returns false.
                                json = new JSONObject(content);
                                // Action 3 is the same value QuickLoginCallBack passes for its own
                                // code 0 payload.
                                boolean needBind = manager.onLoginResult(3, json, null);
                                if (!needBind) {
                                    manager.onAutoLoginFailed(user, needShowAutoDialog, manager.autoLoginError);
                                }
                            } catch (JSONException e) {
                                // Content that is not a JSON object is only printed; the dialog is
                                // already dismissed and no failure is reported.
                                e.printStackTrace();
                            }

                            break;
                        // With quick login enabled and an account on the user, 1001 retries
                        // through quickLogin. Otherwise the server message goes to
                        // onAutoLoginFailed.
                        case 1001:
                            if (!LoginManager.quickLoginDisabled
                                    && user.hasAccount()) {
                                manager.quickLogin(user.account);
                            } else {
                                manager.onAutoLoginFailed(user, needShowAutoDialog, content);
                            }
                            break;
                        default:
                            manager.onAutoLoginFailed(user, needShowAutoDialog, content);
                            break;
                    }
                }
            } else {
                manager.dismissProgress();
                JSONObject json;
                switch (code) {
                    case 0:
                        try {
                            json = new JSONObject(content);
                            boolean needBind = manager.onLoginResult(3, json, null);
                            if (!needBind) {
                                manager.onAutoLoginFailed(user, true, manager.autoLoginError);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Unlike the dialog path, 1001 never tries quickLogin here; it is reported
                    // like any other code.
                    case 1001:
                        manager.onAutoLoginFailed(user, true, content);
                        break;
                    default:
                        manager.onAutoLoginFailed(user, true, content);
                        break;
                }
            }
        }
    }
}
