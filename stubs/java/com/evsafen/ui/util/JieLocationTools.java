// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class JieLocationTools {

    /** The user's place: Taipei Main Station until the device gives one. */
    public static JieLocation userLocation = new JieLocation("目前位置", "", 25.0478, 121.5170);

    static {
        userLocation.city = "臺北市";
    }

    /** Asks the platform's LocationManager for its newest known fix, and the Geocoder for its city. */
    public static void getLocation(JieResponse response) {
        Context context = JieResource.context();
        try {
            LocationManager manager = context.getSystemService(LocationManager.class);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            if (newest == null) {
                response.onFailure("無法取得定位");
                return;
            }
            userLocation.lat = newest.getLatitude();
            userLocation.lng = newest.getLongitude();
            List<Address> addresses = new Geocoder(context, Locale.TAIWAN).getFromLocation(userLocation.lat, userLocation.lng, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAdminArea() != null) {
                userLocation.city = addresses.get(0).getAdminArea();
            }
            response.onSuccess(userLocation);
        } catch (SecurityException | IOException e) {
            response.onFailure(e.toString());
        }
    }

    /** Great-circle distance in kilometres. */
    public static double getDistanceBetween(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
