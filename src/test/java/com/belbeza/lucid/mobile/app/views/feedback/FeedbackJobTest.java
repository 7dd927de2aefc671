/*
 * Opens the feedback form by following the feedback action link on the intro page. It submits the
 * form once with an invalid email to see the field error, then again with a valid one. It checks
 * that the activity finishes with the sent toast and that exactly one new file appears in the
 * report folder, holding the entered fields as JSON. Files already present are recorded first, so
 * only the file this run adds is inspected.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import app.AppHost;
import com.belbeza.mobile.ricedoctor_oriya.R;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J63: the feedback form, opened from the intro home page's link, checked, sent and stored by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @Test
    public void feedbackFormIsSentAndStored() throws Exception {
        File stored = new File("target/stub-reports/feedback");
        // A missing folder counts as empty. File.list returns null for a path that does not exist,
        // which is why exists is checked first.
        Set<String> before = new HashSet<>(Arrays.asList(stored.exists() ? stored.list() : new String[0]));

        Activity home = AppHost.start(new Intent("com.belbeza.mobile.ricedoctor_oriya.action.INTRO"));
        AppHost.followLink(webView(home.getWindow().getDecorView()), "action:feedback");
        FeedbackActivity feedback = (FeedbackActivity) AppHost.startNext();
        FeedbackFragment form = (FeedbackFragment) feedback.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        form.mNameInput.setText("Asha Das");
        form.mEmailInput.setText("asha@example");        // not an address: caught on the field
        form.mMessageInput.setText("The blast photos helped.");
        form.mSubmitButton.performClick();
        AppHost.settle();
        assertNotNull(form.mEmailLayout.getError());
        assertFalse(feedback.isFinishing());

        form.mEmailInput.setText("asha@example.org");
        form.mSubmitButton.performClick();
        // Sending takes several queued steps, so settle is repeated up to 20 times and stops as
        // soon as the activity finishes. The assert after the loop fails if it never did.
        for (int i = 0; i < 20 && !feedback.isFinishing(); i++) {
            AppHost.settle();
        }
        assertTrue(feedback.isFinishing());
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());

        Set<String> added = new HashSet<>(Arrays.asList(stored.list()));
        added.removeAll(before);
        assertEquals(1, added.size());
        // The single new file is read as UTF-8 and searched for each field as a literal JSON pair.
        // The check therefore relies on compact output with no space after each colon.
        String json = new String(Files.readAllBytes(new File(stored, added.iterator().next()).toPath()), "UTF-8");
        assertTrue(json, json.contains("\"name\":\"Asha Das\"") && json.contains("\"email\":\"asha@example.org\"")
                && json.contains("\"message\":\"The blast photos helped.\"") && json.contains("\"appName\""));
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
