/*
 * Builds and posts one social event to ServerConfig.baseUrl plus /api/log/social. The request
 * helper's common parameters go in first, the event name rides in the query string, and each map
 * entry becomes a POST body parameter. The send is asynchronous and the caller gets nothing back,
 * so a lost event shows only in the log.
 */
package com.welvaren.sdk.base.social;

import android.app.Activity;

import com.welvaren.sdk.ServerConfig;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.utils.common.LogUtil2;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends social events (a share click, a share result) to the server, with the common parameters;
 * the answer is only logged.
 */
public class SocialLog {
    private static final String TAG = "SocialLog";
    private static SocialLog instance;

    /**
     * Lazily creates the one shared instance; synchronized so two threads calling at once cannot
     * make two.
     */
    public static synchronized SocialLog getInstance() {
        if (instance == null) {
            instance = new SocialLog();
        }
        return instance;
    }

    public void sendSocialLog(Activity activity, final String event, HashMap<String, String> values) {
        RequestParams params = new RequestParams();
        LoginManager.requestHelper.addCommonParams(params);
        params.addQueryStringParameter("event", event);
        // values must not be null, or entrySet throws NullPointerException; an empty map sends
        // only the common parameters and the event.
        for (Map.Entry<String, String> value : values.entrySet()) {
            params.addBodyParameter(value.getKey(), value.getValue());
        }
        new HttpUtils().send(HttpMethod.POST, ServerConfig.baseUrl + "/api/log/social", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                LogUtil2.info(TAG, "sent " + event);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil2.error(TAG, "not sent " + event + ": " + msg);
            }
        });
    }
}
