/*
 * Forwards the answer to one account request to the manager as onLoginAnswer(tag, code, content),
 * using the LoginTag it was created with, and reports nothing once the request has been cancelled.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

/**
 * Callback of an account login, register or bind request: hands the answer to the manager.
 */
class LoginRequestCallBack extends LoginCallBack {
    private final LoginManager manager;
    private final LoginTag tag;

    LoginRequestCallBack(LoginManager manager, LoginTag tag) {
        this.manager = manager;
        this.tag = tag;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        log("login", error, msg);
        if (!hasCancel()) {
            // A transport failure is reported as code -1 with no content.
            manager.onLoginAnswer(tag, -1, null);
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);
        log("login", responseInfo);
        if (!hasCancel()) {
            // The raw result body goes to DataRequest, whose code and content fields are handed
            // on.
            DataRequest answer = new DataRequest(manager, responseInfo.result);
            manager.onLoginAnswer(tag, answer.code, answer.content);
        }
    }
}
