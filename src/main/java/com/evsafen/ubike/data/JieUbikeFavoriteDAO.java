/*
 * Keeps favourite stops in one local store per city, chosen by JieUbikeCityDAO.currentCity each
 * time a method runs, so every call acts on the current city's favourites. Stops are wrapped as
 * JieUbikeFaovrite for storage and unwrapped for display. updateFavoriteStopList refreshes them
 * with live figures from a freshly loaded stop list.
 */
package com.evsafen.ubike.data;

import com.evsafen.ubike.vo.JieUbikeFaovrite;
import com.evsafen.ubike.vo.JieUbikeStop;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieLocalData;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;
import java.util.HashMap;

public class JieUbikeFavoriteDAO {

    /**
     * Caches one store per city key, so each city's store is created once; for example taipei2
     * maps to the file taipei2FavoriteV01.data.
     */
    private static final HashMap<String, JieLocalData> favoriteDataMap = new HashMap<>();

    private static JieLocalData getFavoriteData() {
        String city = JieUbikeCityDAO.currentCity;
        if (!favoriteDataMap.containsKey(city)) {
            favoriteDataMap.put(city, new JieLocalData(city + "FavoriteV01.data"));
        }
        return favoriteDataMap.get(city);
    }

    public static boolean contains(JieUbikeStop bikeStop) {
        return getFavoriteData().contains(new JieUbikeFaovrite(bikeStop));
    }

    public static void insert(JieUbikeStop bikeStop) {
        getFavoriteData().insert(new JieUbikeFaovrite(bikeStop));
    }

    public static void remove(JieUbikeStop bikeStop) {
        getFavoriteData().remove(new JieUbikeFaovrite(bikeStop));
    }

    public static void remove(JieUbikeFaovrite ubikeFaovrite) {
        getFavoriteData().remove(ubikeFaovrite);
    }

    public static void swap(int fromPosition, int toPosition) {
        getFavoriteData().swap(fromPosition, toPosition);
    }

    public static void clear() {
        getFavoriteData().clear();
    }

    public static ArrayList<JieUbikeFaovrite> getList() {
        return (ArrayList<JieUbikeFaovrite>) getFavoriteData().getDataList(JieUbikeFaovrite.class);
    }

    public static ArrayList<JieUbikeStop> getFavoriteStopList() {
        ArrayList<JieUbikeStop> stopList = new ArrayList<>();
        for (JieUbikeFaovrite favorite : getList()) {
            stopList.add(favorite.getStop());
        }
        // After unwrapping, only stops whose city field equals currentCity are kept.
        return (ArrayList<JieUbikeStop>) JieArrayListTools.getObjectArrayListByKey("city", JieUbikeCityDAO.currentCity, stopList);
    }

    public static ArrayList<JieUbikeStop> updateFavoriteStopList(ArrayList<JieUbikeStop> stopList) {
        ArrayList<JieUbikeStop> favoriteStopList = getFavoriteStopList();
        // Matches on id. A found stop gets its space counts, distance and update time from
        // stopList; a missing one keeps its stored values and is only logged. The order follows
        // the stored list.
        for (JieUbikeStop favorite : favoriteStopList) {
            JieUbikeStop dataObject = (JieUbikeStop) JieArrayListTools.getObjectByKey("id", favorite.id, stopList);
            if (dataObject != null) {
                favorite.parkingSpaces = dataObject.parkingSpaces;
                favorite.availableSpaces = dataObject.availableSpaces;
                favorite.availableESpaces = dataObject.availableESpaces;
                favorite.emptySpaces = dataObject.emptySpaces;
                favorite.distance = dataObject.distance;
                favorite.updateTime = dataObject.updateTime;
            } else {
                JiePrint.print("找不到站點 = " + favorite.name);
            }
        }
        return favoriteStopList;
    }

}
