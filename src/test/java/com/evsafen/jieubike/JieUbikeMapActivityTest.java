/*
 * Robolectric tests of the stop map. They cover the first load around the user's position, a
 * search around a place passed from the near-stop page, a new search after dragging, marker taps,
 * the footer swap on a failed reload and retry, and an empty first load. open() reads the private
 * mapContent field through reflection and waits until the timer shows 30秒後更新, meaning the first
 * load finished and the countdown began. Markers are read from the content's list, where the
 * searched place comes last.
 */
package com.evsafen.jieubike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsafen.jieubike.activity.JieUbikeMapActivity;
import com.evsafen.jieubike.activity.JieUbikeNearStopActivity;
import com.evsafen.jieubike.activity.JieUbikeStopDetailActivity;
import com.evsafen.jieubike.content.JieUbikeMapContent;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.vo.JieLocation;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class JieUbikeMapActivityTest extends JieUbikeTestBase {

    private JieUbikeMapActivity map;
    private JieUbikeMapContent content;

    /** Opens the map as the city picker does (no place given) and lets its first load run. */
    private void open() throws Exception {
        // Built with no intent, just as the city picker opens it without a place.
        open(Robolectric.buildActivity(JieUbikeMapActivity.class).setup().get());
    }

    private void open(JieUbikeMapActivity activity) throws Exception {
        map = activity;
        // mapContent is private, so reflection exposes it for the marker and footer checks.
        Field field = JieUbikeMapActivity.class.getDeclaredField("mapContent");
        field.setAccessible(true);
        content = (JieUbikeMapContent) field.get(map);
        idleFor(0.5);
        // 30秒後更新 is the timer's first text after startTimer (31 decremented once), so this waits
        // for the countdown to start.
        waitFor(() -> text(map.ubikeUpdateTimerStatusFooter.valueTextView).equals("30秒後更新"));
    }

    private List<String> titles() {
        // Marker titles in list order; the last one is the searched place.
        return content.markers.stream().map(marker -> marker.title).collect(Collectors.toList());
    }

    private Marker marker(int index) {
        return content.markers.get(index);
    }

    private static boolean looksLike(Marker marker, int drawable) {
        // Compares the marker's icon with the drawable scaled to 45 by 45 pixels.
        return marker.icon.sameAs(JieResource.getBitmapFromResource(drawable, 45, 45));
    }

    private static void press(String button) {
        TextView positive = dialog().getButton(DialogInterface.BUTTON_POSITIVE);
        // Checks the positive button's label before clicking it, then idles so the started
        // activity can be read.
        assertEquals(button, text(positive));
        positive.performClick();
        idleFor(0);
    }

    private static void drag(View view) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN at x 100, then MOVE and UP at x 1600, all at y 500: a 1500-pixel drag to the
            // right.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 100 : 1600, 500, 0));
        }
    }

    @Test
    public void showsTheStationsNearTheUsersPlaceAndThePlace() throws Exception {
        open();
        assertEquals("目前搜尋區域附近有4個站點", tip());
        // Four stations plus the search marker. Icons follow the counts: 12/8 is normal, 24/0 has
        // no dock, and marker 3 has no bike.
        assertEquals(Arrays.asList("捷運臺北車站(M3出口)", "捷運中山站(4號出口)", "捷運北門站(3號出口)",
                "捷運善導寺站(1號出口)", "目前搜尋位置"), titles());
        assertEquals("可借：12/可停：8", marker(0).snippet);
        assertTrue(looksLike(marker(0), R.drawable.ic_marker_normal));
        assertEquals("可借：24/可停：0", marker(1).snippet);
        assertTrue(looksLike(marker(1), R.drawable.ic_marker_no_dock));
        assertTrue(looksLike(marker(3), R.drawable.ic_marker_no_bike));
        assertFalse(looksLike(marker(3), R.drawable.ic_marker_normal));
        // The place marker carries the searched point as a JieLocation tag.
        JieLocation place = (JieLocation) marker(4).getTag();
        assertEquals("目前搜尋位置", place.name);
        assertEquals(25.0478, place.lat, 1e-9);
        assertEquals(121.5170, place.lng, 1e-9);
        assertTrue(looksLike(marker(4), R.drawable.ic_search));
    }

    @Test
    public void fromTheNearStopPageTheMapSearchesAroundThatPlace() throws Exception {
        JieLocation place = new JieLocation("北門西", 25.0490, 121.4848);
        JieUIActivity from = Robolectric.buildActivity(JieUIActivity.class).setup().get();
        from.openActivity(JieUbikeNearStopActivity.class, place);
        Activity near = next(from);
        // Menu item 1 on the near-stop page opens the map around that page's place, where only 北門
        // lies in range.
        shadowOf(near).clickMenuItem(1);
        open((JieUbikeMapActivity) next(near));
        assertEquals("目前搜尋區域附近有1個站點", tip());
        assertEquals(Arrays.asList("捷運北門站(3號出口)", "目前搜尋位置"), titles());
        JieLocation searched = (JieLocation) marker(1).getTag();
        assertEquals(place.lat, searched.lat, 1e-9);
        assertEquals(place.lng, searched.lng, 1e-9);
    }

    @Test
    public void searchingAfterADragShowsTheStationsNearTheNewCentre() throws Exception {
        open();
        // the body's map: at zoom 16, 1500 px to the right moves the centre ~3.2 km west
        drag(((ViewGroup) ((ViewGroup) map.footerLayout.getParent()).getChildAt(1)).getChildAt(0));
        TextView search = content.nearStopMapStatusFooter.valueTextView;
        assertEquals("搜尋附近站點", text(search).trim());
        search.performClick();
        assertEquals("正在搜尋附近站點中...", text(search));
        // During a search the button has no click listener, so a second search cannot start until
        // the result arrives.
        assertFalse(search.hasOnClickListeners());
        idleFor(1);
        assertEquals("目前搜尋區域附近有1個站點", tip());
        assertEquals(Arrays.asList("捷運北門站(3號出口)", "目前搜尋位置"), titles());
        // The new centre lies about 0.0322 degrees of longitude west, checked within 0.001.
        assertEquals(121.5170 - 0.0322, ((JieLocation) marker(1).getTag()).lng, 0.001);
        assertTrue(search.hasOnClickListeners());
    }

    @Test
    public void tappingAMarkerLeadsToTheStationOrToThePlace() throws Exception {
        open();
        // Marker 2 is a station, so its dialog leads to the detail page titled with the station
        // name.
        content.clickMarker(marker(2));
        assertEquals("捷運北門站(3號出口)", text(dialog().findViewById(android.R.id.message)));
        press("站點詳細資訊");
        JieUbikeStopDetailActivity detail = (JieUbikeStopDetailActivity) next(map);
        assertEquals("捷運北門站(3號出口)", detail.getActionBar().getTitle().toString());

        // The place marker leads instead to the nearby page, which shows the name and coordinates.
        content.clickMarker(marker(4));
        assertEquals("目前搜尋位置", text(dialog().findViewById(android.R.id.message)));
        press("導航/街景與周邊服務");
        JieUINearbyActivity nearby = (JieUINearbyActivity) next(map);
        assertEquals("目前搜尋位置\n25.0478, 121.517", text(find(nearby.getWindow().getDecorView(), TextView.class)));
    }

    @Test
    public void aFailedReloadSwapsTheFootersUntilARetrySucceeds() throws Exception {
        open();
        View timer = map.ubikeUpdateTimerStatusFooter.statusFooterLayout;
        View near = content.nearStopMapStatusFooter.statusFooterLayout;
        // After a successful load the timer footer is hidden and the near-stop search footer is
        // shown.
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(View.VISIBLE, near.getVisibility());

        feedOnline(false);
        // The offline reload at the end of the 30-second countdown fails. The timer footer, now
        // showing 重試, takes the search footer's place, and all 5 markers stay.
        idleFor(30);
        TextView retry = map.ubikeUpdateTimerStatusFooter.valueTextView;
        waitFor(() -> text(retry).equals("重試"));
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(View.GONE, near.getVisibility());
        assertEquals(5, content.markers.size());

        feedOnline(true);
        // Retry reloads at once. Success restarts the countdown and swaps the footers back.
        retry.performClick();
        waitFor(() -> text(retry).equals("30秒後更新"));
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(View.VISIBLE, near.getVisibility());
    }

    @Test
    public void anEmptyFirstLoadKeepsLoadingUntilTheTimerLoadsTheStations() throws Exception {
        // An empty feed plus a direct reload leaves no cached stations, so the map opens with
        // none.
        writeFeed("youbike2.json", "{\"retVal\":[]}");
        respond(JieUbikeStopDAO::updateStopList); // empties the station cache
        open();
        View loading = find(map.getWindow().getDecorView(), ProgressBar.class);
        View timer = map.ubikeUpdateTimerStatusFooter.statusFooterLayout;
        assertTrue(content.markers.isEmpty());
        // With no markers, the progress bar and the timer footer both stay visible.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, timer.getVisibility());

        // The full feed is back before the countdown ends, so the timer's reload is what fills the
        // map.
        writeFeed("youbike2.json", Files.readString(Paths.get("stubs/host/feed/youbike2.json")));
        idleFor(31); // counting from the empty answer, frames after 0.5 s
        waitFor(() -> content.markers.size() == 5);
        assertEquals("目前搜尋區域附近有4個站點", tip());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(View.VISIBLE, content.nearStopMapStatusFooter.statusFooterLayout.getVisibility());
    }
}
