// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.view;

/** Plain stand-in for the ad service's banner: no ad is ever shown. */
public class JieUINativeAdViewHolder {

    public void enableTopMedia() {
    }

    public void disableMedia() {
    }
}
