/*
 * A static pass-through to android.util.Log that adds nothing to the message.
 */
package com.tormeria.uniplugin.log;

import android.util.Log;

/**
 * The module's log: both levels go to android.util.Log under the caller's tag.
 */
public class L {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
