// Stand-in for the Facebook SDK's share dialog (a share service): show logs what it is handed under
// tag "Facebook" and starts an activity for result; the result, handed to the CallbackManager,
// answers cancelled unless a test's own call to setNextResult(true) makes the share succeed.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    private static boolean nextResult;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static void setNextResult(boolean success) {
        nextResult = success;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            boolean success = nextResult;
            nextResult = false;
            if (resultCode == Activity.RESULT_OK && success) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void show(Object content) {
        Log.i("Facebook", "share " + content);
        activity.startActivityForResult(new Intent("com.facebook.SHARE"), REQUEST_CODE);
    }
}
