// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.activity;

/** Plain stand-in for the hotel service: shows the place it was opened with (its title from the manifest). */
public class JieUIHotelSiteActivity extends JieUINearbyActivity {
}
