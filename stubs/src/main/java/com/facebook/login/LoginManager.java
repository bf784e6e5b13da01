// Stand-in for the Facebook SDK's sign-in (a sign-in service): logging in starts an activity for
// result; the result, handed to the CallbackManager, answers cancelled unless a test's own call to
// setNextToken signed a user in.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();
    private static AccessToken nextToken;

    public static LoginManager getInstance() {
        return instance;
    }

    public static void setNextToken(AccessToken token) {
        nextToken = token;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            AccessToken token = nextToken;
            nextToken = null;
            if (resultCode == Activity.RESULT_OK && token != null) {
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("Facebook", "logIn " + permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
    }

    public void logOut() {
        Log.i("Facebook", "logOut");
        AccessToken.setCurrentAccessToken(null);
    }
}
