/*
 * Drives the guest, bind, captcha, auto-login, find-password and notice flows by clicking the same
 * buttons a user would. It uses the server, activity, manager and recording listener set up by
 * LoginTestBase. `press` and `pressIn` find buttons by their visible text and then drain the main
 * looper, so the work a click posts has run before the next assertion. Several flows depend on the
 * server's switches (guestsNeedBind, notice, stop) and on LoginManager's static flags, set before
 * the call under test.
 */
package com.welvaren.sdk.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.server.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The guest, bind, captcha, auto-login and find-password views and the prompts, driven through
 * their own buttons.
 */
public class LoginDialogsTest extends LoginTestBase {

    /** Presses the button with the text in the latest dialog. */
    private static void press(String text) {
        // Acts only on the dialog opened last, so a press after a new dialog appears targets that
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        pressIn(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Walks the tree depth first and clicks every Button with matching text, not just the first.
     * The looper is drained at each visited level.
     */
    private static void pressIn(android.view.View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                pressIn(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the count before submitting, so the wait ends on one more completion even when earlier
     * completions are already recorded.
     */
    private void signIn(String name, String psw) throws Exception {
        int before = completed.size();
        submit(openLoginView(), name, psw);
        waitFor(() -> completed.size() > before);
    }

    @Test
    public void theGuestViewSignsAGuestIn() throws Exception {
        // With standard mode off, `switchUser` shows the guest view, and the cast below relies on
        // that.
        LoginManager.isStandardMode = false;
        manager.switchUser(activity, this);
        shadowOf(Looper.getMainLooper()).idle();
        GuestLoginView view = (GuestLoginView) manager.currentView;
        // The first press, with the agreement unchecked, must only raise the toast asking the user
        // to accept the terms.
        press("遊客登入");
        assertEquals("請先閱讀會員規章和隱私協議，並將其選中", ShadowToast.getTextOfLatestToast());
        view.agree.setChecked(true);
        pressIn(view.getView(), "遊客登入");
        waitFor(() -> !completed.isEmpty());
        // The completed username is looked up on the server, which must have recorded it as a
        // guest account.
        assertTrue(server.accounts.get(completed.get(0).getString("username")).guest);
    }

    @Test
    public void aGuestThatMustBindSeesTheBindTipAndRegistersAndBinds() throws Exception {
        // With this switch on, a guest login shows a bind tip (a ButtonDialog) instead of
        // completing the caller.
        server.guestsNeedBind = true;
        openLoginView().tempButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ButtonDialog);
        String guest = manager.getCurrentUser().userName;
        assertTrue(completed.isEmpty());

        // Choosing to keep playing from the tip cancels the caller and closes the login dialog.
        press("繼續遊戲");
        assertEquals("[cancel]", events.toString());
        assertNull(LoginManager.loginDialog);

        manager.showDialog();
        manager.showBindLoginView();
        manager.loginView.regButton.performClick();
        // This press switches `currentView` to a RegisterBindView; the fields are filled and the
        // same button is pressed again on that view.
        press("註冊並綁定");
        RegisterBindView bindView = (RegisterBindView) manager.currentView;
        bindView.agree.setChecked(true);
        bindView.nameInput.editText.setText("frank");
        bindView.pswInput.editText.setText("secret1");
        pressIn(bindView.getView(), "註冊並綁定");
        waitFor(() -> !completed.isEmpty());
        assertEquals("frank", completed.get(0).getString("username"));
        assertEquals("frank", server.accounts.get(guest).boundTo);
        // Concatenation checks two things at once. The completed suid must equal the guest's suid,
        // and isNewGameUser must be "0". For example, a guest suid of 500 must give "500" + "0" =
        // "5000".
        assertEquals(server.accounts.get(guest).suid + "0", completed.get(0).getString("suid") + completed.get(0).getString("isNewGameUser"));

        // The next guest binds a new Facebook account from the bind tip and keeps its suid.
        new TempUserManager(activity, null).clearTempUser();
        // After the stored guest is cleared, this login makes a new guest that must again be
        // bound.
        openLoginView().tempButton.performClick();
        waitFor(() -> manager.getCurrentUser().needBind());
        String suid = manager.getCurrentUser().suid;
        press("綁定Facebook");
        // The token is queued before the activity result with the Facebook request code is routed
        // through WelvarenSDK. The web dialog URL must then ask to bind the guest.
        com.facebook.login.LoginManager.setNextToken(new AccessToken("f-2"));
        WelvarenSDK.getInstance().onActivityResult(com.facebook.login.LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertTrue(browseLatestWebDialog().contains("bind_tmp_user=yes"));
        // The second completion keeps the suid the guest had before binding.
        assertEquals(suid, completed.get(1).getString("suid"));
        assertTrue(ShadowLog.getLogsForTag("WelvarenStats").stream().anyMatch(log -> log.msg.equals("guest_04 guest_fb_bind_succeed")));
    }

    @Test
    public void aCaptchaRequestIsAnsweredAndTheRetryCarriesTheCode() throws Exception {
        account("alice", "secret1");
        LoginView view = openLoginView();
        // Each wrong attempt raises an alert that is dismissed. `reset` is needed so the next wait
        // cannot pass on the old alert. After two failures, the correct password is met with a
        // captcha dialog instead of a login.
        for (int i = 0; i < 2; i++) {
            submit(view, "alice", "wrong-1");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            ShadowAlertDialog.reset();
        }
        submit(view, "alice", "secret1");
        waitFor(() -> manager.captchaDialog != null);
        String code = server.captchas.get("alice");
        manager.captchaDialog.input.setText(code);
        press("確定");
        waitFor(() -> !completed.isEmpty());
        // The code the server issued for this account must appear on the last request it received.
        assertEquals(code, server.requests.get(server.requests.size() - 1).get("captcha"));
    }

    @Test
    public void theSavedUserIsSignedInByAutoLoginAndAFailureLandsOnTheLoginView() throws Exception {
        SdkServer.Account alice = account("alice", "secret1");
        signIn("alice", "secret1");

        // With a saved user, `authorize` signs in without showing a dialog, and the server's
        // second request carries action "3".
        manager.authorize(activity, this);
        waitFor(() -> completed.size() == 2);
        assertNull(LoginManager.loginDialog);
        assertEquals("3", server.requests.get(1).get("action"));

        // An expired token: quick login with the account, or, without it, the login view.
        alice.token = "expired";
        // After the token expires, `authorize` falls back to a quick login, and the request at
        // index 3 carries the account name.
        manager.authorize(activity, this);
        waitFor(() -> completed.size() == 3);
        assertEquals("alice", server.requests.get(3).get("account"));

        alice.token = "expired";
        LoginManager.quickLoginDisabled = true;
        // With quick login disabled, an expired token lands on the login view with the server's
        // toast and the saved name filled in.
        manager.authorize(activity, this);
        waitFor(() -> manager.currentView == manager.loginView && manager.loginView != null);
        assertEquals("token expired", ShadowToast.getTextOfLatestToast());
        assertEquals("alice", manager.loginView.nameInput.text());

        // A quick login that cannot reach the server closes its progress.
        server.stop();
        manager.quickLogin("alice");
        // With the server stopped, the wait only ends once the latest dialog, the progress, is no
        // longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFindPasswordViewAsksForTheMailAndShowsTheMailSentView() throws Exception {
        account("gina@mail.com", "secret1");
        LoginView view = openLoginView();
        submit(view, "gina@mail.com", "wrong-1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button of the wrong-password alert opens the find-password view with the
        // account already filled in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> manager.currentView instanceof FindPasswordView);
        FindPasswordView findView = (FindPasswordView) manager.currentView;
        assertEquals("gina@mail.com", findView.accountInput.text());

        findView.accountInput.editText.setText("");
        // An empty account is refused on the device with a toast.
        pressIn(findView.getView(), "發送信件");
        assertEquals("请输入ExampleGames会员账号", ShadowToast.getTextOfLatestToast());
        findView.accountInput.editText.setText("gina@mail.com");
        pressIn(findView.getView(), "發送信件");
        // A successful send returns to the login view in type 10, and the server records one mail
        // for the address.
        waitFor(() -> manager.currentView == view && view.getType() == 10);
        assertEquals("[gina@mail.com]", server.mails.toString());
    }

    @Test
    public void thePromptsButtonsKeepTheAccountOrGoBack() throws Exception {
        LoginView view = openLoginView();
        submit(view, "nobody", "secret1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("no such account: nobody", shadowOf(prompt).getMessage().toString());
        // For an unknown account, the positive button switches the view to register and keeps the
        // typed name.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginView.TYPE_REGISTER, view.getType());
        assertEquals("nobody", view.nameInput.text());

        account("alice", "secret1");
        // The view is set back to main, and the old alert cleared, so the next wait sees the
        // wrong-password alert.
        view.setType(LoginView.TYPE_MAIN);
        ShadowAlertDialog.reset();
        submit(view, "alice", "wrong-1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button only closes the alert; the same login view stays current.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(view, manager.currentView);
    }

    @Test
    public void closingTheNoticeStillCompletesTheCaller() throws Exception {
        account("alice", "secret1");
        // A server notice shows a ButtonDialog after a successful login. The caller only hears the
        // completion once it is confirmed.
        server.notice = "Maintenance tonight";
        submit(openLoginView(), "alice", "secret1");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ButtonDialog);
        assertTrue(completed.isEmpty());
        press("確定");
        assertEquals("alice", completed.get(0).getString("username"));
    }
}
