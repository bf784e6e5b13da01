/*
 * Parses a login response body into a numeric code and a content string. code starts at -1 and
 * content at null, and both stay that way for an empty or non-JSON body. Two shapes are read: code
 * with content or result, or error_code with error.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.sdk.base.util.DebugLog;
import com.welvaren.sdk.base.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DataRequest {
    final LoginManager manager;
    int code;
    String content;

    DataRequest(LoginManager loginManager, String result) {
        manager = loginManager;
        this.code = -1;
        this.content = null;
        if (StringUtils.isEmpty(result)) {
            DebugLog.log(LoginManager.TAG, "get empty data...");
            return;
        }
        // Every "[]" is replaced, even inside string values. For example, {"code":0,"content":[]}
        // becomes {"code":0,"content":{}}.
        result = result.replace("[]", "{}");
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        if (json == null) {
            DebugLog.log(LoginManager.TAG, "not json... + result");
            return;
        }
        try {
            if (json.has("code")) {
                this.code = json.getInt("code");
                if (json.has("content")) {
                    this.content = json.getString("content");
                } else if (json.has("result")) {
                    this.content = json.getString("result");
                }
            } else if (json.has("error_code")) {
                this.code = json.getInt("error_code");
                this.content = json.getString("error");
            }
        } catch (JSONException je2) {
            je2.printStackTrace();
        }
    }
}
