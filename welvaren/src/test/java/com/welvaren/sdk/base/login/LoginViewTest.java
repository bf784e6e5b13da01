/*
 * Drives the main login view through its fields and buttons against the per-test server from
 * LoginTestBase. It covers account login, input checks, wrong passwords, register, saved users,
 * guest login and binding, find-password, social sign-ins returned through `onActivityResult`, the
 * agreement page, hidden gestures and back handling. Results are read from the recorded completion
 * bundles, the server's requests, accounts and mails, toasts, and LoginManager's static state.
 * Request indexes count every request the server saw in that test, including failed attempts.
 */
package com.welvaren.sdk.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.server.SdkServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main login view's jobs, driven through its own fields and buttons.
 */
public class LoginViewTest extends LoginTestBase {

    /**
     * A landscape phone-sized screen, where the form is taller than the dialog.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void anAccountLoginHandsTheCallerTheUsersValuesAndSavesTheUser() throws Exception {
        SdkServer.Account alice = account("alice@mail.com", "secret1");
        LoginView view = openLoginView();
        // On a phone the page scrolls to its last button.
        view.vkButton.requestRectangleOnScreen(new Rect(0, 0, 1, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.vkButton.getHeight() > 0 && view.vkButton.getGlobalVisibleRect(new Rect()));
        submit(view, "alice@mail.com", "secret1");
        waitFor(() -> !completed.isEmpty());

        Bundle values = completed.get(0);
        assertEquals("alice@mail.com", values.getString("username"));
        assertEquals(alice.suid, values.getString("suid"));
        // These values must be present, though their contents are not checked.
        for (String key : new String[]{"timestamp", "signStr", "suidSignStr", "isNewGameUser", "serverLastLogin"}) {
            assertNotNull(key, values.getString(key));
        }
        // A successful login closes the dialog, saves the user by name and exposes the suid as the
        // user id.
        assertNull(LoginManager.loginDialog);
        assertEquals("alice@mail.com", UserHelper.findUser(LoginManager.savedUsers, "alice@mail.com").name);
        assertEquals(alice.suid, manager.getUserInfo().userId);
    }

    @Test
    public void theInputChecksStopARequestWithAToast() {
        LoginView view = openLoginView();
        view.agree.setChecked(false);
        submit(view, "bob", "secret1");
        assertEquals("請先閱讀會員規章和隱私協議，並將其選中", ShadowToast.getTextOfLatestToast());
        view.agree.setChecked(true);
        submit(view, "", "secret1");
        assertEquals("請輸入用戶名或郵箱", ShadowToast.getTextOfLatestToast());
        submit(view, "bob", "");
        assertEquals("請輸入密碼", ShadowToast.getTextOfLatestToast());
        // Five characters is below the six-character minimum, so the length toast shows.
        submit(view, "bob", "12345");
        assertEquals("請輸入6-32位密碼", ShadowToast.getTextOfLatestToast());
        // Every check above stops the request on the device, so the server sees nothing.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheDialogStays() throws Exception {
        account("alice", "secret1");
        submit(openLoginView(), "alice", "wrong-1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The alert shows the server's own message text, and the dialog stays open for another
        // try.
        assertEquals("wrong password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(LoginManager.loginDialog.isShowing());
        assertTrue(completed.isEmpty());
    }

    @Test
    public void registerCreatesTheAccountAndSignsItInButNotATakenName() throws Exception {
        account("taken", "secret1");
        LoginView view = openLoginView();
        view.titleReg.performClick();
        assertEquals(LoginView.TYPE_REGISTER, view.getType());
        // A taken name is rejected with a toast naming it.
        submit(view, "taken", "secret2");
        waitFor(() -> "name taken: taken".equals(ShadowToast.getTextOfLatestToast()));

        submit(view, "carol", "secret2");
        waitFor(() -> !completed.isEmpty());
        // Index 0 was the rejected register, so the successful one is at index 1, with action "4".
        assertEquals("4", server.requests.get(1).get("action"));
        assertEquals("secret2", server.accounts.get("carol").password);
        // A fresh account reports isNewGameUser "1"; a later login to it reports "0".
        assertEquals("1", completed.get(0).getString("isNewGameUser"));
        submit(openLoginView(), "carol", "secret2");
        waitFor(() -> completed.size() == 2);
        assertEquals("0", completed.get(1).getString("isNewGameUser"));
    }

    @Test
    public void aSavedUserLogsInWithoutPasswordAndCanBeDeleted() throws Exception {
        account("alice", "secret1");
        submit(openLoginView(), "alice", "secret1");
        waitFor(() -> completed.size() == 1);

        LoginView view = openLoginView();
        view.usersButton.performClick();
        // The first TextView in the users panel selects the saved user, putting the view in type
        // 3.
        find(view.usersPanel, android.widget.TextView.class).performClick();
        assertEquals(3, view.getType());
        view.submitButton.performClick();
        waitFor(() -> completed.size() == 2);
        assertEquals("3", server.requests.get(1).get("action"));
        // A saved-user login sends action "3" with no password. `getOrDefault` treats a missing
        // and an empty psw alike.
        assertEquals("", server.requests.get(1).getOrDefault("psw", ""));

        view = openLoginView();
        view.usersButton.performClick();
        // The first Button in the panel deletes the saved user, which also clears the
        // selected-user key.
        find(view.usersPanel, android.widget.Button.class).performClick();
        assertTrue(LoginManager.savedUsers.isEmpty());
        assertNull(LoginManager.userStore.get(UserHelper.KEY_SELECTED_USER));
    }

    @Test
    public void aGuestLoginSignsInTheDevicesGuest() throws Exception {
        openLoginView().tempButton.performClick();
        waitFor(() -> !completed.isEmpty());
        String guest = completed.get(0).getString("username");
        assertTrue(server.accounts.get(guest).guest);

        openLoginView().tempButton.performClick();
        waitFor(() -> completed.size() == 2);
        assertEquals(guest, completed.get(1).getString("username"));
        // The same device guest comes back both times: new on the first login, not on the second,
        // so the flags join to "10".
        assertEquals("10", completed.get(0).getString("isNewGameUser") + completed.get(1).getString("isNewGameUser"));
    }

    @Test
    public void aGuestIsBoundByLoggingInOrRegisteringFromTheMainView() throws Exception {
        LoginView view = openLoginView();
        // In bind mode with no guest signed in, submitting is refused with the sign-in-first
        // toast.
        view.setType(LoginView.TYPE_LOGIN_BIND);
        submit(view, "alice", "secret1");
        assertEquals("請先登錄", ShadowToast.getTextOfLatestToast());

        server.guestsNeedBind = true;
        view.tempButton.performClick();
        waitFor(() -> manager.getCurrentUser().needBind());
        String guest = manager.getCurrentUser().userName;
        account("alice", "secret1");
        view = manager.loginView;
        // A guest that must be bound switches the view to login-bind, so logging in binds the
        // guest to that account.
        assertEquals(LoginView.TYPE_LOGIN_BIND, view.getType());
        submit(view, "alice", "secret1");
        waitFor(() -> !completed.isEmpty());
        assertEquals("alice", server.accounts.get(guest).boundTo);

        // The bound guest is refused from now on: the device starts a new one.
        new TempUserManager(activity, null).clearTempUser();
        openLoginView().tempButton.performClick();
        waitFor(() -> manager.getCurrentUser().needBind());
        // For the next guest, the register title gives register-bind mode. The current user then
        // names the new account, and two accounts end up bound.
        manager.loginView.titleReg.performClick();
        assertEquals(LoginView.TYPE_REG_BIND, manager.loginView.getType());
        submit(manager.loginView, "dave", "secret1");
        waitFor(() -> completed.size() == 2);
        assertEquals("dave", server.accounts.get(manager.getCurrentUser().userName).name);
        assertEquals(2, server.accounts.values().stream().filter(a -> a.boundTo != null).count());
    }

    @Test
    public void findPasswordSendsTheMailShowsTheMailSentViewAndOpensTheMailbox() throws Exception {
        account("erin@gmail.com", "secret1");
        LoginView view = openLoginView();
        view.forgotButton.performClick();
        view.nameInput.editText.setText("erin@gmail.com");
        view.submitButton.performClick();
        // The first send moves to the mail-sent view (type 10). Submitting there sends a second
        // mail to the same address.
        waitFor(() -> view.getType() == 10);
        view.submitButton.performClick();
        waitFor(() -> server.mails.size() == 2);
        assertEquals("erin@gmail.com", server.mails.get(1));

        view.mailBoxButton.performClick();
        android.webkit.WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.webkit.WebView.class);
        // For this address the mailbox button loads the provider's web mail page.
        assertEquals("https://mail.google.com/", shadowOf(page).getLastLoadedUrl());
        // Closing the mailbox goes back to the login dialog: the caller hears nothing yet.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.Button.class).performClick();
        assertTrue(events.isEmpty() && LoginManager.loginDialog.isShowing());
    }

    @Test
    public void socialSignInsComeBackThroughTheActivityResultAndSignIn() throws Exception {
        LoginView view = openLoginView();
        GoogleSignIn.setNextAccount(new GoogleSignInAccount("g-1"));
        view.googleButton.performClick();
        // Google sign-in starts an activity with request code 15. Its result is fed back through
        // WelvarenSDK with the same code.
        assertEquals(15, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        WelvarenSDK.getInstance().onActivityResult(15, Activity.RESULT_OK, new Intent());
        // The web dialog URL must say not to bind a guest. The completed username is the provider
        // name joined to the account id by an underscore.
        assertTrue(browseLatestWebDialog().contains("bind_tmp_user=no"));
        assertEquals("google_g-1", completed.get(0).getString("username"));
        assertEquals("1", completed.get(0).getString("isNewGameUser"));

        view = openLoginView();
        VKSdk.setNextToken(new VKAccessToken("v-1"));
        view.vkButton.performClick();
        WelvarenSDK.getInstance().onActivityResult(VKSdk.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        browseLatestWebDialog();
        assertEquals("vk_v-1", completed.get(1).getString("username"));

        view = openLoginView();
        com.facebook.login.LoginManager.setNextToken(new AccessToken("f-1"));
        view.fbButton.performClick();
        WelvarenSDK.getInstance().onActivityResult(com.facebook.login.LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        browseLatestWebDialog();
        assertEquals("facebook_f-1", completed.get(2).getString("username"));

        GoogleSignIn.setNextAccount(new GoogleSignInAccount("g-1"));
        openLoginView().googleButton.performClick();
        WelvarenSDK.getInstance().onActivityResult(15, Activity.RESULT_OK, new Intent());
        browseLatestWebDialog();
        // Signing in again with the same Google account reports isNewGameUser "0".
        assertEquals("0", completed.get(3).getString("isNewGameUser"));
    }

    @Test
    public void theAgreementPageCompletesThroughTheWebDialogListener() throws Exception {
        LoginView view = openLoginView();
        view.agreementButton.performClick();
        android.webkit.WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.webkit.WebView.class);
        assertEquals(server.baseUrl() + "/user/aggreement", shadowOf(page).getLastLoadedUrl());
        // A complete URL from the agreement page becomes the completion bundle, with the username
        // taken from its query.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "welvaren://complete?username=zed&suid=9&token=z");
        assertEquals("zed", completed.get(0).getString("username"));
    }

    @Test
    public void hiddenGesturesShowDebugInfoSupportAndClearTheGuest() throws Exception {
        LoginView view = openLoginView();
        // Five taps on the login title open an alert whose title starts with "SDK ".
        for (int i = 0; i < 5; i++) {
            view.titleLogin.performClick();
        }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("SDK "));
        // A long press on the register title opens the Debug alert, and a long press on the login
        // title opens the support page.
        view.titleReg.performLongClick();
        assertEquals("Debug", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        view.titleLogin.performLongClick();
        android.webkit.WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.webkit.WebView.class);
        assertEquals(server.baseUrl() + "/support", shadowOf(page).getLastLoadedUrl());

        view.tempButton.performClick();
        waitFor(() -> !completed.isEmpty());
        view = openLoginView();
        // Two long presses on the guest button and one on the name icon clear the stored guest,
        // confirmed by the "ok" toast. The next guest login then gets a different username.
        view.tempButton.performLongClick();
        view.tempButton.performLongClick();
        view.nameInput.icon.performLongClick();
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        view.tempButton.performClick();
        waitFor(() -> completed.size() == 2);
        assertFalse(completed.get(0).getString("username").equals(completed.get(1).getString("username")));
    }

    @Test
    public void backTwiceWithinASecondCancelsAndTheBackButtonGoesBackOneView() {
        manager.authorize(activity, this);
        shadowOf(Looper.getMainLooper()).idle();
        manager.loginView.forgotButton.performClick();
        // From the forgot-password view, back returns to the main type. The first back there only
        // arms the cancel; the next one within a second cancels and closes the dialog.
        pressBack();
        assertEquals(LoginView.TYPE_MAIN, manager.loginView.getType());
        pressBack();
        assertTrue(events.isEmpty());
        pressBack();
        assertEquals("[cancel]", events.toString());
        assertNull(LoginManager.loginDialog);

        openLoginView().regButton.performClick();
        // The first Button in the dialog goes back from register to the main type. One back press
        // here adds the second cancel.
        find(LoginManager.loginDialog.getWindow().getDecorView(), android.widget.Button.class).performClick();
        assertEquals(LoginView.TYPE_MAIN, manager.loginView.getType());
        pressBack();
        assertEquals("[cancel, cancel]", events.toString());
    }
}
