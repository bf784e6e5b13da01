// Stand-in for the Facebook SDK (served only as an AAR): the result of a Facebook dialog.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
