// The app's host here (no Android device): runs the launcher activity in Robolectric, with the
// station-feed stand-in started on 127.0.0.1 and the setting pointing the app at it, then prints
// what the main page shows and saves a screenshot of it under target/.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsafen.jieubike.activity.JieUbikeMainActivity;
import com.evsafen.ui.util.JieHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JieUbikeStart {

    @Test
    public void start() throws Exception {
        FeedServer feed = FeedServer.start(new File("stubs/host/feed"));
        System.setProperty(JieHttpClient.HOST_PROPERTY, feed.url());
        try {
            JieUbikeMainActivity activity = Robolectric.buildActivity(JieUbikeMainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("title:   " + activity.getTitle());
            System.out.println("weather: " + activity.weatherContent.cityTextView.getText());
            ScrollView list = find(activity.getWindow().getDecorView(), ScrollView.class);
            ViewGroup rows = (ViewGroup) list.getChildAt(0);
            for (int i = 0; i < rows.getChildCount(); i++) {
                System.out.println("row " + i + ":   " + find(rows.getChildAt(i), TextView.class).getText());
            }

            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File screenshot = new File("target/main-page.png");
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + screenshot.getAbsolutePath());
        } finally {
            feed.stop();
        }
    }

    /** The first view of the type, depth first. */
    private static <T extends View> T find(View view, Class<T> type) {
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
