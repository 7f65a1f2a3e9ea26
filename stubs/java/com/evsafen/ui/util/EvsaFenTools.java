// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import android.content.res.Resources;

public class EvsaFenTools {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
