/*
 * Shared setup and helpers for the station tests. One local feed server and temp folder are
 * created on the first setup and reused, and each test's setup copies the three served files back
 * from stubs/host/feed and reloads the caches. A system property switches the app between that
 * server and an address where nothing answers. Asynchronous calls become blocking through waitFor,
 * which alternates main-looper idling with short real sleeps for up to 10 s. The view helpers walk
 * the view tree depth first, and text() flattens it into "|"-joined strings that the tests
 * compare.
 */
package com.evsafen.jieubike;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsafen.jieubike.data.JieUbikeCityDAO;
import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import host.FeedServer;

/**
 * Each test starts with the default station files served by the feed stand-in, the app pointed
 * at it, a "Taiwan" user at Taipei Main Station, and the Taoyuan, Pingtung and Taipei caches
 * loaded from those files (current city: Taipei).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JieUbikeTestBase {

    /**
     * Null until the first setup. The server is then reused for later tests, and stop() is never
     * called here.
     */
    private static FeedServer feedServer;
    private static File feedDir;

    @Before
    public void resetFeedAndCity() throws Exception {
        if (feedServer == null) {
            feedDir = Files.createTempDirectory("feed").toFile();
            feedServer = FeedServer.start(feedDir);
        }
        // REPLACE_EXISTING undoes any writeFeed from an earlier test, but only for these three
        // names.
        for (String name : new String[]{"youbike1.json", "youbike2.json", "pbike.xml"}) {
            Files.copy(Paths.get("stubs/host/feed", name), new File(feedDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // An earlier test may have left the app offline, so it is switched back here.
        feedOnline(true);
        JieUbikeCityDAO.defaultCity = "Taiwan";
        // These coordinates are Taipei Main Station. Tests and the stop helper measure distances
        // such as 0.157 km from here.
        JieLocationTools.userLocation = new JieLocation("目前位置", "", 25.0478, 121.5170);
        JieLocationTools.userLocation.city = "臺北市";
        // Taipei comes last so it stays the current city. updateStopList asserts success, so a bad
        // default file fails setup.
        for (String city : new String[]{"Taoyuan", "Pingtung", "Taipei"}) {
            JieUbikeCityDAO.currentCity = city;
            updateStopList();
        }
    }

    /** Online: the app reaches the feed stand-in; offline: nothing answers. */
    protected static void feedOnline(boolean online) {
        // Port 1 on the loopback address is one where nothing is expected to listen, so requests
        // fail and the app takes its failure path.
        System.setProperty(JieHttpClient.HOST_PROPERTY, online ? feedServer.url() : "http://127.0.0.1:1");
    }

    protected static void writeFeed(String name, String content) throws Exception {
        // The server reads the file again on every request, so the next request serves this
        // content.
        Files.write(new File(feedDir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until done, letting feed requests answer. */
    protected static void waitFor(BooleanSupplier done) {
        // The 10 s limit is wall-clock time, because feed answers come from real threads that
        // Robolectric's clock does not control.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle() runs tasks already due on the main looper without moving its clock. The 10 ms
            // sleep gives the HTTP threads time to answer and post back.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(double seconds) {
        // Moves the paused looper's clock and runs every task due by then, such as the countdown's
        // ticks. 0.5 becomes 500 ms, and fractions of a millisecond are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Calls with a response and waits for it: {success object, failure message}. */
    protected static Object[] respond(Consumer<JieResponse> call) {
        // Index 0 holds the success object and index 1 the failure message. A success with a null
        // object is never seen, so the wait times out.
        Object[] result = new Object[2];
        call.accept(new JieResponse() {
            @Override
            public void onSuccess(Object object, JiePassObject passObject) {
                result[0] = object;
            }

            @Override
            public void onFailure(String error, JiePassObject passObject) {
                result[1] = error;
            }
        });
        waitFor(() -> result[0] != null || result[1] != null);
        return result;
    }

    @SuppressWarnings("unchecked")
    protected static ArrayList<JieUbikeStop> updateStopList() {
        Object[] result = respond(JieUbikeStopDAO::updateStopList);
        // Fails on any failure message. Tests that expect failure call respond directly.
        assertNull(result[1]);
        return (ArrayList<JieUbikeStop>) result[0];
    }

    /** The activity the given one started last, created and resumed. */
    protected static Activity next(Activity from) throws Exception {
        // Null when the page started nothing, which makes the assertion fail.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The same intent is passed on, so its extras, including JieUIActivity's pass key, reach
        // the new page.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows of the page's (first) list. */
    protected static ViewGroup rows(Activity activity) {
        // Takes the first ScrollView depth first and returns its first child. A page without one
        // throws a NullPointerException.
        return (ViewGroup) find(activity.getWindow().getDecorView(), ScrollView.class).getChildAt(0);
    }

    /** The titles of the rows of the page's list, joined by ",". */
    protected static String titles(Activity page) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < rows(page).getChildCount(); i++) {
            // A row's title is the part before the first "|", which is the first non-empty
            // TextView text, for example "捷運臺北車站(M3出口)" for the FIRST row.
            titles.append(i > 0 ? "," : "").append(text(rows(page).getChildAt(i)).split("\\|")[0]);
        }
        return titles.toString();
    }

    /** The first TextView of the page showing exactly the text. */
    protected static TextView view(Activity page, String text) {
        return view(page.getWindow().getDecorView(), text);
    }

    protected static TextView view(View view, String text) {
        // The match is on the whole text, newlines included. Buttons match too, because they are
        // TextViews.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = view(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the view's TextViews, in order, joined by "|". */
    protected static String text(View view) {
        // A TextView ends the walk with its own text. Groups skip children whose text is empty, so
        // no "||" appears, and an empty group gives "".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = text(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? "|" : "").append(child);
                }
            }
        }
        return text.toString();
    }

    /** The text of the latest tip. */
    protected static String tip() {
        // Reads the text inside the toast's view. With no toast yet, getLatestToast() gives null
        // and this throws.
        return text(ShadowToast.getLatestToast().getView());
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The first view of the type, depth first. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // Pre-order: the starting view itself is checked before its children, and null means no
        // match anywhere below.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
