/*
 * Calls the JavaScript bridge registered as "gallery" on the intro page's web view, the way page
 * script would, then checks the gallery screen it starts. The bridge takes two JSON array strings,
 * image sources and captions aligned by index, and a zero-based start index; the started screen
 * shows that position one-based.
 */
package app.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import app.AppHost;
import com.belbeza.lucid.mobile.app.ui.ImageGalleryActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroHomeActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J08: the page's gallery.open(...) opens the image gallery at the given image. */
@RunWith(RobolectricTestRunner.class)
public class GalleryBridgeJobTest {

    @Test
    public void galleryOpenShowsTheGivenImage() throws Exception {
        IntroHomeActivity home = (IntroHomeActivity) AppHost.startIntro();
        WebViewFragment fragment = (WebViewFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The bridge is looked up in the web view's shadow by the same name the page script uses,
        // so the two names must match.
        ImageGalleryBridge gallery = (ImageGalleryBridge) shadowOf(fragment.webView).getJavascriptInterface("gallery");

        // as the page's script calls it: JSON arrays of image sources and captions, and an index
        gallery.open("[\"main/images/e1_1.png\",\"main/images/e1_2.png\"]",
                "[\"<p>blast lesions on a leaf.</p>\",\"<p>a whole plant.</p>\"]", 1);

        // Index 1 picks the second pair, hence the counter "2/2". The caption passed as "<p>a
        // whole plant.</p>" is shown as "A whole plant": the markup and the closing full stop are
        // dropped and the first letter is capitalised.
        ImageGalleryActivity shown = (ImageGalleryActivity) AppHost.startNext();
        assertEquals("2/2", ((TextView) shown.findViewById(R.id.position)).getText().toString());
        assertEquals("A whole plant", ((TextView) shown.findViewById(R.id.caption)).getText().toString());
        assertEquals("main/images/e1_2.png", shown.images.get(1).filename);
    }
}
