/*
 * Handles the HTTP reply to a send-email request. Every outcome first dismisses the manager's
 * progress dialog if one exists. It then shows a toast, or on code 0 logs an event and, for the
 * find-password send type, opens the mail-sent view.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.sdk.EventTracker;
import com.welvaren.sdk.MessageProvider;
import com.welvaren.sdk.base.util.ToastUtil;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SendEmailCallBack extends RequestCallBack {
    final LoginManager manager;

    SendEmailCallBack(LoginManager loginManager) {
        manager = loginManager;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (manager.progressDialog != null) {
            manager.progressDialog.dismiss();
        }
        ToastUtil.show(LoginManager.context, MessageProvider.get("\u52a0\u8f7d\u6570\u636e\u5931\u8d25"));
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        if (manager.progressDialog != null) {
            manager.progressDialog.dismiss();
        }
        String result = responseInfo.result;
        // A null or empty body and the TOKEN_EXPIRED marker each get a fixed toast. The marker is
        // matched against the whole body.
        if (result == null || "".equals(result)) {
            ToastUtil.show(LoginManager.context, MessageProvider.get("\u52a0\u8f7d\u6570\u636e\u5931\u8d25"));
        } else if (result.equals(LoginManager.TOKEN_EXPIRED)) {
            ToastUtil.show(LoginManager.context,
                    MessageProvider.get("\u9a8c\u8bc1\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55"));
        } else {
            try {
                JSONObject json = new JSONObject(result);
                // code is compared as the string "0". A body without a code key throws and ends in
                // the catch.
                if ("0".equals(json.getString("code"))) {
                    EventTracker.onEvent(LoginManager.context, "pwd_05", "pwd_send_succeed", "");
                    // Only the find-password page switches to the mail-sent view; other types just
                    // show a toast.
                    if (manager.sendType == LoginView.TYPE_FIND_PASSWORD) {
                        manager.showMailSentView();
                    } else {
                        ToastUtil.show(LoginManager.context,
                                MessageProvider.get("\u90ae\u4ef6\u53d1\u9001\u6210\u529f"));
                    }
                } else {
                    // On any other code the server's result text is shown as is. If result is
                    // missing, the catch shows the same toast as an empty body.
                    ToastUtil.show(LoginManager.context, json.getString("result"));
                }
            } catch (JSONException e) {
                // Unparsable JSON is printed and then reported with the empty-body toast, so the
                // user always sees a message.
                e.printStackTrace();
                ToastUtil.show(LoginManager.context, MessageProvider.get("\u52a0\u8f7d\u6570\u636e\u5931\u8d25"));
            }
        }
    }
}
