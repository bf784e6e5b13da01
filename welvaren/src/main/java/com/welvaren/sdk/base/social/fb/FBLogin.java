/*
 * Wraps Facebook's LoginManager for the SDK. login registers a result callback on the caller's
 * CallbackManager, then starts Facebook's login with profile and email read permissions, and a
 * successful token is handed to the SDK's own LoginManager. logout clears the Facebook session
 * and, when a token existed, reports it to the server's user/facebook/logout endpoint.
 */
package com.welvaren.sdk.base.social.fb;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welvaren.sdk.Urls;
import com.welvaren.sdk.base.util.ToastUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.client.HttpMethod;

import java.util.Arrays;

/**
 * Facebook sign-in. The Facebook token signs the user in through the server's Facebook login
 * page; a sign-out also tells the server, whose answer is only logged (FBLogoutCallBack).
 */
public class FBLogin {
    private static FBLogin instance;

    public static synchronized FBLogin getInstance() {
        if (instance == null) {
            instance = new FBLogin();
        }
        return instance;
    }

    /**
     * requestCode 7 binds the signed-in guest to the Facebook account; any other logs in.
     */
    public void login(final Activity activity, CallbackManager callbackManager, final int requestCode) {
        // The callback must be registered before the login starts, since the result comes back
        // through callbackManager; the activity must forward its onActivityResult to that same
        // manager for any of these methods to run.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Fully qualified to reach the SDK's LoginManager rather than Facebook's imported
                // one.
                com.welvaren.sdk.base.login.LoginManager.getInstance().loginByThirdParty("facebook", "access_token",
                        result.getAccessToken().getToken(), requestCode == 7);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtil.show(activity, "Facebook: " + error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void logout() {
        // The token is read before logOut, which clears Facebook's current token; without a token
        // nothing is sent to the server.
        AccessToken token = AccessToken.getCurrentAccessToken();
        LoginManager.getInstance().logOut();
        if (token != null) {
            RequestParams params = new RequestParams();
            com.welvaren.sdk.base.login.LoginManager.requestHelper.addCommonParams(params);
            params.addQueryStringParameter("access_token", token.getToken());
            new HttpUtils().send(HttpMethod.GET, Urls.apiHost + "user/facebook/logout", params, new FBLogoutCallBack());
        }
    }
}
