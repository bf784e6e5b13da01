package com.welvaren.social;

import android.os.Bundle;

/**
 * Result of a Facebook share: onSuccess or onFail. The share dialog answers through onComplete,
 * onError and onCancel, which hand on to them.
 */
public interface WelvarenSocialCallback {
    void onSuccess();

    void onFail(String message);

    default void onComplete(Bundle values) {
        onSuccess();
    }

    default void onError(int code, String message, Bundle values) {
        onFail(message);
    }

    default void onCancel(Bundle values) {
        onFail("cancel");
    }
}
