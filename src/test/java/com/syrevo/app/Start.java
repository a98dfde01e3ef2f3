/*
 * Runs the app once from the command line as a JUnit test, driven by system properties.
 * "installed" optionally registers a fake app as "package:scheme", and "call" is a bridge message.
 * It launches MainActivity, posts the message and prints the answer and the intent the activity
 * started. Its static helpers are also the steps MainActivityTest uses.
 */
package com.syrevo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.getcapacitor.Bridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** The app's start here, not a test (see README); the tests take its steps. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        if (System.getProperty("installed") != null) {
            install(System.getProperty("installed"));
        }
        MainActivity activity = launch().get();
        // The "call" property must hold a bridge message in JSON, such as a pluginId, methodName
        // and options.
        System.out.println("answer: " + call(activity, System.getProperty("call")));
        // getNextStartedActivity gives null when nothing was started, which prints "nothing".
        Intent opened = shadowOf(activity).getNextStartedActivity();
        System.out.println("opened: " + (opened != null ? opened.toUri(0) : "nothing"));
    }

    /** Starts the activity of the manifest's launcher intent. */
    static ActivityController<MainActivity> launch() {
        // Resolving through the launcher intent also checks that the manifest declares
        // MainActivity as the launcher; setup() then drives it through create, start and resume.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.syrevo.app");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static WebView webView(Activity activity) {
        // Relies on the bridge WebView being the first child of the content view, as set by
        // BridgeActivity.setContentView.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Posts to the bridge as the page does; returns the answer handed to the WebView. */
    static JSONObject call(Activity activity, String message) throws Exception {
        WebView webView = webView(activity);
        ((Bridge) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(message);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // Keeps the text between the first '(' and the last ')':
        // "window.Capacitor.fromNative({...})" gives "{...}", even if the JSON itself contains
        // parentheses.
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    /** Installs an app that views a scheme: "package:scheme". */
    static void install(String app) throws Exception {
        // "com.example.wallet:solana-wallet" gives package com.example.wallet and scheme
        // solana-wallet; "View" is only a class name for the fake activity.
        ComponentName component = new ComponentName(app.split(":")[0], "View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity intents only match filters with CATEGORY_DEFAULT, so without it
        // the fake app would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(app.split(":")[1]);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }
}
