// Stand-in for Capacitor's Plugin (see README).
package com.getcapacitor;

import android.app.Activity;

public class Plugin {

    Activity activity;

    public Activity getActivity() {
        return activity;
    }
}
