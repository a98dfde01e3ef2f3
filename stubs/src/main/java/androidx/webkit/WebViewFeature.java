// Stand-in for androidx.webkit's WebViewFeature (see README).
package androidx.webkit;

import android.os.Build;

public class WebViewFeature {

    public static final String ALGORITHMIC_DARKENING = "ALGORITHMIC_DARKENING";

    public static boolean isFeatureSupported(String feature) {
        // Checks only the SDK level; androidx.webkit also asks the installed WebView.
        return ALGORITHMIC_DARKENING.equals(feature) && Build.VERSION.SDK_INT >= 33;
    }
}
