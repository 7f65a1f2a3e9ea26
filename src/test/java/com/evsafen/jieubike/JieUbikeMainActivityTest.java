/*
 * Robolectric tests of the main page. They cover its three rows and search button, the header
 * weather city, the city picker as each row opens it, and the near-stop link carried in intent
 * extras 0 to 3. Helpers build the main page from an intent, read the class of the next started
 * activity, click a row, and open the picker through a main-page row. Tests switch between the
 * Taiwan-wide flow and a single-city user by setting JieUbikeCityDAO.defaultCity and currentCity
 * directly.
 */
package com.evsafen.jieubike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.Button;

import com.evsafen.jieubike.activity.JieUbikeCityActivity;
import com.evsafen.jieubike.activity.JieUbikeFavoriteActivity;
import com.evsafen.jieubike.activity.JieUbikeMainActivity;
import com.evsafen.jieubike.activity.JieUbikeMapActivity;
import com.evsafen.jieubike.activity.JieUbikeNearStopActivity;
import com.evsafen.jieubike.activity.JieUbikeSearchStopActivity;
import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.ui.util.JieLocationTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class JieUbikeMainActivityTest extends JieUbikeTestBase {

    private static final String[] TITLES = {"站點搜尋", "最愛站點", "站點地圖"};

    private static JieUbikeMainActivity main(Intent intent) {
        // setup() runs create, start and resume, so the list, the header and any link handling
        // begin before the test reads the page.
        return Robolectric.buildActivity(JieUbikeMainActivity.class, intent).setup().get();
    }

    private static JieUbikeMainActivity main() {
        return main(new Intent(RuntimeEnvironment.getApplication(), JieUbikeMainActivity.class));
    }

    private static String started(Activity from) {
        // Class name of the next activity this page started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void click(Activity page, int row) {
        rows(page).getChildAt(row).performClick();
    }

    /** The city picker as the main page's row opens it. */
    private static Activity picker(int mode) throws Exception {
        JieUbikeMainActivity main = main();
        // The row position becomes the mode the picker receives.
        click(main, mode);
        return next(main);
    }

    @Test
    public void mainRowsOpenThePickerWithTheirModeForTaiwanUsersElseTheirScreen() throws Exception {
        JieUbikeMainActivity main = main();
        // With the default city left as the base sets it, each row opens the picker. The picker's
        // first row reads 雙北 YouBike together with that row's title.
        for (int i = 0; i < 3; i++) {
            assertEquals(TITLES[i], text(rows(main).getChildAt(i)));
            click(main, i);
            Activity picker = next(main);
            assertTrue(picker instanceof JieUbikeCityActivity);
            assertEquals("雙北 YouBike|" + TITLES[i], text(rows(picker).getChildAt(0)));
        }
        // The page's only Button opens the picker in search mode.
        Button button = find(main.getWindow().getDecorView(), Button.class);
        assertEquals("搜尋", button.getText().toString());
        button.performClick();
        assertEquals("雙北 YouBike|站點搜尋", text(rows(next(main)).getChildAt(0)));

        // A single-city default skips the picker, so each row and the button start their own
        // screen directly.
        JieUbikeCityDAO.defaultCity = "Kaohsiung";
        main = main();
        Class<?>[] screens = {JieUbikeSearchStopActivity.class, JieUbikeFavoriteActivity.class, JieUbikeMapActivity.class};
        for (int i = 0; i < 3; i++) {
            click(main, i);
            assertEquals(screens[i].getName(), started(main));
        }
        find(main.getWindow().getDecorView(), Button.class).performClick();
        assertEquals(JieUbikeSearchStopActivity.class.getName(), started(main));
    }

    @Test
    public void headerWeatherIsTheMappedCityThenTheLocatedOneForTaiwanUsersOnly() {
        // With no known position the header shows the name mapped from currentCity, here 高雄市 for
        // Kaohsiung.
        JieUbikeCityDAO.currentCity = "Kaohsiung";
        // no known position: the mapped city stays
        JieUbikeMainActivity main = main();
        idleFor(0);
        assertEquals("高雄市", main.weatherContent.cityTextView.getText().toString());

        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.99);
        fix.setLongitude(120.21);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS enabled and a recent last-known position, the Taiwan-wide header switches to
        // the located city.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // the Geocoder gives no city in Robolectric: this stands for the located city
        JieLocationTools.userLocation.city = "臺南市";
        main = main();
        idleFor(0);
        assertEquals("臺南市", main.weatherContent.cityTextView.getText().toString());

        // A single-city default keeps the mapped city even when a position is known.
        JieUbikeCityDAO.defaultCity = "Kaohsiung";
        main = main();
        idleFor(0);
        assertEquals("高雄市", main.weatherContent.cityTextView.getText().toString());
    }

    @Test
    public void pickerListsTheNineCitiesAndARowSetsTheCityOpensTheModesScreenAndFinishes() throws Exception {
        // For modes 0 to 2 this gives the picker row to click. Each expected line holds the label
        // at that row, the city key it sets and the screen it opens.
        int[] row = {4, 1, 7};
        String[][] expected = {
                {"高雄 C-Bike", "Kaohsiung", JieUbikeSearchStopActivity.class.getName()},
                {"桃園 YouBike", "Taoyuan", JieUbikeFavoriteActivity.class.getName()},
                {"屏東 PBike", "Pingtung", JieUbikeMapActivity.class.getName()}};
        for (int mode = 0; mode < 3; mode++) {
            Activity picker = picker(mode);
            assertEquals(String.join(",", JieUbikeCityDAO.cityLabelArray), titles(picker));
            assertEquals(expected[mode][0], titles(picker).split(",")[row[mode]]);
            click(picker, row[mode]);
            assertEquals(expected[mode][1], JieUbikeCityDAO.currentCity);
            assertEquals(expected[mode][2], started(picker));
            // The picker finishes once it has set the city and started the screen.
            assertTrue(picker.isFinishing());
        }
    }

    private static Intent link(double lat, double lng) {
        // Extras 0 and 1 carry latitude and longitude. The tests add 2 for the place name and 3
        // for the city key.
        return new Intent(RuntimeEnvironment.getApplication(), JieUbikeMainActivity.class)
                .putExtra("0", lat).putExtra("1", lng);
    }

    @Test
    public void nearStopLinkLoadsTheCityAndOpensTheNearStopsOfThePlaceThenFinishes() throws Exception {
        JieUbikeMainActivity main = main(link(22.6200, 120.2818).putExtra("2", "駁二").putExtra("3", "Kaohsiung"));
        // The link path builds no weather header and sets currentCity from extra 3 straight away.
        assertNull(main.weatherContent);
        assertEquals("Kaohsiung", JieUbikeCityDAO.currentCity);
        // Nothing has started at 0.9 s. The near-stop page starts only after a full second, and
        // the main page then finishes.
        idleFor(0.9);
        assertNull(shadowOf(main).getNextStartedActivity());
        idleFor(0.1);
        waitFor(main::isFinishing);

        Activity near = next(main);
        assertTrue(near instanceof JieUbikeNearStopActivity);
        // The near page's header shows the place name and its 附近住宿 link, and 駁二藝術特區 is the first
        // stop row.
        assertEquals("駁二|附近住宿", text(page(near).getChildAt(0)));
        assertEquals("駁二藝術特區", text(rows(near).getChildAt(0)).split("\\|")[0]);
    }

    @Test
    public void nearStopLinkWithoutNameAndCityIsTaipeiAndFailsWithAnAlert() throws Exception {
        // a name without a city is not taken either
        JieUbikeMainActivity main = main(link(25.0478, 121.5170).putExtra("2", "駁二"));
        // Without a city extra the link uses Taipei and ignores the name, so the header reads
        // 您查詢的地點.
        assertEquals("Taipei", JieUbikeCityDAO.currentCity);
        idleFor(1);
        waitFor(main::isFinishing);
        Activity near = next(main);
        assertEquals("您查詢的地點|附近住宿", text(page(near).getChildAt(0)));
        assertEquals("捷運臺北車站(M3出口)", text(rows(near).getChildAt(0)).split("\\|")[0]);

        // With the feed offline no stops are found. An alert appears, nothing starts, and the page
        // stays open until 返回 is pressed.
        feedOnline(false);
        main = main(link(22.6200, 120.2818).putExtra("2", "駁二").putExtra("3", "Kaohsiung"));
        idleFor(1);
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("附近查無站點", shadowOf(dialog()).getMessage().toString());
        assertEquals("很抱歉", shadowOf(dialog()).getTitle().toString());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        Button back = dialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("返回", back.getText().toString());
        back.performClick();
        idleFor(0);
        assertTrue(main.isFinishing());

        // a missing longitude reads 0: no query, the main page shows its list
        feedOnline(true);
        assertEquals(TITLES[0], text(rows(main(link(25.0478, 0))).getChildAt(0)));
    }

    /** The page's own layout: header, body, footer (in a frame with the floating button). */
    private static ViewGroup page(Activity activity) {
        // Walks from the content frame to its first child and then that child's first child, which
        // is the page's own layout.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }
}
