// The app's host here (no Android device): runs the launcher activity in Robolectric, with the
// station-feed stand-in started on 127.0.0.1 and the setting pointing the app at it (as the tests
// set them up), then prints what the main page shows and saves a screenshot of it under target/.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evsafen.jieubike.JieUbikeTestBase;
import com.evsafen.jieubike.activity.JieUbikeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JieUbikeStart extends JieUbikeTestBase {

    @Test
    public void start() throws Exception {
        JieUbikeMainActivity activity = Robolectric.buildActivity(JieUbikeMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("title:   " + activity.getTitle());
        System.out.println("weather: " + activity.weatherContent.cityTextView.getText());
        ViewGroup rows = rows(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("row " + i + ":   " + text(rows.getChildAt(i)));
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screenshot = new File("target/main-page.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + screenshot.getAbsolutePath());
    }
}
