// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import android.app.AlertDialog;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;

public class JieAlert {

    /** A dialog on the page in front; its positive button calls back, the negative one (if any) only closes. */
    public static void show(String title, String message, String negativeButtonText, String positiveButtonText, JieCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(JieUIActivity.current)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButtonText, (dialog, which) -> callback.onComplete());
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, null);
        }
        builder.show();
    }
}
