/*
 * Wraps VK sign-in in a lazily created singleton: login starts the VK flow asking for the email
 * scope, the hosting activity forwards its results to onActivityResult, and the VK SDK then calls
 * onResult or onError here.
 */
package com.welvaren.sdk.base.login;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.welvaren.sdk.base.util.ToastUtil;

/**
 * VK sign-in. requestCode says what the token is for: 14 a login, 7 binding the signed-in guest.
 */
public class VkLoginHelper implements VKCallback<VKAccessToken> {
    /**
     * Read only when the token arrives, so it must be set before the VK flow returns.
     */
    public static int requestCode = 14;
    private static VkLoginHelper instance;

    public static synchronized VkLoginHelper getInstance() {
        if (instance == null) {
            instance = new VkLoginHelper();
        }
        return instance;
    }

    public void login(Activity activity) {
        VKSdk.login(activity, "email");
    }

    /**
     * This requestCode parameter shadows the static field and leaves it unchanged.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return VKSdk.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onResult(VKAccessToken token) {
        LoginManager.getInstance().loginByThirdParty("vk", "access_token", token.accessToken, requestCode == 7);
    }

    @Override
    public void onError(VKError error) {
        ToastUtil.show(LoginManager.context, "VK: " + error.errorMessage);
    }
}
