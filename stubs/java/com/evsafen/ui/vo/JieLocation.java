// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.vo;

/** A place: its name and coordinates, and how a map shows it. */
public class JieLocation {

    public String name = "";
    public String address = "";
    public String city = "";
    public double lat;
    public double lng;
    public int iconResource;
    public int color;
    public String directionsMode = "driving";

    public JieLocation(String name, String address, double lat, double lng) {
        this.name = name;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    public JieLocation(String name, double lat, double lng) {
        this(name, "", lat, lng);
    }

    public JieLocation(double lat, double lng) {
        this("", "", lat, lng);
    }
}
