/*
 * Robolectric tests of the favourite flow. They cover the detail page's counts and menu toggle, a
 * failed reload and retry on that page, the favourites list order and drag reordering, delete
 * mode, the empty state, and separation by city. The local helpers start activities, wait for a
 * given number of rows, read stored favourite names back from JieUbikeFavoriteDAO, and read the
 * detail page's two count views as text or alpha. Row access, waiting, idling, tips, the next
 * activity and the feed controls come from JieUbikeTestBase.
 */
package com.evsafen.jieubike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BlendModeColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evsafen.jieubike.activity.*;
import com.evsafen.jieubike.data.*;
import com.evsafen.jieubike.vo.*;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JieColor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import java.nio.file.*;
import java.util.*;

public class JieUbikeFavoriteTest extends JieUbikeTestBase {

    /**
     * Names of the first and third entries that updateStopList returns in these tests, used to
     * compare titles, tips and stored names.
     */
    private static final String MAIN = "捷運臺北車站(M3出口)", SHANDAO = "捷運善導寺站(1號出口)";

    private static JieUIActivity start(Class<? extends Activity> type) {
        // setup() drives the activity through create, start and resume before it is returned.
        return (JieUIActivity) Robolectric.buildActivity(type).setup().get();
    }

    private static JieUIActivity favourites(int count) {
        JieUIActivity page = start(JieUbikeFavoriteActivity.class);
        // Waits until exactly count favourite rows are bound, then idles 0.1 s more so posted work
        // can finish.
        waitFor(() -> rows(page).getChildCount() == count);
        idleFor(0.1);
        return page;
    }

    private static String stored() {
        List<String> names = new ArrayList<>();
        for (JieUbikeFaovrite favorite : JieUbikeFavoriteDAO.getList()) {
            names.add(favorite.sna);
        }
        return String.join(",", names);
    }

    /** The 可借|可停 texts or alphas. */
    private static String shown(Activity page, boolean alpha) {
        String shown = "";
        for (int id : new int[]{R.id.bikeTextView, R.id.parkTextView}) {
            TextView view = page.findViewById(id);
            shown += "|" + (alpha ? view.getAlpha() : view.getText());
        }
        // Drops the leading separator, which gives strings such as 12|8 for counts or 1.0|1.0 for
        // alphas.
        return shown.substring(1);
    }

    private static int color(Activity page, int item) {
        // A fresh RoboMenu filled by the page's own onCreateOptionsMenu reflects the page's
        // current state. The icon's filter must be a BlendModeColorFilter for the cast.
        RoboMenu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        return ((BlendModeColorFilter) menu.findItem(item).getIcon().getColorFilter()).getColor();
    }

    private static boolean showsNone(Activity page) {
        View decor = page.getWindow().getDecorView();
        // True only when both the empty message and the search link are shown.
        return view(decor, "目前沒有最愛站點").isShown() && view(decor, "按此查詢").isShown();
    }

    @Test
    public void aSearchRowOpensTheDetailThatCountsUpAndTogglesTheFavourite() throws Exception {
        JieUIActivity search = start(JieUbikeSearchStopActivity.class);
        waitFor(() -> rows(search).getChildCount() > 0);
        rows(search).getChildAt(0).performClick();
        JieUIActivity detail = (JieUIActivity) next(search);
        assertEquals(MAIN, detail.getSupportActionBar().getTitle().toString());
        // Three idle seconds let the detail's first draw finish; 12 and 8 are the first stop's
        // counts in the feed.
        idleFor(3);
        assertEquals("12|8", shown(detail, false));

        // A fresh load gives a stop matching the shown one, to check membership with.
        JieUbikeStop stop = updateStopList().get(0);
        // Menu index 1 is the favourite entry. The first click adds the stop and the second
        // removes it, each with its own tip.
        shadowOf(detail).clickMenuItem(1);
        assertTrue(JieUbikeFavoriteDAO.contains(stop));
        assertEquals("已加入最愛站點『" + MAIN + "』", tip());
        shadowOf(detail).clickMenuItem(1);
        assertFalse(JieUbikeFavoriteDAO.contains(stop));
        assertEquals("已取消最愛站點『" + MAIN + "』", tip());
    }

    @Test
    public void unloadedCountsShowDashesAFailedReloadStaysDimARetryShowsNewCounts() throws Exception {
        // Counts are left at -1, so the detail page shows dashes until a reload brings real
        // numbers.
        JieUbikeStop stop = new JieUbikeStop();
        stop.sno = "500101002";
        stop.city = "Taipei";
        stop.sna = "捷運北門站(3號出口)";
        JieUIActivity search = start(JieUbikeSearchStopActivity.class);
        search.openActivity(JieUbikeStopDetailActivity.class, stop);
        JieUIActivity detail = (JieUIActivity) next(search);
        idleFor(3);
        assertEquals("-|-", shown(detail, false));

        // In the feed, 5 and 15 become 7 and 13, so a later successful reload can be told apart
        // from the first values.
        String feed = new String(Files.readAllBytes(Paths.get("stubs/host/feed/youbike2.json")), "UTF-8");
        writeFeed("youbike2.json", feed.replace("\"available_spaces\":5,", "\"available_spaces\":7,")
                .replace("\"empty_spaces\":15", "\"empty_spaces\":13"));
        // With the feed offline, the 30-second countdown ends in a failed reload. The footer shows
        // 重試, the counts stay at 0.5 alpha from loading, and the tip is the activity's failure
        // text.
        feedOnline(false);
        idleFor(30);
        waitFor(() -> text(detail.footerLayout).contains("重試"));
        idleFor(1);
        assertEquals("0.5|0.5", shown(detail, true));
        assertEquals("動態載入失敗，請按下方按鍵重試", tip());

        feedOnline(true);
        // Retry reloads at once. Success restarts the countdown, shows 7 and 13, and brings the
        // alpha back to 1.0.
        view(detail.footerLayout, "重試").performClick();
        waitFor(() -> text(detail.footerLayout).contains("秒後更新"));
        idleFor(1);
        assertEquals("7|13", shown(detail, false));
        assertEquals("1.0|1.0", shown(detail, true));
    }

