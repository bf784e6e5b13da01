// Stand-in for the VK SDK (a sign-in service): logging in starts an activity for result; the
// result answers cancelled unless a test's own call to setNextToken signed a user in.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.vk.sdk.api.VKError;

import java.util.Arrays;

public class VKSdk {
    public static final int REQUEST_CODE = 282;
    private static VKAccessToken nextToken;

    public static void setNextToken(VKAccessToken token) {
        nextToken = token;
    }

    public static void login(Activity activity, String... scope) {
        Log.i("VK", "login " + Arrays.toString(scope));
        activity.startActivityForResult(new Intent("com.vk.LOGIN"), REQUEST_CODE);
    }

    public static void logout() {
        Log.i("VK", "logout");
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        VKAccessToken token = nextToken;
        nextToken = null;
        if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onResult(token);
        } else {
            callback.onError(new VKError("canceled"));
        }
        return true;
    }
}
