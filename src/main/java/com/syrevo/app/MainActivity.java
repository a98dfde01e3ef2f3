package com.syrevo.app;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.getcapacitor.BridgeActivity;

/**
 * Main Activity that tunes the WebView during startup.
 * All WebSettings changes run in onStart() once the WebView is available.
 */
public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register native MWA plugin before super.onCreate
        registerPlugin(MwaPlugin.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        WebView webView = this.bridge.getWebView();
        if (webView == null) return;

        // Composited/hardware layer for GPU acceleration
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Disable overscroll
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Match app dark background to eliminate white flash during transitions
        webView.setBackgroundColor(Color.parseColor("#0a0a0a"));

        // PRIORITY_IMPORTANT keeps the WebView renderer process important.
        // Requires API 26+; catch Throwable for NoSuchMethodError on older devices.
        try {
            webView.setRendererPriorityPolicy(
                WebView.RENDERER_PRIORITY_IMPORTANT,
                true  // waive the priority while the WebView is not visible
            );
        } catch (Throwable ignored) {}

        // WebView settings
        WebSettings settings = webView.getSettings();

        // Off-screen pre-raster: pre-paint off-screen tiles
        try {
            settings.setOffscreenPreRaster(true);
        } catch (Throwable ignored) {}

        // Cache: LOAD_DEFAULT uses HTTP cache and revalidates with server.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Keep DOM storage enabled for localStorage persistence
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // Allow media playback without user gesture
        settings.setMediaPlaybackRequiresUserGesture(false);

        // Allow mixed content
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Opt out of algorithmic darkening (API 33+).
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            try {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, false);
            } catch (Throwable ignored) {}
        }

        // Disable debugging in production builds
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        WebView.setWebContentsDebuggingEnabled(isDebug);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep JS timers running while the activity is paused.
        WebView webView = this.bridge.getWebView();
        if (webView != null) {
            webView.resumeTimers();
        }
    }
}
