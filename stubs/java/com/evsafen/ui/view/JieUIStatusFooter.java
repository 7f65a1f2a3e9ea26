// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.view;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;

/** A status line in the page's footer: a description and a value that can act as a button. */
public class JieUIStatusFooter {

    public LinearLayout statusFooterLayout;
    public TextView descTextView;
    public TextView valueTextView;

    public JieUIStatusFooter(JieUIActivity activity) {
        int padding = EvsaFenTools.dpToPx(8);
        statusFooterLayout = new LinearLayout(activity);
        statusFooterLayout.setGravity(Gravity.CENTER_VERTICAL);
        statusFooterLayout.setPadding(padding, padding, padding, padding);
        statusFooterLayout.setBackgroundColor(0xFFEEEEEE);
        descTextView = new TextView(activity);
        statusFooterLayout.addView(descTextView, new LinearLayout.LayoutParams(0, -2, 1));
        valueTextView = new TextView(activity);
        valueTextView.setPadding(padding, padding / 2, padding, padding / 2);
        statusFooterLayout.addView(valueTextView);
        disableValueButton();
        activity.footerLayout.addView(statusFooterLayout);
    }

    public void enableValueButton(JieCallback callback) {
        valueTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(4), JieColor.accent));
        valueTextView.setTextColor(JieColor.white);
        valueTextView.setOnClickListener(view -> callback.onComplete());
    }

    public void disableValueButton() {
        valueTextView.setOnClickListener(null);
        valueTextView.setClickable(false);
        valueTextView.setBackground(null);
        valueTextView.setTextColor(Color.DKGRAY);
    }
}
