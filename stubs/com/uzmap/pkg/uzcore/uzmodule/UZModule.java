/*
 * Stand-in for the hybrid app engine's module base class (not its real code): the members a module
 * calls to reach its page's Activity and to put a native view into the page's window.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    /** The Activity that shows the page. */
    public Activity getContext() {
        return webView.getActivity();
    }

    public Context context() {
        return webView.getActivity();
    }

    /** Adds the view on top of the page, in the Activity's content; the name is the engine's label for it. */
    public void insertViewToCurWindow(View view, ViewGroup.LayoutParams params, String name) {
        ViewGroup content = getContext().findViewById(android.R.id.content);
        content.addView(view, params);
    }

    /** Called by the engine when the page goes away. */
    public void onClean() {
    }
}
