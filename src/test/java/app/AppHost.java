/*
 * Test helpers that drive the app's activities under Robolectric as Android would, then wait for
 * background work before the test looks at the result. Every action that changes the screen
 * (start, click, drawer, followLink, tap, tick) ends with settle, which idles the main looper and
 * polls the AsyncTask pool. Activities the app starts are taken from the shadow application by
 * nextStarted and then built by start. RecyclerView rows are found by laying the list out at a
 * fixed size and reading their visible texts.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.recyclerview.widget.RecyclerView;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** What the tests share: starting screens as Android would, and waiting for the app's work. */
public final class AppHost {

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds the activity that an intent names or resolves to, through its whole start. */
    public static Activity start(Intent intent) throws Exception {
        // An explicit component names the class directly. Otherwise the package manager resolves
        // the intent, and the activity class of its match is built.
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            name = info.activityInfo.name;
        }
        // setup() takes the activity through create, start, postCreate, resume and visible; settle
        // then lets its posted work run.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        settle();
        return activity;
    }

    /** MainActivity as the start sequence opens it when no intro or welcome page is shown. */
    public static MainActivity startMain() throws Exception {
        Intent intent = new Intent(app(), MainActivity.class);
        intent.putExtra("_init_on_start", true);
        intent.putExtra("_welcome_on_start", false);
        intent.putExtra("_on_start", true);
        return (MainActivity) start(intent);
    }

    /** The intro home page as the disclaimer's Continue opens it: the intro action, on start. */
    public static Activity startIntro() throws Exception {
        // The action string comes from resources, so start must resolve it through the package
        // manager to find the activity.
        Intent intent = new Intent(app().getString(com.belbeza.mobile.ricedoctor_oriya.R.string.intro_action_name));
        intent.putExtra("_on_start", true);
        return start(intent);
    }

    /**
     * The host's part for the expansion file (J54): shared storage, and the sample expansion file
     * that the build makes (target/expansion) in the app's OBB folder, where the store puts it.
     */
    public static File placeExpansionFile() throws IOException {
        // Adds an external storage directory and reports it mounted, as a device with shared
        // storage would.
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File obbDir = app().getObbDir();
        // The copy below fails unless the OBB folder exists, so the folder is created first.
        obbDir.mkdirs();
        String name = "main.1.com.belbeza.mobile.ricedoctor_oriya.obb";
        File obb = new File(obbDir, name);
        // The sample file must already be under target/expansion. REPLACE_EXISTING lets a later
        // run overwrite a copy left by an earlier one.
        Files.copy(Paths.get("target/expansion", name), obb.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return obb;
    }

    /** Runs the main looper past the app's delays, letting background work post back. */
    public static void settle() throws InterruptedException {
        // At least 20 rounds always run, each advancing the looper clock 500 ms and sleeping 20
        // ms, so 10 s of delays pass. busy is only asked from round 20 on, and while it holds up
        // to 400 rounds run: 200 s of looper time and 8 s of real sleep. The real sleep gives
        // worker threads time to post back before the next idle.
        for (int i = 0; i < 20 || (busy() && i < 400); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    /** Whether an AsyncTask of the app's is still running or waiting to run. */
    public static boolean busy() {
        // The cast holds because AsyncTask's THREAD_POOL_EXECUTOR is a ThreadPoolExecutor. A task
        // counts while it is active or still queued.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** The next activity that the app started, waiting a little for ones started from timers. */
    public static Intent nextStarted() throws InterruptedException {
        // Polls up to 40 times, each with 200 ms of real sleep and 200 ms of looper time, so
        // timers up to 8 s out can fire; null means nothing was started.
        for (int i = 0; i < 40; i++) {
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // handed out only once.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return null;
    }

    /** Starts the next activity that the app asked for. */
    public static Activity startNext() throws Exception {
        Intent intent = nextStarted();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        return start(intent);
    }

    /**
     * Fails with the view's resource entry name when the id is not in this activity's layout.
     */
    public static void click(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        settle();
    }

    /** Clicks the drawer row of a MainActivity action ("history", "subsets", ...), as a user would. */
    public static void drawer(MainActivity main, String action) throws InterruptedException {
        // Takes the first ActionItem whose text equals the action; drawer rows of other kinds are
        // skipped.
        for (int i = 0; i < main.drawerAdapter.getCount(); i++) {
            Object item = main.drawerAdapter.getItem(i);
            if (item instanceof com.belbeza.lucid.mobile.app.ui.drawer.ActionItem && action.equals(((com.belbeza.lucid.mobile.app.ui.drawer.ActionItem) item).text)) {
                // Calls the list's item click listener with no row view, passing the position as
                // both position and id.
                main.drawerList.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + action);
    }

    /** A link followed on a page: hands the URL to the page's WebViewClient, as the WebView would. */
    public static boolean followLink(WebView webView, String url) throws InterruptedException {
        // handled is whatever the page's registered client returns from shouldOverrideUrlLoading;
        // true means the client took the URL itself.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        boolean handled = client.shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        settle();
        return handled;
    }

    /** Taps the list's row that shows the text (a group opens, a feature expands), then settles. */
    public static void tap(RecyclerView list, String text) throws InterruptedException {
        row(list, text).performClick();
        settle();
    }

    /** Ticks the check box of the list's state row that shows the text, then settles. */
    public static void tick(RecyclerView list, String text) throws InterruptedException {
        row(list, text).findViewById(R.id.check_box).performClick();
        settle();
    }

    /** The row of a RecyclerView that shows a text (rows laid out as on a phone screen). */
    public static View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        // The text is matched as a whole bracketed entry, so "Leaf" matches [Leaf] but not [Leaf
        // symptoms]; the first matching row wins.
        for (String shown : rows(list)) {
            if (shown.contains("[" + text + "]")) {
                // indexOf finds the first row with that exact joined text. That is the child at
                // the same index, because rows lists children in order.
                return list.getChildAt(rows(list).indexOf(shown));
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The visible texts of each row of a RecyclerView, as "[text][text]" per row. */
    public static java.util.List<String> rows(androidx.recyclerview.widget.RecyclerView list) {
        // Measures and lays out at 1080 by 6000 pixels, so the RecyclerView attaches every row
        // that fits in that height rather than only a phone screen's worth.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            texts(list.getChildAt(i), texts);
            rows.add(texts.toString());
        }
        return rows;
    }

    /**
     * Walks the view tree depth first, skipping whole hidden subtrees, and appends each TextView's
     * text in brackets; a button, being a TextView, adds its label too.
     */
    private static void texts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            texts.append("[").append(((android.widget.TextView) view).getText()).append("]");
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
