/*
 * Base callback for login HTTP requests that keeps a shared list of the requests still waiting for
 * an answer. Each instance adds itself when built and leaves the list when it succeeds or fails.
 * cancelAll flags every listed instance and empties the list, so a subclass can check hasCancel
 * when its answer finally arrives. The log helpers add a cancelled marker to their debug lines.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.sdk.log.SdkLog;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback of a login request. cancelAll marks every request still waiting as cancelled, so its
 * late answer is dropped.
 */
public class LoginCallBack extends RequestCallBack {
    /**
     * Every access synchronizes on this list itself.
     */
    private static final List<LoginCallBack> pending = new ArrayList<>();
    private boolean canceled;

    public LoginCallBack() {
        synchronized (pending) {
            pending.add(this);
        }
    }

    public static void cancelAll() {
        synchronized (pending) {
            for (LoginCallBack callBack : pending) {
                callBack.canceled = true;
            }
            // Flagged instances leave the list here; a later onSuccess or onFailure then removes
            // nothing.
            pending.clear();
        }
    }

    public boolean hasCancel() {
        return canceled;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        synchronized (pending) {
            // Subclasses that override this without calling super stay listed until the next
            // cancelAll.
            pending.remove(this);
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        synchronized (pending) {
            pending.remove(this);
        }
    }

    void log(String tag, HttpException error, String msg) {
        SdkLog.debug(LoginManager.TAG, tag + " failed: " + msg + (canceled ? " (cancelled)" : ""));
    }

    void log(String tag, ResponseInfo responseInfo) {
        SdkLog.debug(LoginManager.TAG, tag + ": " + responseInfo + (canceled ? " (cancelled)" : ""));
    }
}
