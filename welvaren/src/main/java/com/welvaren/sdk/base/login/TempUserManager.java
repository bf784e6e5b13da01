/*
 * Signs in as the device's guest with a POST to user/login carrying action 2, the common
 * parameters and the stored guest name and password, kept in private preferences. On code 0 the
 * guest from the response's content replaces the stored one before the listener hears of success.
 * Every other outcome ends in onLoginFail. clearTempUser drops the stored guest, so the next login
 * sends none.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.sdk.Urls;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's guest account: a guest sign-in sends the stored guest, or none the first time, and
 * the server answers with the guest to keep.
 */
public class TempUserManager {
    private final SharedPreferences prefs;
    private final OnTempUserLoginListener listener;

    public TempUserManager(Context context, OnTempUserLoginListener listener) {
        this.prefs = context.getSharedPreferences("welvaren_temp_user", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public void login() {
        RequestParams params = new RequestParams();
        LoginManager.requestHelper.addCommonParams(params);
        params.addBodyParameter("action", "2");
        params.addBodyParameter("tmp_user_name", prefs.getString("name", ""));
        params.addBodyParameter("tmp_password", prefs.getString("password", ""));
        new HttpUtils().send(HttpMethod.POST, Urls.apiHost + "user/login", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int code = json.getInt("code");
                    if (code != 0) {
                        // Returning here leaves the stored guest untouched, so the next attempt
                        // sends the same one again.
                        listener.onLoginFail(json.optString("result"), code);
                        return;
                    }
                    JSONObject content = json.getJSONObject("content");
                    // apply writes to disk later, but the preferences object holds the new values
                    // at once, so a login started right after already sends them.
                    prefs.edit().putString("name", content.optString("tmp_user_name"))
                            .putString("password", content.optString("tmp_password")).apply();
                    listener.onLoginSuccess(content);
                } catch (JSONException e) {
                    // A body that isn't JSON, or lacks code or content, is reported like a network
                    // failure: code -1 and no message.
                    listener.onLoginFail(null, -1);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onLoginFail(null, -1);
            }
        });
    }

    public void clearTempUser() {
        prefs.edit().clear().apply();
    }
}
