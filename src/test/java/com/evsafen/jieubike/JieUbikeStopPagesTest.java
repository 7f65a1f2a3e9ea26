/*
 * Drives the station pages in Robolectric: the search page lists and filters stations near the
 * user and opens one, and a link into the main page leads to the stations near a place, its map,
 * nearby places and hotels. Other tests cover the footer's 30-second countdown and reload, a
 * failed reload and its retry button, and what happens when a page stops and comes back. waitFor
 * lets real HTTP answers from the local feed server arrive, while idleFor moves Robolectric's
 * clock so that timers fire. The pages are read through the base's view-tree helpers, which
 * flatten each row into text joined by "|".
 */
package com.evsafen.jieubike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evsafen.jieubike.activity.JieUbikeMainActivity;
import com.evsafen.jieubike.activity.JieUbikeMapActivity;
import com.evsafen.jieubike.activity.JieUbikeNearStopActivity;
import com.evsafen.jieubike.activity.JieUbikeSearchStopActivity;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.activity.JieUIHotelSiteActivity;
import com.evsafen.ui.activity.JieUINearbyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class JieUbikeStopPagesTest extends JieUbikeTestBase {

    /**
     * The order the search page shows, which is not the Taipei feed order the data-layer test
     * expects.
     */
    private static final String NEAR = "捷運臺北車站(M3出口),捷運中山站(4號出口),捷運北門站(3號出口),捷運善導寺站(1號出口)";
    /**
     * text() joins the row's TextViews with "|": the name, then the address and distance (0.157 km
     * shown as 0.16), then the counts that tests append.
     */
    private static final String FIRST = "捷運臺北車站(M3出口)|忠孝西路一段49號前\n0.16公里|";

    private static ActivityController<JieUbikeSearchStopActivity> search() {
        // setup() runs create, start and resume, but the rows only appear after the feed answers,
        // hence the wait.
        ActivityController<JieUbikeSearchStopActivity> page = Robolectric.buildActivity(JieUbikeSearchStopActivity.class).setup();
        waitFor(() -> rows(page.get()).getChildCount() > 0);
        return page;
    }

    private static String first(Activity page) {
        return text(rows(page).getChildAt(0));
    }

    private static String footer(Activity page) {
        // The cast needs the page to be a JieUIActivity, whose footerLayout holds the countdown or
        // the retry button.
        return text(((JieUIActivity) page).footerLayout);
    }

    /** The station feed with Taipei Main Station's counts changed. */
    private static void writeCounts(int bikes, int docks) throws Exception {
        // Starts from the unmodified file each time. String.replace changes every match, so this
        // relies on those exact pairs appearing only in Taipei Main Station's entry.
        String feed = new String(Files.readAllBytes(Paths.get("stubs/host/feed/youbike2.json")), StandardCharsets.UTF_8);
        writeFeed("youbike2.json", feed.replace("\"available_spaces\":12,", "\"available_spaces\":" + bikes + ",")
                .replace("\"empty_spaces\":8,", "\"empty_spaces\":" + docks + ","));
    }

    @Test
    public void searchListsTheStationsNearTheUserFiltersByNameOrAddressAndOpensOne() throws Exception {
        JieUbikeSearchStopActivity page = search().get();
        assertEquals("站點搜尋", page.getActionBar().getTitle());
        // The "Taiwan" default city that the base sets is what gives the page a city subtitle.
        assertEquals("雙北 YouBike", page.getActionBar().getSubtitle());
        assertEquals(View.VISIBLE, page.searchView.getVisibility());
        assertEquals(NEAR, titles(page));
        assertEquals(FIRST + "可借 12\n可停 8", first(page));

        page.searchView.setQuery("台北", false); // 臺北車站 by name, 北門 by its address (臺北郵局對面)
        assertEquals("捷運臺北車站(M3出口),捷運北門站(3號出口)", titles(page));
        page.searchView.setQuery("", false);
        // Clearing the query brings back the full near list in its original order.
        assertEquals(NEAR, titles(page));

        // The second row is 捷運中山站(4號出口) in the NEAR order, and its detail page takes the station
        // name as its title.
        rows(page).getChildAt(1).performClick();
        assertEquals("捷運中山站(4號出口)", next(page).getActionBar().getTitle());

        JieUbikeCityDAO.defaultCity = "Taipei"; // a one-city user gets no city subtitle
        // A fresh page is built because the subtitle is decided when the page is set up.
        assertNull(search().get().getActionBar().getSubtitle());
    }

    @Test
    public void nearStopLinkListsTheStationsNearThePlaceAndOpensItsMapNearbyAndHotels() throws Exception {
        assertTrue(Robolectric.buildActivity(JieUbikeNearStopActivity.class).setup().get().isFinishing()); // no place

        // Extras "0" to "3" carry the latitude, longitude, place name and city key of the linked
        // place.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), JieUbikeMainActivity.class)
                .putExtra("0", 25.0740).putExtra("1", 121.5150).putExtra("2", "圓山").putExtra("3", "Taipei");
        Activity main = Robolectric.buildActivity(JieUbikeMainActivity.class, link).setup().get();
        // Moves the clock 1 s so a delayed step can run before waiting for the main page to finish
        // and hand over.
        idleFor(1);
        waitFor(main::isFinishing);
        Activity near = next(main);
        waitFor(() -> rows(near).getChildCount() > 0);
        assertEquals("圓山|附近住宿", text((View) view(near, "附近住宿").getParent()));
        assertEquals("捷運中山站(4號出口),捷運北門站(3號出口)", titles(near)); // 3.07 km and more are out
        // The distances are measured from the place (圓山), not from the user.
        assertTrue(first(near), first(near).contains("2.44公里"));
        assertTrue(text(rows(near).getChildAt(1)).contains("2.82公里"));

        // The place line drops trailing zeros: 25.0740 is shown as 25.074.
        String place = "圓山\n25.074, 121.515";
        view(near, "附近住宿").performClick();
        Activity hotels = next(near);
        assertEquals(JieUIHotelSiteActivity.class, hotels.getClass());
        assertNotNull(view(hotels, place));

        // Toolbar item ids count from 1, because 0 is the back button.
        shadowOf(near).clickMenuItem(1);
        Activity map = next(near);
        assertEquals(JieUbikeMapActivity.class, map.getClass());
        idleFor(0.5);
        // The map counts stations around the linked place rather than the user's spot.
        assertEquals("目前搜尋區域附近有2個站點", tip()); // the user's spot has 4

        shadowOf(near).clickMenuItem(2); // after the map: still the place, not "目前搜尋位置"
        Activity nearby = next(near);
        assertEquals(JieUINearbyActivity.class, nearby.getClass());
        assertNotNull(view(nearby, place));
    }

    @Test
    public void footerCountsDownAndAtZeroRedrawsWithTheNewCounts() throws Exception {
        JieUbikeSearchStopActivity page = search().get();
        assertTrue(footer(page), footer(page).matches("更新時間 \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\|30秒後更新"));
        // One simulated second moves the countdown from 30 to 29.
        idleFor(1);
        assertTrue(footer(page).endsWith("|29秒後更新"));

        // Changing the feed before the countdown ends lets the reload at zero show new counts.
        writeCounts(3, 17);
        idleFor(30); // 31 s: frames nudge the clock
        // The reload is an HTTP request, so real waiting is needed and not just clock moves.
        waitFor(() -> first(page).endsWith("可借 3\n可停 17"));
        assertEquals(NEAR, titles(page));
        assertTrue(footer(page), footer(page).matches("更新時間 .+\\|30秒後更新"));
    }

    @Test
    public void aFailedReloadShowsTheErrorAndTheFooterRetryReloads() throws Exception {
        JieUbikeSearchStopActivity page = search().get();
        // The rows sit inside a ScrollView, and the error view is taken as the first child of that
        // ScrollView's parent.
        View list = (View) rows(page).getParent();
        View error = ((ViewGroup) list.getParent()).getChildAt(0);
        feedOnline(false);
        // 31 s passes the 30 s countdown, so the reload runs while nothing answers.
        idleFor(31);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("動態載入失敗|請按下方按鍵重試", text(error));
        assertEquals(View.GONE, list.getVisibility());
        // On failure the whole footer shows only the retry button.
        assertEquals("重試", footer(page));

        feedOnline(true);
        writeCounts(3, 17);
        view(page, "重試").performClick();
        waitFor(() -> error.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(FIRST + "可借 3\n可停 17", first(page));
        // A successful retry also restarts the countdown.
        assertTrue(footer(page), footer(page).endsWith("|30秒後更新"));
    }

    @Test
    public void leavingStopsTheCountdownAndComingBackRedrawsFromTheLatestLoad() throws Exception {
        ActivityController<JieUbikeSearchStopActivity> controller = search();
        JieUbikeSearchStopActivity page = controller.get();
        idleFor(5);
        String footer = footer(page);
        // Pausing and stopping the page must halt both its countdown and its reloads.
        controller.pause().stop();
        writeCounts(3, 17);
        // 60 s would cover two reloads if the countdown were still running.
        idleFor(60);
        assertEquals(footer, footer(page)); // no countdown, no reload
        assertEquals(FIRST + "可借 12\n可停 8", first(page));

        updateStopList(); // another page (a station's detail) loads the new counts meanwhile
        controller.restart().resume();
        // This is checked without waitFor: on resume the page redraws at once from the cached
        // list, without a new request.
        assertEquals(FIRST + "可借 3\n可停 17", first(page));
        assertTrue(footer(page), footer(page).endsWith("|30秒後更新"));
    }
}
