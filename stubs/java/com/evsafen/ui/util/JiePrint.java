// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import android.util.Log;

public class JiePrint {

    public static void print(Object object) {
        Log.d("JiePrint", String.valueOf(object), object instanceof Throwable ? (Throwable) object : null);
    }
}
