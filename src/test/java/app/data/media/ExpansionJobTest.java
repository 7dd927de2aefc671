/*
 * Checks that pages and images under the expansion prefixes are served from the expansion zip
 * rather than from the APK's assets. It places the sample OBB and opens the about page through
 * MainActivity's drawer. It then calls the page's WebViewClient.shouldInterceptRequest directly
 * for each URL, as the WebView would for each resource. The served bytes are compared with the zip
 * entry read straight from target/expansion.
 */
package app.data.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import app.AppHost;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J54: a page under an expansion prefix, and the image it shows, read from the expansion zip. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionJobTest {

    static final String OBB = "main.1.com.belbeza.mobile.ricedoctor_oriya.obb";

    @Before
    public void host() {
        ExpansionFiles.expansionFile = null; // a static: it would keep the previous test's reader
    }

    @Test
    public void pageAndImageReadFromTheExpansionZip() throws Exception {
        AppHost.placeExpansionFile();                                // the host's part, as the store does

        MainActivity main = AppHost.startMain();
        AppHost.drawer(main, "about");
        IntroContentActivity about = (IntroContentActivity) AppHost.startNext();
        WebView page = about.mWebView;

        // the WebView asks the page's client for each resource it loads
        String pageUrl = "file:///android_asset/main/text/obb/obb_page.htm";
        // A non-null response means the client served the URL; a null one leaves the WebView to
        // load it itself.
        WebResourceResponse html = load(page, pageUrl);
        assertNotNull("page not served from the expansion file", html);
        assertEquals("text/html", html.getMimeType());
        byte[] htmlBytes = read(html.getData());
        assertArrayEquals(entry("main/text/obb/obb_page.htm"), htmlBytes);

        // Takes the first img src of the served page; the src is relative and is resolved against
        // the page URL, as the WebView would resolve it.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(new String(htmlBytes, "UTF-8"));
        img.find();
        String imageUrl = URI.create(pageUrl).resolve(img.group(1)).toString().replace("file:/", "file:///");
        assertEquals("file:///android_asset/main/thumbs/obb/obb_thumb.png", imageUrl);
        WebResourceResponse image = load(page, imageUrl);
        assertEquals("image/png", image.getMimeType());
        assertArrayEquals(entry("main/thumbs/obb/obb_thumb.png"), read(image.getData()));

        // outside the prefixes (or not in the zip) the WebView loads the asset itself
        assertNull(load(page, "file:///android_asset/main/about.html"));
        assertNull(load(page, "file:///android_asset/main/text/obb/missing.htm"));
    }

    static WebResourceResponse load(WebView page, String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        return client.shouldInterceptRequest(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            // Only .htm URLs report a main frame, matching a page load; images arrive as
            // sub-resources.
            public boolean isForMainFrame() { return url.endsWith(".htm"); }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    /**
     * Reads the entry from the same sample OBB that the host copied, so the expected bytes come
     * from the source file, not from the app.
     */
    static byte[] entry(String name) throws Exception {
        try (ZipFile zip = new ZipFile("target/expansion/" + OBB)) {
            return read(zip.getInputStream(zip.getEntry(name)));
        }
    }

    /**
     * Drains the stream fully and closes it, so callers must pass streams they are done with.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        return out.toByteArray();
    }
}
