/*
 * Drives FNAdapter under Robolectric the way the FN host calls it, against a local SdkServer whose
 * base URL is handed to ServerConfig before each init. The test class is itself the user and pay
 * listener, so every callback becomes one line in heard, and each signed-in user is kept in users.
 * Sign-in goes through the SDK's own login dialog: signIn finds its fields, fills them and clicks
 * the button by label. Results that come back from the network are awaited by waitFor, which idles
 * the main looper in a polling loop. Some tests flip static FNConfigHaiwaiSea fields or the
 * billing stub's next-purchase flag and put them back by hand before the test ends.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.platform.test.FNTestDialog;
import com.welvaren.net.Welvaren;
import com.welvaren.sdk.ServerConfig;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.database.DatabaseUtil;
import com.welvaren.server.SdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The adapter's jobs as the FN host calls them, on the SDK and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FNAdapterTest implements SsjjFNUserListener, SsjjFNPayListener {
    private SdkServer server;
    private Activity activity;
    private FNAdapter adapter;
    /**
     * Lines arrive in callback order; setUp's init puts "init" at index 0, so a first login lands
     * at index 1.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<SsjjFNUser> users = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Server and base URL come first so the SDK's requests during init already go to this
        // server.
        server = new SdkServer().start();
        ServerConfig.setBaseUrl(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Puts the keys of the application's meta-data into the shadow package info before init;
        // the USD set here is the currency the purchase test expects in the AppsFlyer and Facebook
        // purchase logs.
        Bundle settings = new Bundle();
        settings.putString("com.welvaren.appsflyer.key", "AF-KEY");
        settings.putString("com.welvaren.appsflyer.currency", "USD");
        settings.putString("level_log", "uk");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = settings;
        adapter = new FNAdapter();
        adapter.init(activity, () -> heard.add("init"));
        adapter.setUserListener(this);
        // Drains what init posted to the main looper before any test starts.
        idle();
    }

    @After
    public void tearDown() {
        // Signs the SDK user out so the next test does not start signed in, then stops the server.
        Welvaren.getInstance().authLogout(activity, null);
        server.stop();
    }

    /**
     * Each callback leaves a readable line in heard; login and switch also keep the user so tests
     * can read its name and ext.
     */
    @Override public void onLoginSucceed(SsjjFNUser user) { users.add(user); heard.add("login " + user.uid); }
    @Override public void onLoginFailed(String msg) { heard.add("failed " + msg); }
    @Override public void onLoginCancel() { heard.add("cancel"); }
    @Override public void onSwitchUser(SsjjFNUser user) { users.add(user); heard.add("switch " + user.uid); }
    @Override public void onLogout() { heard.add("logout"); }
    @Override public void onSucceed() { heard.add("paid"); }
    @Override public void onFailed(String msg) { heard.add("pay failed " + msg); }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 rounds of idle plus a 10 ms sleep, so a condition fed from another thread
     * has at least about five seconds; then it asserts, failing with "timed out" if the condition
     * never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The user's part: types into the open login dialog and presses its button. */
    static void signIn(String name, String psw) {
        // Works on the last dialog Robolectric saw, so login or switchUser must have opened it and
        // the looper been idled first.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        collect(root, views);
        List<EditText> fields = new ArrayList<>();
        for (View view : views) {
            // Only shown EditTexts count, the first taken as name and the second as password;
            // every CheckBox is ticked whether shown or not.
            if (view instanceof EditText && view.isShown()) {
                fields.add((EditText) view);
            } else if (view instanceof CheckBox) {
                ((CheckBox) view).setChecked(true);
            }
        }
        fields.get(0).setText(name);
        fields.get(1).setText(psw);
        press(views, "登入");
    }

    /**
     * Depth-first, each view before its children; StartExample reuses this and press.
     */
    static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /**
     * Clicks only the first Button whose text equals the label exactly; if none matches nothing
     * happens, and a later waitFor times out instead.
     */
    static void press(List<View> views, String text) {
        for (View view : views) {
            if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
                view.performClick();
                return;
            }
        }
    }

    /**
     * The suid is 700 plus the accounts already held, e.g. the first gets "700" and the second
     * "701"; the password always matches what logIn types.
     */
    private SdkServer.Account account(String name) {
        SdkServer.Account account = new SdkServer.Account();
        account.name = name;
        account.password = "secret1";
        account.suid = String.valueOf(700 + server.accounts.size());
        server.accounts.put(name, account);
        return account;
    }

    /**
     * Waits for any new line in heard, so it returns on success, failure or cancel alike and the
     * caller checks which.
     */
    private void logIn(String name) throws InterruptedException {
        int before = heard.size();
        adapter.login(activity);
        idle();
        signIn(name, "secret1");
        waitFor(() -> heard.size() > before);
    }

    @Test
    public void initStartsTheSdkAndReachesOnSucceedWithTheDeviceId() {
        assertEquals("[init]", heard.toString());
        assertEquals("100001", WelvarenSDK.mClientId);
        // Country 1 from FNConfigHaiwaiSea gives channel 4.
        assertEquals("4", WelvarenSDK.mChannel);
        String did = com.welvaren.sdk.base.database.DeviceInfo.getInstance(activity).deviceId;
        assertTrue(logs("FNSDK").contains("extData did=" + did));
        assertTrue(logs("FNSDK").contains("logAppOpen"));

        // Country 2 gives channel 7; for country 3 the channel is cleared first, so the null seen
        // after init shows it was left unset rather than kept from the run before.
        FNConfigHaiwaiSea.country = 2;
        new FNAdapter().init(activity, () -> { });
        assertEquals("7", WelvarenSDK.mChannel);
        WelvarenSDK.mChannel = null;
        FNConfigHaiwaiSea.country = 3;
        new FNAdapter().init(activity, () -> { });
        assertEquals(null, WelvarenSDK.mChannel);
        FNConfigHaiwaiSea.country = 1;
    }

    @Test
    public void aSignInReachesOnLoginSucceedWithTheSuidAndASwitchToTheSameAccountFiresNothing() throws Exception {
        SdkServer.Account alice = account("alice");
        logIn("alice");
        // Index 0 is init, so the login is at index 1, with the uid equal to the server's suid.
        assertEquals("login " + alice.suid, heard.get(1));
        JSONObject ext = new JSONObject(users.get(0).ext);
        assertEquals("alice", users.get(0).name);
        assertEquals("2", ext.getString("fnpid"));
        assertEquals("0", ext.getString("isNewGameUser"));
        assertTrue(logs("Facebook").contains("logEvent NewLogin {NewLogin=}"));

        // Signing in again as the same account only closes the dialog: no callback, so heard still
        // holds two lines.
        adapter.switchUser(activity);
        idle();
        signIn("alice", "secret1");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, heard.size());

        SdkServer.Account bob = account("bob");
        adapter.switchUser(activity);
        idle();
        signIn("bob", "secret1");
        waitFor(() -> heard.size() == 3);
        assertEquals("switch " + bob.suid, heard.get(2));
    }

    @Test
    public void anUnpaidPurchaseFailsAndAPaidOneSucceedsWithTheOrderOnTheServer() throws Exception {
        account("alice");
        logIn("alice");
        SsjjFNProduct product = new SsjjFNProduct();
        product.uid = "u9";
        product.serverId = "s1";
        product.roleId = "r1";
        product.level = "12";
        product.productId = "gem_100";
        product.price = "4.99";
        product.callbackInfo = "cb";
        adapter.pay(activity, product, this);
        // With no paid flag the billing stub answers cancelled, so the pay reports failure and no
        // order reaches the server.
        waitFor(() -> heard.contains("pay failed 充值失敗"));
        assertTrue(server.orders.isEmpty());

        // The flag covers only the next purchase, so it is set again before each paid attempt.
        BillingClient.setNextPurchasePaid(true);
        adapter.pay(activity, product, this);
        waitFor(() -> heard.contains("paid"));
        assertEquals("gem_100", server.orders.get(0).get("sku"));
        assertEquals("4.99", server.orders.get(0).get("money"));
        assertEquals("cb", server.orders.get(0).get("callback_info"));
        assertEquals("12", server.orders.get(0).get("role_level"));
        assertTrue(logs("AppsFlyer").contains("trackEvent af_purchase {af_currency=USD, af_revenue=4.99}"));
        // With the FN server, the pay waits for the FN order id and sends it before the game's info.
        FNConfigHaiwaiSea.needAccessFNServer = true;
        BillingClient.setNextPurchasePaid(true);
        adapter.pay(activity, product, this);
        waitFor(() -> server.orders.size() == 2);
        // Reset before the asserts, so a failing match does not leave the FN-server path on for
        // later tests.
        FNConfigHaiwaiSea.needAccessFNServer = false;
        // The callback_info becomes FN with a hex id, an underscore, the product uid u9, the
        // literal SSJJ, then the game's cb, e.g. FN3f2a_u9SSJJcb.
        assertTrue(server.orders.get(1).get("callback_info").matches("FN[0-9a-f]+_u9SSJJcb"));
        assertTrue(logs("Facebook").contains("logPurchase 4.99 USD"));
        // The plugin shows for the signed-in user with the product's level.
        Button plugin = activity.getWindow().getDecorView().findViewWithTag("welvaren_plugin");
        assertEquals("客服 Lv.12", plugin.getText().toString());
    }

    @Test
    public void theRoleLogsReachTheAnalytics() {
        // These run without a login; the checks only read the log tags the analytics stubs write
        // to.
        adapter.logSelectServer("1", "alice", "s1");
        assertTrue(logs("AppsFlyer").contains("trackEvent loginSever {loginSever=s1}"));
        adapter.logCreateRole("r1", "Hero", "s1", "Server 1");
        assertTrue(logs("Facebook").contains("logEvent Create role {Create role=Hero}"));
        assertTrue(logs("FNSDK").contains("logCreateRole Hero null s1"));
        adapter.logRoleLevel("10", "s1");
        assertTrue(logs("FNSDK").contains("logRoleLevel 10 null s1"));
        // Level 10 becomes the Facebook event name level_10.
        assertTrue(logs("Facebook").contains("logEvent level_10"));
    }

    @Test
    public void theExitDialogSignsOutAndExitCompletes() throws Exception {
        account("alice");
        logIn("alice");
        adapter.showPlatformExitDialog(() -> heard.add("exit dialog"));
        // The exit-dialog callback has run with no looper idle, and the SDK's user id is already
        // back to 0.
        assertEquals("exit dialog", heard.get(2));
        assertEquals("0", com.welvaren.sdk.base.login.LoginManager.getInstance().getUserInfo().userId);
        adapter.logout(activity);
        adapter.exit(() -> heard.add("exit"));
        // heard is now init, login, exit dialog, then these two at indexes 3 and 4.
        assertEquals("[logout, exit]", heard.subList(3, 5).toString());
    }

    @Test
    public void debugBuildsOfferTheGameCenterAndPermissionAnswersStartThePushCache() {
        // showGameCenter is offered only while isDebug is on, and it opens FNTestDialog.
        assertTrue(!adapter.isSurportFunc("showGameCenter"));
        FNConfigHaiwaiSea.isDebug = true;
        assertTrue(adapter.isSurportFunc("showGameCenter"));
        adapter.showGameCenter(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FNTestDialog);
        FNConfigHaiwaiSea.isDebug = false;

        SsjjFNParams params = new SsjjFNParams();
        // A permission answer for request code 7001 with the storage grant denied (-1) is still
        // handled, and the database exists afterwards.
        params.add("requestCode", 7001);
        params.add("permissions", new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        params.add("grantResults", new int[]{-1});
        assertTrue(adapter.invoke(activity, "onRequestPermissionsResult", params, null));
        assertNotNull(DatabaseUtil.getDatabase());
    }

    private static List<String> logs(String tag) {
        // Messages for one tag in logging order; contains checks therefore also see lines logged
        // earlier in the same test.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
