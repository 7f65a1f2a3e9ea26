// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/** Counts a TextView up from 0 to a number, one step every "speed" milliseconds. */
public class JieTextCounter {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void count(TextView textView, int count, String prefix, String suffix, int speed) {
        // the newest counter of a TextView wins over one still running
        textView.setTag(this);
        step(textView, 0, count, prefix, suffix, speed);
    }

    private void step(TextView textView, int value, int count, String prefix, String suffix, int speed) {
        if (textView.getTag() != this) {
            return;
        }
        textView.setText(prefix + value + suffix);
        if (value < count) {
            handler.postDelayed(() -> step(textView, value + 1, count, prefix, suffix, speed), speed);
        }
    }
}
