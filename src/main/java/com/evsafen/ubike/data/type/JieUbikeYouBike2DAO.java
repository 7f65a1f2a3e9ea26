/*
 * Downloads the YouBike 2.0 station feed and turns each entry with numeric coordinates into a
 * JieUbikeStop tagged with a city. The results are kept in a static cache. Callers go through
 * getStopList, which serves the cache filtered by city or, when the cache is empty, falls through
 * to updateStopList. That method fetches asynchronously, parses the body via parseStopList and
 * answers through the caller's JieResponse. A download error, a parse exception and an empty
 * result each end in updateStopListFail.
 */
package com.evsafen.ubike.data.type;

import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JieObjectTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;

import java.util.ArrayList;

/**
 * Ubike2.0 資料存取物件
 * Data access object
 */
public class JieUbikeYouBike2DAO {

    /**
     * Each constant is a comma-joined list of area codes for one city, tested with String.contains
     * in parseStopList; for example area code "81" is found in "00,05,81" and maps to Taipei.
     */
    private static final String TAIPEI_AREA_CODE = "00,05,81";
    private static final String HSINCHU_AREA_CODE = "09,0B,10";
    private static final String MIAOLI_AREA_CODE = "0A";
    private static final String TAICHUNG_AREA_CODE = "01";
    private static final String CHIAYI_AREA_CODE = "08";
    private static final String TAINAN_AREA_CODE = "13";
    private static final String KAOHSIUNG_AREA_CODE = "12";
    private static final String PINGTUNG_AREA_CODE = "14";

    // 快取的站點資料，空的時候才會重新下載
    private static ArrayList<JieUbikeStop> stopList = new ArrayList<>();

    /**
     * Answers from the cache without a network call whenever it holds any stop, for any city. An
     * empty cache, whether never filled or emptied by the last download, triggers a fresh download
     * before the caller hears back.
     */
    public static void getStopList(final String city,
                                   final JieResponse response) {
        if (stopList.size() == 0) {
            updateStopList(city, response);
        } else {
            response.onSuccess(JieArrayListTools.getObjectArrayListByKey("city", city, stopList));
        }
    }

    /**
     * 取得最新的stop list
     */
    public static void updateStopList(final String city,
                                      final JieResponse response) {
        // type=2 selects the 2.0 stations; the 1.0 DAO queries the same endpoint with type=1.
        String url = "https://apis.youbike.com.tw/api/front/station/all?lang=tw&type=2";
        JiePrint.print(url);
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object body, JiePassObject passObject) {
                try {
                    // The cache is replaced before the size check, so an empty parse leaves it
                    // empty and the next getStopList call downloads again; if parseStopList
                    // throws, the assignment never happens and the previous cache survives.
                    stopList = parseStopList(body.toString());
                    if (stopList.size() > 0) {
                        response.onSuccess(JieArrayListTools.getObjectArrayListByKey("city", city, stopList));
                    } else {
                        updateStopListFail("查無站點資料", response);
                    }
                } catch (Exception e) {
                    updateStopListFail(e.getLocalizedMessage(), response);
                }
            }

            @Override
            public void onFailure(String msg, JiePassObject passObject) {
                updateStopListFail(msg, response);
            }
        });
    }

    /**
     * parse stop list
     */
    private static ArrayList<JieUbikeStop> parseStopList(String body) throws Exception {
        ArrayList<JieUbikeStop> result = new ArrayList<>();
        JieJSONObject bodyJso = new JieJSONObject(body);
        ArrayList<JieJSONObject> jsoArrayList = bodyJso.getJSONArrayList("retVal");
        for (JieJSONObject jso : jsoArrayList) {
            JieUbikeStop stop = new JieUbikeStop();
            stop.type = "YouBike2.0";
            stop.sno = jso.getString("station_no");
            stop.sna = jso.getString("name_tw");
            stop.sarea = jso.getString("district_tw"); //行政區
            stop.ar = jso.getString("address_tw");
            stop.sbi = jso.getInt("available_spaces"); //場站車輛存儲數
            // The electric-assist count is set only when the detail object is present; otherwise
            // availableESpaces keeps the value JieUbikeStop starts with.
            if (jso.contains("available_spaces_detail")) {
                stop.availableESpaces = jso.getObject("available_spaces_detail").getInt("eyb"); //電輔車數
            }
            stop.bemp = jso.getInt("empty_spaces"); //場站空位數
            // Capacity is derived rather than read: 4 bikes plus 6 empty docks gives tot 10.
            stop.tot = stop.sbi + stop.bemp; //可停放數量

            // 只保留座標為數字的站點
            if (JieObjectTools.isNumeric(jso.getString("lat")) && JieObjectTools.isNumeric(jso.getString("lng"))) {
                stop.lat = jso.getDouble("lat");
                stop.lng = jso.getDouble("lng");
                // Distance is measured from the user location at parse time and stored on the
                // stop, so cached stops later returned by getStopList keep this value even if the
                // user has moved.
                stop.distance = JieLocationTools.getDistanceBetween(
                        JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng, stop.lat, stop.lng);
                // The timestamp is the local time of parsing, not a value taken from the feed.
                stop.updateTime = JieDateTools.getTodayString("yyyy/MM/dd HH:mm:ss");

                stop.areaCode = jso.getString("area_code"); // 所屬區域代碼
                // Checked in order with the first match winning; a code listed in none of the
                // constants leaves city unassigned here, yet the stop is still added.
                if (TAIPEI_AREA_CODE.contains(stop.areaCode)) {
                    stop.city = "Taipei";
                } else if (HSINCHU_AREA_CODE.contains(stop.areaCode)) {
                    stop.city = "Hsinchu";
                } else if (MIAOLI_AREA_CODE.contains(stop.areaCode)) {
                    stop.city = "miaoli2";
                } else if (TAICHUNG_AREA_CODE.contains(stop.areaCode)) {
                    stop.city = "Taichung";
                } else if (CHIAYI_AREA_CODE.contains(stop.areaCode)) {
                    stop.city = "chiayi";
                } else if (TAINAN_AREA_CODE.contains(stop.areaCode)) {
                    stop.city = "Tainan";
                } else if (KAOHSIUNG_AREA_CODE.contains(stop.areaCode)) {
                    stop.city = "Kaohsiung";
                } else if (PINGTUNG_AREA_CODE.contains(stop.areaCode)) {
                    stop.city = "pingtung";
                }

                // Only stops with numeric coordinates reach the result; the others are dropped
                // without any report.
                result.add(stop);
            }
        }

        return result;
    }

    /**
     * Logs the detailed reason but hands the caller only a generic failure message.
     */
    private static void updateStopListFail(String msg, JieResponse response) {
        JiePrint.print("站點資料存取失敗 = " + msg);
        response.onFailure("站點資料存取失敗");
    }
}
