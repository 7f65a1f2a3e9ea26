/*
 * Fetches the YouBike 1.0 station feed and keeps entries with numeric coordinates as JieUbikeStop
 * objects tagged with a city. They are cached in a static list separate from the 2.0 DAO's.
 * getStopList serves that cache filtered by city or, when it is empty, calls updateStopList, which
 * downloads asynchronously and parses the body through parseStopList. It answers the caller's
 * JieResponse, and download errors, parse exceptions and an empty result all end in
 * updateStopListFail.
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
 * Ubike1.0 資料存取物件
 * Data access object
 */
public class JieUbikeYouBikeDAO {

    /**
     * Comma-joined code lists for each city, tested with String.contains: area code "05" is found
     * in "05,81" and maps to taipei. Unlike the 2.0 Taipei list, this one has no "00" entry.
     */
    private static final String TAIPEI_AREA_CODE = "05,81";
    private static final String TAOYUAN_AREA_CODE = "07";
    private static final String MIAOLI_AREA_CODE = "0A";
    private static final String TAICHUNG_AREA_CODE = "01";

    // 快取的站點資料，空的時候才會重新下載
    private static ArrayList<JieUbikeStop> stopList = new ArrayList<>();

    public static void getStopList(final String city,
                                   final JieResponse response) {
        // Any cached stop, for any city, skips the download; the city filter is applied to the
        // cached list as it is.
        if(stopList.size()==0) {
            updateStopList(city, response);
        }else{
            response.onSuccess(JieArrayListTools.getObjectArrayListByKey("city", city, stopList));
        }
    }

    /**
     * 取得最新的stop list
     */
    public static void updateStopList(final String city,
                                      final JieResponse response){
        // type=1 requests the 1.0 stations from the same endpoint the 2.0 DAO queries with type=2.
        String url = "https://apis.youbike.com.tw/api/front/station/all?lang=tw&type=1";
        JiePrint.print(url);
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object body, JiePassObject passObject) {
                try {
                    // Assigned before the size check: an empty parse empties the cache so the next
                    // getStopList downloads again, while a thrown exception keeps the old cache.
                    stopList = parseStopList(body.toString());
                    if(stopList.size()>0){
                        response.onSuccess(JieArrayListTools.getObjectArrayListByKey("city", city, stopList));
                    }else{
                        updateStopListFail("查無站點資料", response);
                    }
                }catch (Exception e){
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
        for(JieJSONObject jso:jsoArrayList){
            JieUbikeStop stop = new JieUbikeStop();
            stop.type = "YouBike";
            stop.sno = jso.getString("station_no");
            stop.sna = jso.getString("name_tw");
            stop.sarea = jso.getString("district_tw"); //行政區
            stop.ar = jso.getString("address_tw");
            stop.sbi = jso.getInt("available_spaces"); //場站車輛存儲數
            stop.bemp = jso.getInt("empty_spaces"); //場站空位數
            // Derived capacity: 2 bikes plus 8 empty docks gives tot 10. No electric-assist count
            // is read from this feed.
            stop.tot = stop.sbi + stop.bemp; //可停放數量

            // 只保留座標為數字的站點
            if(JieObjectTools.isNumeric(jso.getString("lat")) && JieObjectTools.isNumeric(jso.getString("lng"))) {
                stop.lat = jso.getDouble("lat");
                stop.lng = jso.getDouble("lng");
                // Distance is fixed at parse time from the user location of that moment; cached
                // stops keep it until the next download.
                stop.distance = JieLocationTools.getDistanceBetween(
                        JieLocationTools.userLocation.lat, JieLocationTools.userLocation.lng, stop.lat, stop.lng);
                // Records when the stop was parsed, not a time reported by the feed.
                stop.updateTime = JieDateTools.getTodayString("yyyy/MM/dd HH:mm:ss");

                stop.areaCode = jso.getString("area_code"); // 所屬區域代碼
                // Checked in order with the first match winning; an unlisted code such as "12"
                // leaves city unassigned here, though the stop is still added.
                if(TAIPEI_AREA_CODE.contains(stop.areaCode)){
                    stop.city = "taipei";
                }else if(TAOYUAN_AREA_CODE.contains(stop.areaCode)){
                    stop.city = "Taoyuan";
                }else if(MIAOLI_AREA_CODE.contains(stop.areaCode)){
                    stop.city = "miaoli";
                }else if(TAICHUNG_AREA_CODE.contains(stop.areaCode)){
                    stop.city = "taichung";
                }

                result.add(stop);
            }
        }

        return result;
    }

    /**
     * Only the generic message reaches the caller; the detailed reason goes to the log.
     */
    private static void updateStopListFail(String msg, JieResponse response){
        JiePrint.print("站點資料存取失敗 = " + msg);
        response.onFailure("站點資料存取失敗");
    }
}
