// Plain stand-in for the map service's marker (Play services are not served as jars): what the
// map stand-in in com.evsafen.ui.content.JieUIMapContent draws, and the tag the app reads.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {

    public final Bitmap icon;
    public final String title;
    public final String snippet;
    public final double lat;
    public final double lng;
    private final Object tag;

    public Marker(Bitmap icon, String title, String snippet, double lat, double lng, Object tag) {
        this.icon = icon;
        this.title = title;
        this.snippet = snippet;
        this.lat = lat;
        this.lng = lng;
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
