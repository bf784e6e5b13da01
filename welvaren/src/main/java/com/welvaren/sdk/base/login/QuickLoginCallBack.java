package com.welvaren.sdk.base.login;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto-login callback that closes the progress dialog, and on success passes a code 0 payload to
 * onLoginResult with action 3, ignoring the return value. Other codes and failures lead to no
 * further call.
 */
class QuickLoginCallBack extends LoginCallBack {
    final LoginManager manager;

    QuickLoginCallBack(LoginManager loginManager) {
        manager = loginManager;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        log("auto", error, msg);
        if (!hasCancel()) {
            manager.dismissProgress();
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);
        this.log("auto", responseInfo);
        if (!hasCancel()) {
            String result = responseInfo.result;
            // There is no blank check here: an empty or non-JSON result gives code -1 and ends in
            // the default branch.
            DataRequest requestData = new DataRequest(manager, result);
            int code = requestData.code;
            String content = requestData.content;
            manager.dismissProgress();
            JSONObject json;
            switch (code) {
                case 0:
                    try {
                        json = new JSONObject(content);
                        manager.onLoginResult(3, json, null);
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
