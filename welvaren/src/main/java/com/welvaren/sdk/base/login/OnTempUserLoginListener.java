package com.welvaren.sdk.base.login;

import org.json.JSONObject;

/**
 * Result of a guest sign-in.
 */
interface OnTempUserLoginListener {
    void onLoginFail(String errorMsg, int errorCode);

    void onLoginSuccess(JSONObject jsonObject);
}
