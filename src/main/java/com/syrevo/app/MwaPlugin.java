package com.syrevo.app;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Native plugin for MWA wallet lifecycle management.
 *
 * Provides three capabilities:
 *   1. getFreePort()     — allocate an unused TCP port
 *   2. launchWallet()    — launch the wallet via its solana-wallet:// scheme
 *   3. launchUrl()       — open an arbitrary URI
 */
@CapacitorPlugin(name = "MwaPlugin")
public class MwaPlugin extends Plugin {

    private static final String TAG = "MwaPlugin";

    /**
     * Allocate an unused TCP port from the OS.
     * The socket is closed right away so the port can be bound by the caller.
     */
    @PluginMethod
    public void getFreePort(PluginCall call) {
        try (ServerSocket socket = new ServerSocket(0)) {
            socket.setReuseAddress(true);
            int port = socket.getLocalPort();

            JSObject result = new JSObject();
            result.put("port", port);
            call.resolve(result);
        } catch (IOException e) {
            Log.e(TAG, "Failed to get free port", e);
            call.reject("Failed to allocate port: " + e.getMessage());
        }
    }

    /**
     * Launch the Solana wallet via its MWA association scheme.
     * Expects "associationToken", "port" and an optional "scheme".
     * Opens the Play Store when no compatible wallet is installed.
     */
    @PluginMethod
    public void launchWallet(PluginCall call) {
        try {
            String token  = call.getString("associationToken", "");
            int    port   = call.getInt("port", 0);
            String scheme = call.getString("scheme", "https");

            if (token == null || token.isEmpty()) {
                call.reject("associationToken is required");
                return;
            }

            if (port == 0) {
                call.reject("port is required");
                return;
            }

            // MWA association URI spec:
            String uriString = "solana-wallet://v1/associate/local"
                    + "?association=" + Uri.encode(token)
                    + "&port=" + port
                    + "&scheme=" + Uri.encode(scheme);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Verify a compatible wallet is installed
            ComponentName resolved = intent.resolveActivity(getActivity().getPackageManager());
            if (resolved != null) {
                getActivity().startActivity(intent);
                call.resolve();
            } else {
                Log.w(TAG, "No MWA-compatible wallet found, opening Play Store");
                Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=app.phantom"));
                playStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(playStore);
                // Reject so the JS can surface a clear error to the user
                call.reject("No MWA-compatible wallet found. Opening Play Store.", "NO_WALLET_INSTALLED", null, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to launch wallet", e);
            call.reject("Failed to launch wallet: " + e.getMessage());
        }
    }

    /**
     * Launch an arbitrary URI in the system browser or another app,
     * optionally restricted to a target package.
     */
    @PluginMethod
    public void launchUrl(PluginCall call) {
        String uriString = call.getString("url", "");
        String targetPackage = call.getString("package", null);
        Boolean clearTask = call.getBoolean("clearTask", false);

        if (uriString == null || uriString.isEmpty()) {
            call.reject("url is required");
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            intent.addFlags(clearTask != null && clearTask
                    ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    : Intent.FLAG_ACTIVITY_NEW_TASK);

            if (targetPackage != null && !targetPackage.isEmpty()) {
                intent.setPackage(targetPackage);
            }

            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivity(intent);
                call.resolve();
            } else {
                String msg = targetPackage != null
                        ? "Target package " + targetPackage + " cannot handle this URL (not installed?)"
                        : "No app installed to handle this URL";
                Log.w(TAG, msg);
                call.reject(msg, "NO_HANDLER");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to launch URL", e);
            call.reject("Failed to launch URL: " + e.getMessage());
        }
    }
}
