// Stand-in for Capacitor's Bridge (see README).
package com.getcapacitor;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.getcapacitor.annotation.CapacitorPlugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bridge {

    private final Activity activity;
    private final WebView webView;
    private final Map<String, Plugin> plugins = new HashMap<>();

    Bridge(Activity activity, List<Class<? extends Plugin>> pluginClasses) throws ReflectiveOperationException {
        this.activity = activity;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registers the Bridge itself as androidBridge; Capacitor registers a separate message
        // handler under that name.
        webView.addJavascriptInterface(this, "androidBridge");
        for (Class<? extends Plugin> pluginClass : pluginClasses) {
            Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
            plugin.activity = activity;
            plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @JavascriptInterface
    public void postMessage(String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        JSONObject options = json.optJSONObject("options");
        PluginCall call = new PluginCall(this, json.optString("callbackId"), options != null ? options : new JSONObject());
        String pluginId = json.optString("pluginId");
        String methodName = json.optString("methodName");
        String name = pluginId + "." + methodName;
        Plugin plugin = plugins.get(pluginId);
        for (Method method : plugin != null ? plugin.getClass().getMethods() : new Method[0]) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(PluginMethod.class)) {
                try {
                    // Invokes the method at once on the posting thread, whereas Capacitor queues
                    // plugin calls on a background thread.
                    method.invoke(plugin, call);
                } catch (ReflectiveOperationException e) {
                    call.reject(name + " failed: " + e.getCause());
                }
                return;
            }
        }
        call.reject(name + " is not implemented", "UNIMPLEMENTED");
    }

    void answer(String callbackId, boolean success, String key, JSObject value) {
        JSObject answer = new JSObject().put("callbackId", callbackId).put("success", (Object) success).put(key, value);
        activity.runOnUiThread(() -> webView.evaluateJavascript("window.Capacitor.fromNative(" + answer + ")", null));
    }
}
