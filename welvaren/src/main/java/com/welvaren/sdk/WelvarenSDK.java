package com.welvaren.sdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.VkLoginHelper;
import com.welvaren.sdk.base.social.fb.FBLogin;
import com.welvaren.sdk.base.social.fb.FBShareAndLike;
import com.welvaren.social.FBShareDoc;
import com.welvaren.social.WelvarenSocialCallback;

/**
 * The SDK's shared state and its Facebook and Google sign-in entry points. Sign-in results come
 * back through onActivityResult.
 */
public class WelvarenSDK {
    public static final String SDK_VERSION = "1.0.0.0";
    public static String mClientId;
    public static String mChannel;

    private static WelvarenSDK instance;

    private CallbackManager fbCallbackManager;

    public static synchronized WelvarenSDK getInstance() {
        if (instance == null) {
            instance = new WelvarenSDK();
        }
        return instance;
    }

    public void setFBCallbackManager(CallbackManager callbackManager) {
        fbCallbackManager = callbackManager;
    }

    private CallbackManager fbCallbackManager() {
        if (fbCallbackManager == null) {
            fbCallbackManager = CallbackManager.Factory.create();
        }
        return fbCallbackManager;
    }

    public void facebookSignIn(Activity activity, int requestCode) {
        FBLogin.getInstance().login(activity, fbCallbackManager(), requestCode);
    }

    public void facebookLogout() {
        FBLogin.getInstance().logout();
    }

    /**
     * Shares the doc on Facebook, or without a Facebook token only starts the Facebook sign-in.
     * The result comes back through callbackManager's activity result.
     */
    public void shareToFB(Activity activity, FBShareDoc doc, CallbackManager callbackManager, WelvarenSocialCallback callback) {
        FBShareAndLike.shareToFB(activity, doc, callbackManager, callback);
    }

    /**
     * Starts Google sign-in under LoginManager.googleRequestCode: 15 logs in, 7 binds the
     * signed-in guest.
     */
    public void googleSignInAccount(Activity activity) {
        activity.startActivityForResult(GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent(),
                LoginManager.googleRequestCode);
    }

    public void googleSignOut(Activity activity) {
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    /**
     * Hands an activity result to the sign-in it answers: Facebook, Google or VK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        fbCallbackManager().onActivityResult(requestCode, resultCode, data);
        VkLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginManager.googleRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                LoginManager.getInstance().loginByThirdParty("google", "id_token", task.getResult().getIdToken(), requestCode == 7);
            }
        }
    }
}
