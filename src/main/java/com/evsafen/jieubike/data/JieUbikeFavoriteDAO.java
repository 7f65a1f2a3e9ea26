/*
 * Persists favorite stations in a local store named "favoriteData", wrapping each stop in a
 * JieUbikeFaovrite before insert, remove or contains. getList filters the stored favorites to
 * those whose city contains JieUbikeCityDAO.currentCity, so getFavoriteStopList and
 * updateFavoriteStopList see only current-city favorites. getFavoriteListIndex and swap work on
 * the full, unfiltered stored list.
 */
package com.evsafen.jieubike.data;

import com.evsafen.jieubike.vo.JieUbikeFaovrite;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.util.JieLocalData;

import java.util.ArrayList;

public class JieUbikeFavoriteDAO {

    private static JieLocalData favoriteData = new JieLocalData("favoriteData");

    public static boolean contains(JieUbikeStop stop){
        return favoriteData.contains(new JieUbikeFaovrite(stop));
    }

    public static void insert(JieUbikeStop stop){
        favoriteData.insert(new JieUbikeFaovrite(stop));
    }

    public static void remove(JieUbikeStop stop){
        favoriteData.remove(new JieUbikeFaovrite(stop));
    }

    public static void remove(JieUbikeFaovrite favorite){
        favoriteData.remove(favorite);
    }

    /**
     * The index is a position in the full stored list, so it can be passed to swap; it is -1 when
     * no favorite matches both sno and city.
     */
    public static int getFavoriteListIndex(JieUbikeStop stop){
        int index = -1;
        ArrayList<JieUbikeFaovrite> list = (ArrayList<JieUbikeFaovrite>) (ArrayList) favoriteData.getDataList(JieUbikeFaovrite.class);
        for(int i=0;i<list.size();i++){
            JieUbikeFaovrite favorite = list.get(i);
            if(favorite.sno.equals(stop.sno)
                    &&favorite.city.equals(stop.city)){
                index = i;
                break;
            }
        }
        return index;
    }

    public static void swap(int index1, int index2){
        favoriteData.swap(index1, index2);
    }

    public static void clear(){
        favoriteData.clear();
    }

    public static ArrayList<JieUbikeFaovrite> getList() {
        ArrayList<JieUbikeFaovrite> list = new ArrayList<>();
        ArrayList<JieUbikeFaovrite> dataList = (ArrayList<JieUbikeFaovrite>) (ArrayList) favoriteData.getDataList(JieUbikeFaovrite.class);
        for(JieUbikeFaovrite favorite : dataList){
            // Substring match on city, mirroring getCityLabel; favorites saved under other cities
            // stay stored but are hidden here.
            if(favorite.city.contains(JieUbikeCityDAO.currentCity)){
                list.add(favorite);
            }
        }
        return list;
    }

    public static ArrayList<JieUbikeStop> getFavoriteStopList() {
        ArrayList<JieUbikeStop> list = new ArrayList<>();
        ArrayList<JieUbikeFaovrite> favoriteList = getList();
        for(JieUbikeFaovrite favorite : favoriteList){
            list.add(favorite.getStop());
        }
        return list;
    }

    /**
     * Swaps in freshly fetched stop objects for the favorites, so counts come from stopList rather
     * than from stored copies.
     */
    public static ArrayList<JieUbikeStop> updateFavoriteStopList(ArrayList<JieUbikeStop> stopList) {
        ArrayList<JieUbikeStop> favoriteStopList = new ArrayList<>();
        ArrayList<JieUbikeFaovrite> favoriteList = getList();
        for(JieUbikeFaovrite favorite : favoriteList){
            for(JieUbikeStop stop : stopList){
                // Matching uses sno only, because getList has already limited favorites to the
                // current city. The result follows favorite order, drops favorites absent from
                // stopList, and repeats a favorite if stopList holds two stops with its sno.
                if(favorite.sno.equals(stop.sno)){
                    favoriteStopList.add(stop);
                }
            }
        }
        return favoriteStopList;
    }
}
