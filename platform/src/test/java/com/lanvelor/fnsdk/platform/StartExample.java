/*
 * Runs the host's sequence once with no assertions and prints each collected callback line to
 * standard output for a person to read. It borrows FNAdapterTest's collect and press to tick every
 * CheckBox and click the guest button, then polls the main looper until a second result arrives or
 * 500 rounds pass.
 */
package com.lanvelor.fnsdk.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.welvaren.sdk.ServerConfig;
import com.welvaren.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the FN host's part (an activity, the adapter, init, setUserListener, login)
 * against the server stand-in, taps "guest" in the login dialog as a player would, and prints what
 * comes back. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer().start();
        ServerConfig.setBaseUrl(server.baseUrl());
        // Unlike FNAdapterTest's setUp, no application meta-data is put in place before init.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNAdapter adapter = new FNAdapter();
        final List<String> results = new ArrayList<>();
        // The init line is the first result, so the wait below ends as soon as one login callback
        // follows it.
        adapter.init(activity, () -> results.add("init: onSucceed"));
        adapter.setUserListener(new SsjjFNUserListener() {
            @Override public void onLoginSucceed(SsjjFNUser user) { results.add("login: onLoginSucceed uid=" + user.uid + " name=" + user.name + " ext=" + user.ext); }
            @Override public void onLoginFailed(String msg) { results.add("login: onLoginFailed " + msg); }
            @Override public void onLoginCancel() { results.add("login: onLoginCancel"); }
            @Override public void onSwitchUser(SsjjFNUser user) { results.add("switch: " + user.uid); }
            @Override public void onLogout() { results.add("logout"); }
        });
        adapter.login(activity);
        shadowOf(Looper.getMainLooper()).idle();

        List<View> views = new ArrayList<>();
        FNAdapterTest.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof CheckBox) {
                ((CheckBox) view).setChecked(true);
            }
        }
        FNAdapterTest.press(views, "遊客登入");
        // At most 500 rounds of 10 ms; if no login answer comes, only the init line is printed and
        // nothing fails.
        for (int i = 0; i < 500 && results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (String result : results) {
            System.out.println(result);
        }
        server.stop();
    }
}
