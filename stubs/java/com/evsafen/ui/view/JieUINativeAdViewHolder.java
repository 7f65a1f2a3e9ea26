// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.view;

import android.content.Context;
import android.view.View;

/** Plain stand-in for the ad service's banner: an empty view; no ad is ever shown. */
public class JieUINativeAdViewHolder {

    public final View itemView;

    public JieUINativeAdViewHolder(Context context) {
        itemView = new View(context);
    }

    public void enableTopMedia() {
    }

    public void disableMedia() {
    }
}
