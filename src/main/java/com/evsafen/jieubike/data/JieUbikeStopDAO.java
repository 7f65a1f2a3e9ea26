/*
 * Finds and orders bike stops near a location, and fetches or refreshes the stop list for the city
 * held in JieUbikeCityDAO.currentCity. getNearestStop and getNearStopList call copy() on each stop
 * and write the computed distance onto that copy, then sort by that field through
 * JieArrayListTools. getStopList and updateStopList read currentCity when they are called, so it
 * must be set first; they pass the request to the YouBike, YouBike2 or PBike source for that key.
 * getQueryStopList filters by text, and getStopLocation turns a stop into a map destination.
 */
package com.evsafen.jieubike.data;

import com.evsafen.jieubike.source.JieUbikePBikeDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ubike.data.type.JieUbikeYouBike2DAO;
import com.evsafen.ubike.data.type.JieUbikeYouBikeDAO;
import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieUbikeStopDAO {

    /**
     * Returns the copy with the smallest distance to userLocation, or null when allStopList is
     * empty. The strict > keeps the first of several equally distant stops.
     */
    public static JieUbikeStop getNearestStop(JieLocation userLocation, ArrayList<JieUbikeStop> allStopList) {
        JieUbikeStop nearestStop = null;
        for (JieUbikeStop stop : allStopList) {
            stop = stop.copy();
            stop.distance = JieLocationTools.getDistanceBetween(userLocation.lat, userLocation.lng, stop.lat, stop.lng);
            if (nearestStop == null || nearestStop.distance > stop.distance) {
                nearestStop = stop;
            }
        }
        return nearestStop;
    }

    // 取得用戶附近站點清單
    public static ArrayList<JieUbikeStop> getNearStopList(ArrayList<JieUbikeStop> allStopList) {
        return getNearStopList(JieLocationTools.userLocation, allStopList);
    }

    // 取得距離三公里內站點清單
    public static ArrayList<JieUbikeStop> getNearStopList(JieLocation userLocation, ArrayList<JieUbikeStop> allStopList) {
        double nearbyRadius = 3.0;
        ArrayList<JieUbikeStop> nearStopList = new ArrayList<>();

        // 根據用戶定位搜尋近站
        for (JieUbikeStop stop : allStopList) {
            stop = stop.copy();
            stop.distance = JieLocationTools.getDistanceBetween(userLocation.lat, userLocation.lng, stop.lat, stop.lng);
            if (stop.distance <= nearbyRadius) {
                nearStopList.add(stop);
            }
        }

        // 無近站
        if (nearStopList.size() == 0) {
            // 搜尋最近站點
            JieUbikeStop nearestStop = getNearestStop(userLocation, allStopList);

            // 根據最近站搜尋附近站
            double nearbyStopRadius = 3.0;
            // An empty allStopList leaves nearestStop null, but this loop and the ones below then
            // run zero times, so it is never read and an empty list comes back.
            for (JieUbikeStop stop : allStopList) {
                stop = stop.copy();
                stop.distance = JieLocationTools.getDistanceBetween(nearestStop.lat, nearestStop.lng, stop.lat, stop.lng);
                // The cap of 30 counts matches in allStopList order, so with more candidates the
                // first 30 found are kept rather than the 30 closest.
                if (nearestStop.type.equals(stop.type) && stop.distance <= nearbyStopRadius && nearStopList.size() < 30) {
                    nearStopList.add(stop);
                }
            }

            // 搜尋附近站有沒有小於5站
            if (nearStopList.size() < 5) {
                // 根據最近站搜尋附近站 (重新搜尋, 不重複加入)
                nearStopList.clear();
                nearbyStopRadius = 50.0;
                for (JieUbikeStop stop : allStopList) {
                    stop = stop.copy();
                    stop.distance = JieLocationTools.getDistanceBetween(nearestStop.lat, nearestStop.lng, stop.lat, stop.lng);
                    if (nearestStop.type.equals(stop.type) && stop.distance <= nearbyStopRadius && nearStopList.size() < 30) {
                        nearStopList.add(stop);
                    }
                }
            }

            // 回存距離用戶定位距離
            for (JieUbikeStop stop : nearStopList) {
                // The fallback passes measured distance from the nearest stop; without this
                // rewrite the sort below would order by that distance, and callers would show it
                // as the user's distance.
                stop.distance = JieLocationTools.getDistanceBetween(userLocation.lat, userLocation.lng, stop.lat, stop.lng);
            }
        }

        return JieArrayListTools.orderByKeyList("distance", nearStopList);
    }

    /**
     * Routes each city key to its data source. TAIWAN or an unknown key matches no case, so
     * nothing is fetched and callback is never called. Keep this in step with updateStopList.
     * The callback gets the city's stop list, or an empty list when it can't be loaded.
     */
    public static void getStopList(final JieCallback callback) {
        JiePrint.print("目前查詢 city = " + JieUbikeCityDAO.currentCity);
        JieResponse response = new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                callback.onComplete(object);
            }

            @Override
            public void onFailure(String error, JiePassObject passObject) {
                callback.onComplete(new ArrayList<JieUbikeStop>());
            }
        };
        // A switch on a String throws NullPointerException if currentCity is null.
        switch (JieUbikeCityDAO.currentCity) {
            case JieUbikeCityDAO.TAIPEI: {
                JieUbikeYouBike2DAO.getStopList(JieUbikeCityDAO.TAIPEI, response);
                break;
            }
            case JieUbikeCityDAO.TAOYUAN: {
                JieUbikeYouBikeDAO.getStopList(JieUbikeCityDAO.TAOYUAN, response);
                break;
            }
            case JieUbikeCityDAO.HSINCHU: {
                JieUbikeYouBike2DAO.getStopList(JieUbikeCityDAO.HSINCHU, response);
                break;
            }
            case JieUbikeCityDAO.TAICHUNG: {
                JieUbikeYouBike2DAO.getStopList(JieUbikeCityDAO.TAICHUNG, response);
                break;
            }
            case JieUbikeCityDAO.TAINAN: {
                JieUbikeYouBike2DAO.getStopList(JieUbikeCityDAO.TAINAN, response);
                break;
            }
            case JieUbikeCityDAO.KAOHSIUNG: {
                JieUbikeYouBike2DAO.getStopList(JieUbikeCityDAO.KAOHSIUNG, response);
                break;
            }
            case JieUbikeCityDAO.PINGTUNG: {
                // Pingtung hands callback straight to JieUbikePBikeDAO rather than going through
                // response, so the empty-list fallback in onFailure does not apply here.
                JieUbikePBikeDAO.getStopList(callback);
                break;
            }
        }
    }

    /**
     * Uses the same city-to-source mapping as getStopList but passes the caller's response through
     * unchanged; a key with no case does nothing and response is never called.
     */
    public static void updateStopList(JieResponse response) {
        JiePrint.print("目前查詢 city = " + JieUbikeCityDAO.currentCity);
        switch (JieUbikeCityDAO.currentCity) {
            case JieUbikeCityDAO.TAIPEI: {
                JieUbikeYouBike2DAO.updateStopList(JieUbikeCityDAO.TAIPEI, response);
                break;
            }
            case JieUbikeCityDAO.TAOYUAN: {
                JieUbikeYouBikeDAO.updateStopList(JieUbikeCityDAO.TAOYUAN, response);
                break;
            }
            case JieUbikeCityDAO.HSINCHU: {
                JieUbikeYouBike2DAO.updateStopList(JieUbikeCityDAO.HSINCHU, response);
                break;
            }
            case JieUbikeCityDAO.TAICHUNG: {
                JieUbikeYouBike2DAO.updateStopList(JieUbikeCityDAO.TAICHUNG, response);
                break;
            }
            case JieUbikeCityDAO.TAINAN: {
                JieUbikeYouBike2DAO.updateStopList(JieUbikeCityDAO.TAINAN, response);
                break;
            }
            case JieUbikeCityDAO.KAOHSIUNG: {
                JieUbikeYouBike2DAO.updateStopList(JieUbikeCityDAO.KAOHSIUNG, response);
                break;
            }
            case JieUbikeCityDAO.PINGTUNG: {
                JieUbikePBikeDAO.updateStopList(response);
                break;
            }
        }
    }

    /**
     * Runs a substring test on sna, then ar, after every 台 in the keyword becomes 臺, so either
     * spelling finds names stored with 臺. An empty keyword matches every stop, and a null keyword
     * or sna throws. The input objects are returned, sorted by whatever distance they already
     * carry.
     */
    public static ArrayList<JieUbikeStop> getQueryStopList(String keyword, ArrayList<JieUbikeStop> allStopList) {
        keyword = keyword.replaceAll("台", "臺");

        ArrayList<JieUbikeStop> queryStopList = new ArrayList<>();
        for (JieUbikeStop stop : allStopList) {
            if (stop.sna.contains(keyword) || stop.ar.contains(keyword)) {
                queryStopList.add(stop);
            }
        }

        return JieArrayListTools.orderByKeyList("distance", queryStopList);
    }

    /**
     * Builds a destination named after the stop, with bicycling as the directions mode and the
     * bike icon.
     */
    public static JieLocation getStopLocation(JieUbikeStop stop) {
        JieLocation location = new JieLocation(stop.sna, stop.lat, stop.lng);
        location.directionsMode = "bicycling";
        location.iconResource = R.drawable.ic_bike;
        return location;
    }

}
