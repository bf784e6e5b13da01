/*
 * show builds the whole dialog on each call: a vertical layout with a title bar and close button
 * above a JavaScript-enabled WebView, which then loads url. Its WebViewClient lets ordinary pages
 * load in place and intercepts only result addresses and load errors. Each of those, like the
 * close button, dismisses the dialog before any listener is told.
 */
package com.welvaren.sdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.net.DialogError;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.LoginWelvarenDialogListenerImpl;

/**
 * A titled web page in a dialog. A page hands back its result by going to
 * "welvaren://complete?key=value&...": the values reach the listener's onComplete, or onError when
 * they hold "error". Without a listener the result goes to the login dialog. Closing the page
 * without a result tells cancelListener, when there is one, unless the login dialog still shows
 * under the page: the user goes back to it.
 */
public class WebDialog extends Dialog {
    public static final String RESULT_URL = "welvaren://complete";

    private final String url;
    private final WelvarenDialogListener listener;
    private final WelvarenDialogListener cancelListener;
    WebView webView;

    public WebDialog(Context context, String url, WelvarenDialogListener listener, WelvarenDialogListener cancelListener) {
        super(context);
        this.url = url;
        // listener is never null after construction, so the result paths below call it without
        // checks; cancelListener may stay null.
        this.listener = listener != null ? listener
                : new LoginWelvarenDialogListenerImpl(LoginManager.getInstance());
        this.cancelListener = cancelListener;
    }

    public void show(String tag, String title) {
        // Must precede setContentView, since Android refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(getContext());
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        // Width 0 with weight 1 gives the title all the width the close button does not take.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(getContext());
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null && !LoginManager.isDialogShowing()) {
                    cancelListener.onCancel();
                }
            }
        });
        bar.addView(close);
        layout.addView(bar);
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setTag(tag);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                // Returning false lets the WebView load any other address itself.
                if (!target.startsWith(RESULT_URL)) {
                    return false;
                }
                Uri uri = Uri.parse(target);
                Bundle values = new Bundle();
                for (String name : uri.getQueryParameterNames()) {
                    values.putString(name, uri.getQueryParameter(name));
                }
                dismiss();
                if (values.containsKey("error")) {
                    listener.onError(new DialogError(values.getString("error")));
                } else {
                    listener.onComplete(values);
                }
                // true keeps the WebView from trying to load the welvaren scheme itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error closes the dialog and passes only the error description on.
                dismiss();
                listener.onError(new DialogError(description));
            }
        });
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        webView.loadUrl(url);
        show();
    }
}
