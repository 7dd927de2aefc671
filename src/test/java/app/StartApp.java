/*
 * Starts the app from its launcher intent and walks the chain of screens that open on their own.
 * For each one it records the class name and dumps the screen's texts and a PNG. The loop
 * alternates AppHost.start, which builds and settles an activity, with AppHost.nextStarted, which
 * hands back the next intent the app fired. It stops at the first screen that starts nothing, or
 * after ten screens.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app in its host as Android would, from the manifest's
 * launcher activity with the real application class, and follows each screen that the start
 * sequence opens by itself (idling the main looper past its delays) until one waits for the user.
 * For each screen it prints the activity's name and the texts it shows, and writes a PNG of it
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void startsFromTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms that Robolectric built the manifest's application class, so the start sequence
        // runs as it does in the app.
        assertEquals("app.core.MainApplication", app.getClass().getName());
        AppHost.placeExpansionFile();   // the store's part: the expansion file in the OBB folder
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> screens = new ArrayList<>();
        // The cap of ten stops screens that keep starting each other from looping the test
        // forever.
        while (next != null && screens.size() < 10) {
            Activity activity = AppHost.start(next);
            screens.add(activity.getClass().getSimpleName());
            show(screens.size(), activity);
            next = AppHost.nextStarted();
        }
        // Only the first screen is asserted; the rest are printed for a reader to check.
        assertEquals("InitActivity", screens.get(0));
    }

    static void show(int index, Activity activity) throws Exception {
        System.out.println("== " + index + ". " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        collectTexts(root, "   ");
        File dir = new File("target/screens");
        dir.mkdirs();
        // A root with zero width or height was never laid out, and createBitmap rejects zero
        // sizes, so such screens print their texts only.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Named by position and class, so a third screen of class MainActivity is written as
            // 03-MainActivity.png.
            File file = new File(dir, String.format("%02d-%s.png", index, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   [" + file + "]");
        }
    }

    /**
     * Walks the tree like AppHost's texts, but prints one line per non-empty TextView. For a
     * WebView it prints the URL it last loaded, since the page text is not in the view tree.
     */
    private static void collectTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println(indent + "(page " + shadowOf((WebView) view).getLastLoadedUrl() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), indent);
            }
        }
    }
}
