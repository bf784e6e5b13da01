package com.welvaren.sdk.base.ui;

import android.app.Activity;

import com.welvaren.net.WelvarenDialogListener;

/**
 * WebDialog under the name the Facebook like page uses; open is show.
 */
public class WebViewDialog extends WebDialog {
    public WebViewDialog(Activity activity, String url, WelvarenDialogListener listener, WelvarenDialogListener cancelListener) {
        super(activity, url, listener, cancelListener);
    }

    public void open(String tag, String title) {
        show(tag, title);
    }
}
