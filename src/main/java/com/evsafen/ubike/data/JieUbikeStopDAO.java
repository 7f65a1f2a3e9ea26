package com.evsafen.ubike.data;

import com.evsafen.ubike.data.type.JieUbikeYouBike2DAO;
import com.evsafen.ubike.data.type.JieUbikeYouBikeDAO;
import com.evsafen.ubike.vo.JieUbikeStop;
import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieUbikeStopDAO {

    /**
     * Works on copies so distances are not written into the shared list. An empty list returns
     * null, and on a tie the earlier stop is kept.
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

    // 取得距離三公里內站點清單
    public static ArrayList<JieUbikeStop> getNearStopList(JieLocation userLocation, ArrayList<JieUbikeStop> allStopList) {
        // Same distance unit as getDistanceBetween; 3.0 matches the three-kilometre rule above.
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
            for (JieUbikeStop stop : allStopList) {
                stop = stop.copy();
                stop.distance = JieLocationTools.getDistanceBetween(nearestStop.lat, nearestStop.lng, stop.lat, stop.lng);
                // Only stops of the nearest stop's type count. The size check caps the result at
                // 30 stops.
                if (nearestStop.type.equals(stop.type) && stop.distance <= nearbyStopRadius && nearStopList.size() < 30) {
                    nearStopList.add(stop);
                }
            }

            // 搜尋附近站有沒有小於5站
            if (nearStopList.size() < 5) {
                // 根據最近站搜尋附近站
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
                // Distances above were measured from the nearest stop. Re-measuring from the user
                // makes the final sort order by distance from the user.
                stop.distance = JieLocationTools.getDistanceBetween(userLocation.lat, userLocation.lng, stop.lat, stop.lng);
            }
        }

        return (ArrayList<JieUbikeStop>) JieArrayListTools.orderByKeyList("distance", nearStopList);
    }

    /**
     * Routes each city key to its data source. TAIWAN or an unknown key matches no case, so
     * nothing is fetched and response is never called. Keep this in step with updateStopList.
     */
    public static void getStopList(JieResponse response) {
        JiePrint.print("目前查詢 city = " + JieUbikeCityDAO.currentCity);
        switch (JieUbikeCityDAO.currentCity) {
            case JieUbikeCityDAO.TAIPEI2: {
                JieUbikeYouBike2DAO.getStopList(JieUbikeCityDAO.TAIPEI2, response);
                break;
            }
            case JieUbikeCityDAO.TAIPEI: {
                JieUbikeYouBikeDAO.getStopList(JieUbikeCityDAO.TAIPEI, response);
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
            case JieUbikeCityDAO.MIAOLI: {
                JieUbikeYouBikeDAO.getStopList(JieUbikeCityDAO.MIAOLI, response);
                break;
            }
            case JieUbikeCityDAO.MIAOLI2: {
                JieUbikeYouBike2DAO.getStopList(JieUbikeCityDAO.MIAOLI2, response);
                break;
            }
            case JieUbikeCityDAO.TAICHUNG: {
                JieUbikeYouBike2DAO.getStopList(JieUbikeCityDAO.TAICHUNG, response);
                break;
            }
            case JieUbikeCityDAO.CHIAYI: {
                JieUbikeYouBike2DAO.getStopList(JieUbikeCityDAO.CHIAYI, response);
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
                JieUbikeYouBike2DAO.getStopList(JieUbikeCityDAO.PINGTUNG, response);
                break;
            }
        }
    }

    /**
     * Same routing as getStopList; keep the two switches matching.
     */
    public static void updateStopList(JieResponse response) {
        JiePrint.print("目前查詢 city = " + JieUbikeCityDAO.currentCity);
        switch (JieUbikeCityDAO.currentCity) {
            case JieUbikeCityDAO.TAIPEI2: {
                JieUbikeYouBike2DAO.updateStopList(JieUbikeCityDAO.TAIPEI2, response);
                break;
            }
            case JieUbikeCityDAO.TAIPEI: {
                JieUbikeYouBikeDAO.updateStopList(JieUbikeCityDAO.TAIPEI, response);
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
            case JieUbikeCityDAO.MIAOLI: {
                JieUbikeYouBikeDAO.updateStopList(JieUbikeCityDAO.MIAOLI, response);
                break;
            }
            case JieUbikeCityDAO.MIAOLI2: {
                JieUbikeYouBike2DAO.updateStopList(JieUbikeCityDAO.MIAOLI2, response);
                break;
            }
            case JieUbikeCityDAO.TAICHUNG: {
                JieUbikeYouBike2DAO.updateStopList(JieUbikeCityDAO.TAICHUNG, response);
                break;
            }
            case JieUbikeCityDAO.CHIAYI: {
                JieUbikeYouBike2DAO.updateStopList(JieUbikeCityDAO.CHIAYI, response);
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
                JieUbikeYouBike2DAO.updateStopList(JieUbikeCityDAO.PINGTUNG, response);
                break;
            }
        }
    }

    public static ArrayList<JieUbikeStop> getQueryStopList(String keyword, ArrayList<JieUbikeStop> allStopList) {
        // Turns 台 in the keyword into 臺 so typed queries match data written with 臺. An empty
        // keyword matches every stop.
        keyword = keyword.replaceAll("台", "臺");

        ArrayList<JieUbikeStop> queryStopList = new ArrayList<>();
        for (JieUbikeStop stop : allStopList) {
            if (stop.name.contains(keyword) || stop.address.contains(keyword)) {
                queryStopList.add(stop);
            }
        }

        // Sorts by the distance already stored on each stop; nothing is recomputed here.
        return (ArrayList<JieUbikeStop>) JieArrayListTools.orderByKeyList("distance", queryStopList);
    }

    public static JieLocation getStopLocation(JieUbikeStop stop) {
        JieLocation location = new JieLocation(stop.name, stop.lat, stop.lng);
        // Asks for cycling routes when directions to this stop are opened.
        location.directionsMode = "bicycling";
        location.iconResource = R.drawable.ic_bike;
        return location;
    }

}
