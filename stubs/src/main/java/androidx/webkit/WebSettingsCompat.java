// Stand-in for androidx.webkit's WebSettingsCompat (see README).
package androidx.webkit;

import android.webkit.WebSettings;

public class WebSettingsCompat {

    public static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
        settings.setAlgorithmicDarkeningAllowed(allow);
    }
}
