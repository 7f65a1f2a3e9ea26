// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import android.view.View;

public class JieAnimation {

    public static void fadeIn(View view) {
        view.setAlpha(0f);
        alphaTo(view, 1f);
    }

    public static void alphaTo(View view, float alpha) {
        view.animate().alpha(alpha).setDuration(300);
    }
}
