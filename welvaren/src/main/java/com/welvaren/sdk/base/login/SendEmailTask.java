/*
 * Requests a mail for an address off the main thread and reports the outcome on the UI thread.
 * doInBackground sends a GET with the address, is_ajax and sdkVersion to a path under
 * ServerConfig.SERVER_URL. onPostExecute then dismisses the progress dialog and shows a toast or
 * the mail-sent view. The success and token rules match SendEmailCallBack, but the toast texts
 * differ, and an unparsable reply shows nothing.
 */
package com.welvaren.sdk.base.login;

import android.os.AsyncTask;

import com.welvaren.net.DebugUtil;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.EventTracker;
import com.welvaren.sdk.HttpUtil;
import com.welvaren.sdk.MessageProvider;
import com.welvaren.sdk.ServerConfig;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SendEmailTask extends AsyncTask<String, Void, String> {
    final LoginManager manager;

    SendEmailTask(LoginManager loginManager) {
        manager = loginManager;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        WelvarenParameters para = new WelvarenParameters();
        // The address must be the first execute argument; calling execute with no arguments fails
        // here in the background thread.
        para.add("email", params[0]);
        para.add("is_ajax", "yes");
        para.add("sdkVersion", WelvarenSDK.SDK_VERSION);
        String link = ServerConfig.SERVER_URL + "user/password/get_back_by_mail_result";
        try {
            result = HttpUtil.request(LoginManager.context,
                    link, "GET", para, null);
        } catch (WelvarenException e) {
            // A 401 becomes the TOKEN_EXPIRED marker so that onPostExecute shows its own toast.
            // Any other WelvarenException leaves result null, which is shown like an empty reply.
            if (e.getStatusCode() == 401) {
                result = LoginManager.TOKEN_EXPIRED;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        DebugUtil.debug("ssjjSdkLog", "get payway result: " + result);
        if (manager.progressDialog != null) {
            manager.progressDialog.dismiss();
        }
        if (result == null || "".equals(result)) {
            ToastUtil.show(LoginManager.context, MessageProvider.get("\u52a0\u8f09\u6578\u64da\u5931\u6557"));
        } else if (result.equals(LoginManager.TOKEN_EXPIRED)) {
            ToastUtil.show(LoginManager.context,
                    MessageProvider.get("\u9a57\u8b49\u904e\u671f\uff0c\u8acb\u91cd\u65b0\u767b\u9304"));
        } else {
            try {
                JSONObject json = new JSONObject(result);
                // Same rules as the response callback: code is compared as a string, and only
                // the find-password page opens the mail-sent view.
                if ("0".equals(json.getString("code"))) {
                    EventTracker.onEvent(LoginManager.context, "pwd_05", "pwd_send_succeed", "");
                    // Only the find-password send type opens the mail-sent view; other types show
                    // a toast.
                    if (manager.sendType == LoginView.TYPE_FIND_PASSWORD) {
                        manager.showMailSentView();
                    } else {
                        ToastUtil.show(LoginManager.context,
                                MessageProvider.get("\u90f5\u4ef6\u767c\u9001\u6210\u529f"));
                    }
                } else {
                    // On a nonzero code the server's result text is followed by a local suffix
                    // message.
                    ToastUtil.show(LoginManager.context, json.getString("result")
                            + MessageProvider.get("\u90f5\u4ef6\u767c\u9001\u5931\u6557"));
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or lacks code or result, is only printed. No toast is
                // shown, and the progress dialog is already gone.
                e.printStackTrace();
            }
        }
    }
}
