// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import android.os.Handler;
import android.os.Looper;

import com.evsafen.ui.handler.JieCallback;

public class JieDelayCall {

    /** Calls back on the main thread after the given seconds. */
    public static void delay(double seconds, final JieCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(callback::onComplete, (long) (seconds * 1000));
    }
}
