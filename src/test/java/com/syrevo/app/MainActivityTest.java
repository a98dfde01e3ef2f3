/*
 * Robolectric tests that launch MainActivity through its manifest launcher intent and check the
 * bridge WebView's setup, its pause handling and the MwaPlugin methods getFreePort, launchWallet
 * and launchUrl. Each test posts JSON messages to the bridge with Start.call and reads back either
 * the resolved data or the error. It then inspects the intent the activity started.
 * RecordingWebView replaces the WebView shadow so that resumeTimers and the static debugging
 * switch leave values the tests can assert on.
 */
package com.syrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.RecordingWebView.class)
public class MainActivityTest {

    /** Records what the stock shadow drops. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static because the shadowed method is static; it keeps the last value set by any launch.
         */
        static boolean debugging;
        /**
         * Kept per WebView shadow; it becomes true once resumeTimers runs on that view.
         */
        boolean timersResumed;

        @Implementation
        protected void resumeTimers() {
            timersResumed = true;
        }

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    /**
     * JUnit makes a new instance per test, so each test gets its own freshly set-up activity and
     * WebView.
     */
    private final ActivityController<MainActivity> controller = Start.launch();
    private final MainActivity activity = controller.get();
    private final WebView webView = Start.webView(activity);

    /** The answer's data, or its error's code or message. */
    private Object call(String method, String options) throws Exception {
        JSONObject answer = Start.call(activity, "{'pluginId':'MwaPlugin','methodName':'" + method + "','options':" + options + "}");
        JSONObject error = answer.optJSONObject("error");
        // A rejection with a null code carries no code key, so its message is returned: "port is
        // required" comes back as text, while NO_WALLET_INSTALLED comes back as the code.
        return error == null ? answer.get("data") : error.optString("code", error.getString("message"));
    }

    private String opened() {
        // Takes the oldest intent not yet read; if nothing was started, toUri is called on null
        // and throws.
        return shadowOf(activity).getNextStartedActivity().toUri(0);
    }

    @Test
    public void launcherStartsMainActivityShowingTheBridgeWebView() {
        assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
    }

    @Test
    public void startTunesTheWebView() {
        assertEquals(View.LAYER_TYPE_HARDWARE, webView.getLayerType());
        assertEquals(View.OVER_SCROLL_NEVER, webView.getOverScrollMode());
        assertEquals(Color.parseColor("#0a0a0a"), shadowOf(webView).getBackgroundColor());
        WebSettings settings = webView.getSettings();
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        assertTrue(settings.getDomStorageEnabled() && settings.getDatabaseEnabled());
        assertFalse(settings.getMediaPlaybackRequiresUserGesture());
        assertFalse(RecordingWebView.debugging);

        // Marks the shared application info debuggable, then a second launch is expected to switch
        // WebView debugging on.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Start.launch();
        assertTrue(RecordingWebView.debugging);
    }

    @Test
    public void pauseKeepsJsTimersRunning() {
        controller.pause();
        assertTrue(((RecordingWebView) shadowOf(webView)).timersResumed);
    }

    @Test
    public void getFreePortAnswersAPortThatCanBeBound() throws Exception {
        // The constructor throws if the port is already bound, which fails the test; close frees
        // the port again.
        new ServerSocket(((JSONObject) call("getFreePort", "{}")).getInt("port")).close();
    }

    @Test
    public void launchWalletOpensTheWalletOrElseThePlayStore() throws Exception {
        assertEquals("associationToken is required", call("launchWallet", "{'associationToken':'','port':8080}"));
        assertEquals("port is required", call("launchWallet", "{'associationToken':'t'}"));
        assertEquals("NO_WALLET_INSTALLED", call("launchWallet", "{'associationToken':'t','port':8080}"));
        // 0x10000000 is FLAG_ACTIVITY_NEW_TASK; with no app viewing the wallet scheme, the store
        // details page is expected instead.
        assertEquals("https://play.google.com/store/apps/details?id=app.phantom#Intent;launchFlags=0x10000000;end",
                opened());

        Start.install("com.example.wallet:solana-wallet");
        assertEquals("{}", call("launchWallet", "{'associationToken':'a b/c+','port':8080}").toString());
        // The token is percent-encoded, so "a b/c+" becomes a%20b%2Fc%2B: space as %20, slash as
        // %2F and plus as %2B.
        assertEquals("solana-wallet://v1/associate/local?association=a%20b%2Fc%2B&port=8080&scheme=https"
                + "#Intent;launchFlags=0x10000000;end", opened());
    }

    @Test
    public void launchUrlOpensTheUrlInTheGivenPackage() throws Exception {
        assertEquals("url is required", call("launchUrl", "{'url':''}"));
        // Nothing views https until an app is installed below, so this call is rejected with
        // NO_HANDLER.
        assertEquals("NO_HANDLER", call("launchUrl", "{'url':'https://example.com'}"));

        Start.install("com.example.browser:https");
        call("launchUrl", "{'url':'https://example.com/a','package':'com.example.browser','clearTask':true}");
        // clearTask adds FLAG_ACTIVITY_CLEAR_TASK (0x8000) to NEW_TASK, giving 0x10008000, and the
        // package option pins the intent to that app; the next call has neither.
        assertEquals("https://example.com/a#Intent;launchFlags=0x10008000;package=com.example.browser;end", opened());
        call("launchUrl", "{'url':'https://example.com/b'}");
        assertEquals("https://example.com/b#Intent;launchFlags=0x10000000;end", opened());
    }
}
