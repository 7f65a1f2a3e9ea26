/*
 * Holds the supported city keys, their display labels and the app-wide current city selection.
 * cityArray and cityLabelArray are parallel arrays. currentCity starts from a string resource and
 * is read elsewhere to filter favorites and to tag parsed stops.
 */
package com.evsafen.jieubike.data;

import com.evsafen.jieubike.R;
import com.evsafen.ui.util.JieResource;

public class JieUbikeCityDAO {

    public static final String TAIWAN = "Taiwan";
    public static final String TAIPEI = "Taipei";
    public static final String TAOYUAN = "Taoyuan";
    public static final String TAICHUNG = "Taichung";
    public static final String TAINAN = "Tainan";
    public static final String KAOHSIUNG = "Kaohsiung";
    public static final String HSINCHU = "Hsinchu";
    public static final String KINMEN = "Kinmen";
    public static final String PINGTUNG = "Pingtung";
    public static final String CHANGHUA = "Changhua";
    /**
     * Order matters: the label at each index of cityLabelArray belongs to the key at the same
     * index here, so both arrays must be edited together.
     */
    public static  String[] cityArray = {TAIPEI, TAOYUAN, TAICHUNG, TAINAN, KAOHSIUNG, HSINCHU, CHANGHUA, PINGTUNG,KINMEN};
    public static  String[] cityLabelArray = {
            "雙北 YouBike", "桃園 YouBike", "臺中 YouBike",
            "台南 T-Bike", "高雄 C-Bike", "新竹 YouBike",
            "彰化 YouBike", "屏東 PBike", "金門 K Bike"};
    public static String defaultCity = JieResource.getString(R.string.defaultUbikeCity);
    public static String currentCity = defaultCity;

    public static String getCityLabel(String city){
        int cityIndex = -1;
        for(int i=0;i<cityArray.length;i++){
            // The match is a substring test, not equality, and the first key found wins; for
            // example "New Taipei" contains "Taipei" at index 0 and maps to the first label.
            if(city.contains(cityArray[i])){
                cityIndex = i;
                break;
            }
        }
        // An unmatched city yields an empty string rather than null; a null city throws before
        // this point.
        return cityIndex!=-1 ? cityLabelArray[cityIndex] : "";
    }
}
