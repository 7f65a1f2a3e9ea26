// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;

/** A list row: an icon, a title over a description, and a value. */
public class JieUIListItemViewHolder {

    public final LinearLayout itemView;
    public final ImageView iconImageView;
    public final TextView titleTextView;
    public final TextView descTextView;
    public final TextView valueTextView;

    public JieUIListItemViewHolder(Context context) {
        int padding = EvsaFenTools.dpToPx(12);
        itemView = new LinearLayout(context);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setPadding(padding, padding, padding, padding);
        iconImageView = new ImageView(context);
        itemView.addView(iconImageView, EvsaFenTools.dpToPx(32), EvsaFenTools.dpToPx(32));
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setPadding(padding, 0, padding, 0);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(17);
        titleTextView.setTextColor(Color.BLACK);
        descTextView = new TextView(context);
        textLayout.addView(titleTextView);
        textLayout.addView(descTextView);
        itemView.addView(textLayout, new LinearLayout.LayoutParams(0, -2, 1));
        valueTextView = new TextView(context);
        valueTextView.setPadding(padding / 2, padding / 4, padding / 2, padding / 4);
        itemView.addView(valueTextView);
    }

    public void setValueTextViewBackgroundColor(int color) {
        valueTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(4), color));
        valueTextView.setTextColor(JieColor.white);
    }
}
