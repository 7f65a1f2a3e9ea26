// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** A tip drawn from a view, shown for a moment over the page. */
public class JieViewTips {

    public static View getDefaultTipsViewHolder(int iconResource, String title, String description) {
        Context context = JieResource.context();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(8), Color.DKGRAY));
        ImageView iconImageView = new ImageView(context);
        iconImageView.setImageResource(iconResource);
        layout.addView(iconImageView);
        for (String text : new String[]{title, description}) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(JieColor.white);
            layout.addView(textView);
        }
        return layout;
    }

    public static void show(View view, int gravity) {
        Toast toast = new Toast(JieResource.context());
        toast.setView(view);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
