package com.welvaren.sdk;

import com.facebook.CallbackManager;

/**
 * The SDK's shared state and its Facebook and Google sign-in entry points.
 */
public class WelvarenSDK {
    public static final String SDK_VERSION = "1.0.0.0";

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
}