    @Test
    public void favouritesShowLiveCountsInKeptOrderAndADragReordersListAndStore() {
        ArrayList<JieUbikeStop> stops = updateStopList();
        // The stored copy says 99 bikes, yet the row shows 可借 0, so the list draws counts from the
        // feed rather than from the store.
        JieUbikeStop kept = stops.get(2).copy();
        kept.sbi = 99;
        JieUbikeFavoriteDAO.insert(kept);
        JieUbikeFavoriteDAO.insert(stops.get(0));
        JieUIActivity page = favourites(2);
        // Rows follow insertion order, the third stop first, not the feed's order.
        assertEquals(SHANDAO + "," + MAIN, titles(page));
        assertTrue(text(rows(page).getChildAt(0)).endsWith("可借 0\n可停 20"));
        // Menu item 1 here only shows the sorting hint.
        shadowOf(page).clickMenuItem(1);
        assertEquals("排序最愛站點|長按上下拖拉即可排序站點", tip());

        View row = rows(page).getChildAt(0), below = rows(page).getChildAt(1);
        row.performLongClick();
        // Moves the first row from its top to the middle of the second row, far enough to swap the
        // two.
        float y = below.getTop() + below.getHeight() / 2f - row.getTop();
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
        String swapped = MAIN + "," + SHANDAO;
        assertEquals(swapped, titles(page));
        // The swap reaches the store as well as the list, and a new page reads it back in the same
        // order.
        assertEquals(swapped, stored());
        // a new page reads it back
        assertEquals(swapped, titles(favourites(2)));
    }

    @Test
    public void deleteModeRemovesConfirmedStationsAndTheLastResetsTheIcon() {
        ArrayList<JieUbikeStop> stops = updateStopList();
        JieUbikeFavoriteDAO.insert(stops.get(0));
        JieUbikeFavoriteDAO.insert(stops.get(2));
        JieUIActivity page = favourites(2);
        // Menu item 2 turns on delete mode, which tints its icon primaryDark.
        shadowOf(page).clickMenuItem(2);
        assertEquals(JieColor.primaryDark, color(page, 2));
        for (String name : new String[]{MAIN, SHANDAO}) {
            // Each pass clicks the top row. Once MAIN is removed, SHANDAO moves up for the second
            // pass.
            rows(page).getChildAt(0).performClick();
            assertEquals("『" + name + "』\n確定要取消最愛站點嗎?", shadowOf(dialog()).getMessage().toString());
            TextView ok = dialog().getButton(AlertDialog.BUTTON_POSITIVE);
            assertEquals("取消最愛", ok.getText().toString());
            ok.performClick();
            idleFor(0.1);
            assertFalse(titles(page).contains(name));
            assertFalse(stored().contains(name));
            assertEquals("已取消最愛站點『" + name + "』", tip());
            // The icon stays primaryDark while a favourite remains and turns white when the last
            // one is removed.
            assertEquals(name.equals(MAIN) ? JieColor.primaryDark : JieColor.white, color(page, 2));
        }
        assertTrue(showsNone(page));
    }

    @Test
    public void withNoFavouriteThePageOffersTheSearchAndNothingToDelete() throws Exception {
        JieUIActivity page = start(JieUbikeFavoriteActivity.class);
        assertTrue(showsNone(page));
        // With nothing stored, delete mode is refused with a tip and the icon stays white.
        shadowOf(page).clickMenuItem(2);
        assertEquals("目前沒有最愛站點", tip());
        assertEquals(JieColor.white, color(page, 2));

        view(page.getWindow().getDecorView(), "按此查詢").performClick();
        // The search link finishes this page as it starts the search page.
        assertTrue(page.isFinishing());
        assertTrue(next(page) instanceof JieUbikeSearchStopActivity);
    }

    @Test
    public void eachCityListsOnlyItsOwnFavourites() {
        JieUbikeFavoriteDAO.insert(updateStopList().get(0));
        // Switching currentCity hides the Taipei favourite. In Kaohsiung both the page and
        // stored() list only that city's favourite, and switching back to Taipei shows only MAIN.
        JieUbikeCityDAO.currentCity = "Kaohsiung";
        JieUbikeStop pier2 = updateStopList().get(1);
        assertTrue(showsNone(start(JieUbikeFavoriteActivity.class)));

        JieUbikeFavoriteDAO.insert(pier2);
        String pier = "駁二藝術特區";
        assertEquals(pier, titles(favourites(1)));
        assertEquals(pier, stored());
        JieUbikeCityDAO.currentCity = "Taipei";
        assertEquals(MAIN, titles(favourites(1)));
    }
}
