/*
 * Downloads a station list as XML over HTTP, parses it by string slicing into JieUbikeStop
 * objects, and caches the result in a static list. getStopList hands back that cache without
 * fetching, so it returns whatever the last successful updateStopList stored, or an empty list
 * before then. The cache is replaced only when parsing succeeds. HTTP and parse failures reach the
 * caller with the same message.
 */
package com.evsafen.jieubike.source;

import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;

import java.util.ArrayList;

public class JieUbikePBikeDAO {

    /**
     * Replaced as a whole on each successful update, never edited in place, so a list handed out
     * earlier keeps its old contents.
     */
    private static ArrayList<JieUbikeStop> stopList = new ArrayList<JieUbikeStop>();

    public static void getStopList(final JieCallback callback) {
        callback.onComplete(stopList);
    }

    public static void updateStopList(final JieResponse response) {
        String url = "http://pbike.pthg.gov.tw/xml/stationlist.aspx";
        JieHttpClient.get(url, new JieResponse() {
            @Override
            public void onSuccess(Object data, JiePassObject passObject) {
                String xml = data.toString();
                // A feed that fails to parse is a failed update: the cache stays as it was.
                ArrayList<JieUbikeStop> parsedList = parseStopList(xml);
                if (parsedList == null) {
                    // This routes to the onFailure below, so the caller receives the generic
                    // access-failure message while the parse message is only printed.
                    onFailure("場站資料解析失敗", passObject);
                    return;
                }
                stopList = parsedList;
                JiePrint.print(stopList.size());
                response.onSuccess(stopList);
            }

            @Override
            public void onFailure(String errorMsg, JiePassObject passObject) {
                JiePrint.print(errorMsg);
                response.onFailure("場站資料存取失敗");
            }
        });
    }

    private static ArrayList<JieUbikeStop> parseStopList(String xml) {
        // Shadows the cached field; the cache is untouched until the caller assigns the result.
        ArrayList<JieUbikeStop> stopList = new ArrayList<JieUbikeStop>();
        // Any failure, such as a non-numeric count, ends parsing and returns null.
        try {
            String tagName = "BIKEStation";
            String stopListXml = JieStringTools.substringAfterFromTo(xml, "<" + tagName + ">", "</" + tagName + ">");
            tagName = "Station";
            // The loop condition reads tagName, which the body reuses for each field tag, so the
            // body must end with tagName set back to "Station"; otherwise this check would look
            // for the last field's tag.
            while (stopListXml.contains("<" + tagName + ">")) {
                String stopXml = JieStringTools.substringAfterFromTo(stopListXml, "<" + tagName + ">", "</" + tagName + ">");

                JieUbikeStop stop = new JieUbikeStop();
                // City comes from the current selection at parse time, not from the feed, and
                // favorites are matched against it.
                stop.city = JieUbikeCityDAO.currentCity;


                tagName = "StationID";
                stop.sno = JieStringTools.substringAfterFromTo(stopXml, "<" + tagName + ">", "</" + tagName + ">");

                tagName = "StationName";
                stop.sna = JieStringTools.substringAfterFromTo(stopXml, "<" + tagName + ">", "</" + tagName + ">");

                stop.sarea = "屏東縣";

                tagName = "StationAddress";
                stop.ar = JieStringTools.substringAfterFromTo(stopXml, "<" + tagName + ">", "</" + tagName + ">");

                tagName = "StationNums1";
                // A non-numeric count throws NumberFormatException, which aborts the whole batch
                // rather than skipping one station.
                stop.sbi = Integer.parseInt(JieStringTools.substringAfterFromTo(stopXml, "<" + tagName + ">", "</" + tagName + ">"));

                tagName = "StationNums2";
                stop.bemp = Integer.parseInt(JieStringTools.substringAfterFromTo(stopXml, "<" + tagName + ">", "</" + tagName + ">"));

                // Total docks are derived, not read: 7 bikes plus 3 empty slots gives tot 10.
                stop.tot = stop.sbi + stop.bemp;

                tagName = "StationLat";
                stop.lat = Double.parseDouble(JieStringTools.substringAfterFromTo(stopXml, "<" + tagName + ">", "</" + tagName + ">"));

                tagName = "StationLon";
                stop.lng = Double.parseDouble(JieStringTools.substringAfterFromTo(stopXml, "<" + tagName + ">", "</" + tagName + ">"));

                // Distance is fixed at parse time from the user's location then, and is not
                // refreshed if the user moves.
                stop.distance = JieLocationTools.getDistanceBetween(
                        JieLocationTools.userLocation.lat,
                        JieLocationTools.userLocation.lng,
                        stop.lat,
                        stop.lng
                );

                // The timestamp is the device clock when parsing ran, not a time taken from the
                // feed.
                stop.updateTime = JieDateTools.getTodayString("yyyy/MM/dd HH:mm:ss");

                stopList.add(stop);

                // move past the station just parsed
                tagName = "Station";
                // Drops the text up to the first closing Station tag so the next pass reads the
                // following station.
                stopListXml = JieStringTools.substringAfterFrom(stopListXml, "</" + tagName + ">");
            }

        } catch (Exception e) {
            JiePrint.print(e);
            // Null marks failure, distinct from an empty list. A feed with no Station tags yields
            // an empty list, which counts as success and empties the cache.
            return null;
        }
        return stopList;
    }
}
