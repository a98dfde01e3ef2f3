// Stand-in for Capacitor's PluginCall (see README).
package com.getcapacitor;

import org.json.JSONObject;

public class PluginCall {

    private final Bridge bridge;
    private final String callbackId;
    private final JSONObject options;

    PluginCall(Bridge bridge, String callbackId, JSONObject options) {
        this.bridge = bridge;
        this.callbackId = callbackId;
        this.options = options;
    }

    public String getString(String key, String defaultValue) {
        return option(key, String.class, defaultValue);
    }

    public Integer getInt(String key, Integer defaultValue) {
        return option(key, Integer.class, defaultValue);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        return option(key, Boolean.class, defaultValue);
    }

    private <T> T option(String key, Class<T> type, T defaultValue) {
        Object value = options.opt(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject data) {
        bridge.answer(callbackId, true, "data", data);
    }

    public void reject(String message) {
        reject(message, null);
    }

    public void reject(String message, String code) {
        reject(message, code, null, null);
    }

    public void reject(String message, String code, Exception exception, JSObject data) {
        // Drops exception and data, which Capacitor's PluginCall adds to the error; a null code
        // leaves no code key, since JSONObject.put drops null values.
        bridge.answer(callbackId, false, "error", new JSObject().put("message", message).put("code", code));
    }
}
