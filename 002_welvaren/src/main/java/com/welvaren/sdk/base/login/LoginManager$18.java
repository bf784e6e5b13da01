package com.welvaren.sdk.base.login;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto-login callback that closes the progress dialog, and on success passes a code 0 payload to
 * access$3100 with action 3, ignoring the return value. Other codes and failures lead to no
 * further call.
 */
class LoginManager$18 extends LoginCallBack {
    final LoginManager this$0;

    LoginManager$18(LoginManager loginManager) {
        super();
        this$0 = loginManager;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        log("auto", error, msg);
        if (!hasCancel()) {
            this$0.dismissProgress();
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);
        this.log("auto", responseInfo);
        if (!hasCancel()) {
            String result = (String) responseInfo.result;
            // There is no blank check here: an empty or non-JSON result gives code -1 and ends in
            // the default branch.
            LoginManager$DataRequest requestData = new LoginManager$DataRequest(this$0, result);
            int code = requestData.code;
            String content = requestData.content;
            this$0.dismissProgress();
            JSONObject json;
            switch (code) {
                case 0:
                    try {
                        json = new JSONObject(content);
                        LoginManager.access$3100(this$0, 3, json, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
