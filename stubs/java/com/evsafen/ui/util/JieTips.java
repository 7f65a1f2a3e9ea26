// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import android.view.Gravity;
import android.widget.TextView;

import com.evsafen.ui.handler.JieCallback;

public class JieTips {

    /** A message on a bar of the given colour, for a moment. */
    public static void show(String message, int color) {
        TextView textView = new TextView(JieResource.context());
        textView.setText(message);
        textView.setTextColor(JieColor.white);
        textView.setPadding(40, 24, 40, 24);
        textView.setBackgroundColor(color);
        JieViewTips.show(textView, Gravity.BOTTOM);
    }

    /** A message with one button that calls back. */
    public static void show(String message, String buttonText, int color, JieCallback callback) {
        JieAlert.show(null, message, null, buttonText, callback);
    }
}
