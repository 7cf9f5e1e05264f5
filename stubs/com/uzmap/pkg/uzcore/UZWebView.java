/*
 * Stand-in for the hybrid app engine's page (not its real code): it only holds the Activity that
 * shows the page, which the engine hands to every module it creates for that page.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

public class UZWebView {

    private final Activity activity;

    public UZWebView(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
