/*
 * Each test gets a fresh server, and ServerConfig points at its URL before the activity and
 * LoginManager are set up. LoginManager's static fields are reset because static state outlives
 * each test instance. The class is the caller's WelvarenDialogListener: completions go in
 * `completed` in arrival order, and cancel, error and exception go in `events` as short strings.
 * The helpers open the login view, submit credentials, press back, play a web dialog's redirect
 * and wait on the main looper while server requests finish. Teardown closes the dialog, drains the
 * looper, logs out and stops the server, in that order.
 */
package com.welvaren.sdk.base.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvaren.net.DialogError;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.sdk.ServerConfig;
import com.welvaren.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A signed-out device, an activity and the server stand-in; the caller's listener records what it
 * hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase implements WelvarenDialogListener {
    protected SdkServer server;
    protected Activity activity;
    protected LoginManager manager;
    /**
     * Bundles in the order the caller heard them; tests index into this list by sign-in count.
     */
    protected final List<Bundle> completed = new ArrayList<>();
    /**
     * Entries look like "cancel", "error <message>" or "exception <message>", and tests compare
     * the list's `toString`, such as "[cancel]".
     */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Started first, because its base URL must be known before ServerConfig is set.
        server = new SdkServer().start();
        ServerConfig.setBaseUrl(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the store, restoring standard mode and re-enabling quick login keeps one test's
        // settings from leaking into the next.
        LoginManager.userStore = null;
        LoginManager.isStandardMode = true;
        LoginManager.quickLoginDisabled = false;
        manager = LoginManager.getInstance();
    }

    @After
    public void stopServer() {
        // The dialog closes before the looper drains, so its posted dismissal runs before logout
        // and the server shutdown.
        manager.closeDialog();
        shadowOf(Looper.getMainLooper()).idle();
        manager.logout();
        server.stop();
    }

    @Override
    public void onComplete(Bundle values) {
        completed.add(values);
    }

    @Override
    public void onError(DialogError e) {
        events.add("error " + e.getMessage());
    }

    @Override
    public void onCancel() {
        events.add("cancel");
    }

    @Override
    public void onWelvarenException(WelvarenException e) {
        events.add("exception " + e.getMessage());
    }

    /** Runs the main looper until the condition holds, while requests go to the server. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected SdkServer.Account account(String name, String password) {
        SdkServer.Account account = new SdkServer.Account();
        account.name = name;
        account.password = password;
        // The suid grows with the account count: the first account gets "500", the second "501".
        // Reusing a name replaces the entry without changing the count.
        account.suid = String.valueOf(500 + server.accounts.size());
        account.token = "t";
        server.accounts.put(name, account);
        return account;
    }

    protected LoginView openLoginView() {
        // The looper is drained so the view exists. The agreement is checked so submits are not
        // stopped by the terms toast.
        manager.switchUser(activity, this);
        shadowOf(Looper.getMainLooper()).idle();
        manager.loginView.agree.setChecked(true);
        return manager.loginView;
    }

    /**
     * Only types and clicks, with no wait. Callers follow with `waitFor` when a server reply
     * matters.
     */
    protected void submit(LoginView view, String name, String psw) {
        view.nameInput.editText.setText(name);
        view.pswInput.editText.setText(psw);
        view.submitButton.performClick();
    }

    /**
     * A full down-and-up pair is sent to the static dialog, which must be open, and the looper is
     * drained so the handling runs.
     */
    protected void pressBack() {
        LoginManager.loginDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LoginManager.loginDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the browser of the latest web dialog: fetches its page and follows where it goes. */
    protected String browseLatestWebDialog() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = find(dialog.getWindow().getDecorView(), WebView.class);
        // The page URL is fetched with redirects turned off so its Location header can be read.
        // That target is then passed to the WebViewClient as a browser would. The original URL is
        // returned so callers can check its query.
        String url = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        shadowOf(Looper.getMainLooper()).idle();
        return url;
    }

    /** The first view of the type under view. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // Pre-order, depth first: the view itself is checked before its children, and null means
        // no match anywhere below.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
