/*
 * Tests the station-list data layer against the local feed server that the base class starts:
 * per-city updates and the cached list they leave, the failure messages for an offline, empty or
 * broken feed, the near-stop selection and the name or address query. Updates run through the
 * base's updateStopList and respond, and getStopList reads the cache back. Both block by idling
 * the main looper until a callback delivers. The data layer reads the static
 * JieUbikeCityDAO.currentCity, so each test sets it before each update; the base leaves it at
 * Taipei.
 */
package com.evsafen.jieubike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JieUbikeStopDAOTest extends JieUbikeTestBase {

    /**
     * Turns the callback call into a blocking one. The one-slot array lets the anonymous callback
     * store its result, and waitFor idles the main looper until that slot is set. A null result
     * never ends the wait, which then fails with "timed out" after 10 s.
     */
    private static ArrayList<JieUbikeStop> getStopList() {
        Object[] list = new Object[1];
        JieUbikeStopDAO.getStopList(new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                list[0] = object;
            }
        });
        waitFor(() -> list[0] != null);
        return (ArrayList<JieUbikeStop>) list[0];
    }

    /**
     * Keeps list order, so the assertions that use it check the order of stations as well as which
     * stations are present.
     */
    private static List<String> names(List<JieUbikeStop> stops) {
        List<String> names = new ArrayList<>();
        for (JieUbikeStop stop : stops) {
            names.add(stop.sna);
        }
        return names;
    }

    private static JieUbikeStop stop(String sna, String ar, double lat, double lng) {
        JieUbikeStop stop = new JieUbikeStop();
        stop.sna = sna;
        stop.ar = ar;
        stop.lat = lat;
        stop.lng = lng;
        // The distance is measured from the same point the base sets as the user's location, so
        // hand-made stops compare like loaded ones. For example, 25.0658 lies 0.018° of latitude
        // north of 25.0478, about 2 km.
        stop.distance = JieLocationTools.getDistanceBetween(25.0478, 121.5170, lat, lng);
        return stop;
    }

    @Test
    public void eachRoutedCityGetsItsOwnStationsFromItsFeed() {
        // The first entry of each row is the city key the data layer reads. The rest are that
        // city's station names in the order the update returns them.
        String[][] cities = {
                {"Taipei", "捷運臺北車站(M3出口)", "捷運北門站(3號出口)", "捷運善導寺站(1號出口)", "捷運中山站(4號出口)"},
                {"Taoyuan", "桃園火車站(前站)", "桃園市政府", "桃園景福宮"},
                {"Hsinchu", "新竹火車站(前站)", "新竹市政府"},
                {"Taichung", "秋紅谷廣場", "國立自然科學博物館"},
                {"Tainan", "成功大學(光復校區)", "赤崁樓"},
                {"Kaohsiung", "捷運美麗島站(2號出口)", "駁二藝術特區"},
                {"Pingtung", "屏東火車站", "中山公園", "屏東縣政府"}};
        for (String[] city : cities) {
            JieUbikeCityDAO.currentCity = city[0];
            ArrayList<JieUbikeStop> updated = updateStopList();
            // The city name is the assertion message, so a failure shows which feed went wrong.
            assertEquals(city[0], Arrays.asList(city).subList(1, city.length), names(updated));
            for (JieUbikeStop stop : updated) {
                assertEquals(city[0], stop.city);
            }
            // The cached list must match what the update just returned for the same city.
            assertEquals(city[0], names(updated), names(getStopList()));
        }

        JieUbikeCityDAO.currentCity = "Taipei";
        JieUbikeStop stop = updateStopList().get(0);
        // The Taipei feed gives this station 12 for available_spaces and 8 for empty_spaces, which
        // arrive here as sbi and bemp.
        assertEquals("500101001", stop.sno);
        assertEquals(12, stop.sbi);
        assertEquals(8, stop.bemp);
        assertEquals(20, stop.tot);
        assertEquals(2, stop.availableESpaces);
        assertEquals(25.0464, stop.lat, 1e-9);
        assertEquals(121.5168, stop.lng, 1e-9);
        // Worked distance from the user: 0.0014° of latitude is about 0.156 km and 0.0002° of
        // longitude at 25° N is about 0.020 km, which gives roughly 0.157 km.
        assertEquals(0.157, stop.distance, 0.005);
    }

    @Test
    public void aFeedThatFailsHasNoStationOrHasABrokenOneAnswersTheFailure() throws Exception {
        feedOnline(false);
        JieUbikeCityDAO.currentCity = "Taoyuan";
        assertEquals("站點資料存取失敗", respond(JieUbikeStopDAO::updateStopList)[1]);

        feedOnline(true);
        // Kaohsiung's update reads youbike2.json, so an empty retVal array makes it fail.
        writeFeed("youbike2.json", "{\"retVal\":[]}");
        JieUbikeCityDAO.currentCity = "Kaohsiung";
        assertEquals("站點資料存取失敗", respond(JieUbikeStopDAO::updateStopList)[1]);
        // Setup never loaded Kaohsiung, so its cache holds no stations after the failed update.
        assertTrue(getStopList().isEmpty());

        // a blank count fails the whole update, and the stations of the last good one stay
        JieUbikeCityDAO.currentCity = "Pingtung";
        // Loads Pingtung from the unchanged feed first, so there is a last good list for the
        // broken update to leave alone.
        updateStopList();
        // The relative path reads the unmodified copy under the project root, not the served copy
        // in the temp folder, so tests must run from the project root.
        String pbike = new String(Files.readAllBytes(Paths.get("stubs/host/feed/pbike.xml")), StandardCharsets.UTF_8);
        writeFeed("pbike.xml", pbike.replace("<StationNums1>5</StationNums1>", "<StationNums1></StationNums1>"));
        // The message here differs from the one the YouBike feeds give.
        assertEquals("場站資料存取失敗", respond(JieUbikeStopDAO::updateStopList)[1]);
        // 3 is the number of Pingtung stations listed in the first test.
        assertEquals(3, getStopList().size());
    }

    @Test
    public void nearStopsAreWithinThreeKilometresElseAroundTheNearestStop() {
        JieUbikeStop here = stop("here", "", 25.0478, 121.5170);
        JieUbikeStop twoKm = stop("twoKm", "", 25.0658, 121.5170);
        JieUbikeStop fourKm = stop("fourKm", "", 25.0838, 121.5170);
        // The input is in reverse order, yet the result comes back from nearest to farthest.
        ArrayList<JieUbikeStop> stops = new ArrayList<>(Arrays.asList(fourKm, twoKm, here));
        // This overload measures from the user's location. The stop about 4 km away is beyond the
        // 3 km range and is left out.
        assertEquals(Arrays.asList("here", "twoKm"), names(JieUbikeStopDAO.getNearStopList(stops)));

        // 20 km south of "here": nothing within 3 km, so the stops around the nearest one, once each
        JieLocation away = new JieLocation(24.8680, 121.5170);
        // All three stops appear once each, in order of distance from the place: about 20, 22 and
        // 24 km.
        assertEquals(Arrays.asList("here", "twoKm", "fourKm"), names(JieUbikeStopDAO.getNearStopList(away, stops)));
    }

    @Test
    public void queryMatchesNameOrAddressReadingTaiAsTheFormalCharacter() {
        ArrayList<JieUbikeStop> stops = new ArrayList<>(Arrays.asList(
                stop("臺北車站", "", 25.0478, 121.5170),
                stop("北門", "臺北郵局對面", 25.0490, 121.5105),
                stop("中山", "南京西路", 25.0526, 121.5204)));
        // "台北" matches 臺北車站 by its name and 北門 by its address 臺北郵局對面, while 中山 matches neither.
        // The results keep the input order.
        assertEquals(Arrays.asList("臺北車站", "北門"), names(JieUbikeStopDAO.getQueryStopList("台北", stops)));
        // Only the address of 中山 contains 南京, so a match on the address alone is enough.
        assertEquals(Arrays.asList("中山"), names(JieUbikeStopDAO.getQueryStopList("南京", stops)));
    }
}
