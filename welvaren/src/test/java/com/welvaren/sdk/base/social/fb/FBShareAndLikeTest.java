package com.welvaren.sdk.base.social.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.login.LoginTestBase;
import com.welvaren.social.FBLikeDoc;
import com.welvaren.social.FBShareDoc;
import com.welvaren.social.WelvarenSocialCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The Like / Share dialog as a game opens it for a role on server s1, against the server stand-in:
 * Share once a day, by the server's clock, or by the device's record when the server fails.
 */
@Config(shadows = {FBShareAndLikeTest.RealTabHost.class, FBShareAndLikeTest.RealTabSpec.class})
public class FBShareAndLikeTest extends LoginTestBase {
    /** Robolectric's TabHost shadow builds tabs only in an activity's own views: run TabHost's code. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private final FBShareDoc doc = new FBShareDoc();
    private final FBLikeDoc like = new FBLikeDoc("123", "https://facebook.example/game");
    private final List<String> heard = new ArrayList<>();
    private final WelvarenSocialCallback callback = new WelvarenSocialCallback() {
        public void onSuccess() {
            heard.add("success");
        }

        public void onFail(String message) {
            heard.add("fail " + message);
        }
    };

    @Before
    public void signIn() {
        WelvarenSDK.mClientId = "c1";
        manager.getLoginInfo().oauthToken = account("player", "pw").token;
        doc.link = "https://game.example/share";
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token"));
    }

    @After
    public void release() {
        FBShareAndLike.dismissAndRelease();
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void shareIsOfferedOnceADayByTheServersClock() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        server.fbShares.put("s1_r1", now - 23 * 3600);
        server.fbShares.put("s1_r2", now - 25 * 3600);

        FBShareAndLike.showShareAndLikeDialog(activity, doc, like, callbackManager, "r1", "s1", callback);
        Button share = open("r1"); // dropped: the first call's request is still out
        assertFalse(share.isEnabled());
        assertEquals("Come back tomorrow", share.getText().toString());
        assertEquals(1, requests("/api/util/social_status").size());
        Map<String, String> asked = requests("/api/util/social_status").get(0);
        assertEquals("r1 s1 t c1", asked.get("role_id") + " " + asked.get("server_id") + " " + asked.get("oauth_token") + " " + asked.get("client_id"));

        // Like opens the page in the Facebook app and closes the dialog.
        TabHost tabs = share.getRootView().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(0);
        ((ViewGroup) tabs.findViewById(7000)).getChildAt(0).performClick();
        assertEquals("fb://page/123", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        share = open("r2");
        assertTrue(share.isEnabled());
        assertEquals("Share", share.getText().toString());
        // A role that never shared has no share time on the server: the device's record decides.
        assertTrue(open("r3").isEnabled());
    }

    @Test
    public void aSuccessfulShareIsRecordedOnTheServerAndTheDevice() throws Exception {
        ShareDialog.setNextResult(true);
        open("r1").performClick();
        assertTrue(facebookLogs().contains("share link https://game.example/share"));
        answerFacebook();

        assertEquals(List.of("success"), heard);
        waitFor(() -> server.fbShares.containsKey("s1_r1") && requests("/api/log/social").size() == 2);
        // The click and the result, each logged once.
        assertEquals(Set.of("0", "1"), requests("/api/log/social").stream().map(r -> r.get("social_result")).collect(Collectors.toSet()));
        assertFalse(open("r1").isEnabled());

        // The server is gone: the device's record still says shared today.
        server.stop();
        assertFalse(open("r1").isEnabled());
        assertTrue(open("r2").isEnabled());
    }

    @Test
    public void aShareThatDoesNotGoThroughFailsAndLeavesShareOpen() throws Exception {
        AccessToken.setCurrentAccessToken(null);
        open("r1").performClick();
        assertEquals("com.facebook.LOGIN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertFalse(facebookLogs().stream().anyMatch(m -> m.startsWith("share")));

        AccessToken.setCurrentAccessToken(new AccessToken("fb-token"));
        open("r1").performClick();
        answerFacebook(); // not set to succeed: cancelled

        assertEquals(List.of("fail FB分享失败..."), heard);
        assertTrue(open("r1").isEnabled());
        assertFalse(server.fbShares.containsKey("s1_r1"));
    }

    @Test
    public void anAnswerWithAnErrorCodeLeavesItToTheDevicesRecord() throws Exception {
        server.fbShares.put("s1_r1", System.currentTimeMillis() / 1000);
        manager.getLoginInfo().oauthToken = "expired";

        assertTrue(open("r1").isEnabled());
    }

    /** Closes the last dialog and opens one for the role as a game does; returns its Share button. */
    private Button open(String roleId) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        if (before != null) {
            before.dismiss();
        }
        FBShareAndLike.showShareAndLikeDialog(activity, doc, like, callbackManager, roleId, "s1", callback);
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        TabHost tabs = ShadowDialog.getLatestDialog().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        return tabs.findViewById(9001);
    }

    /** Hands the Facebook dialog's result to the callback manager, as the game's activity does. */
    private void answerFacebook() {
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        callbackManager.onActivityResult(requestCode, Activity.RESULT_OK, null);
    }

    private List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (server) {
            for (Map<String, String> request : server.requests) {
                if (path.equals(request.get("path"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private static List<String> facebookLogs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
