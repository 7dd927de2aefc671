/*
 * Builds a browsable VIEW intent for an entity page under the app's link prefix and starts it
 * through AppHost. It then checks that the activity shows an EntityFragment whose itemId is 1, the
 * id in the page name. The action bar title is only printed, not asserted.
 */
package com.belbeza.lucid.mobile.app.views.factsheet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import app.AppHost;
import com.belbeza.lucid.mobile.app.ui.EntityFragment;
import com.belbeza.mobile.ricedoctor_oriya.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J07: a VIEW link on the app's factsheet prefix shows that entity in FactsheetActivity. */
@RunWith(RobolectricTestRunner.class)
public class FactsheetJobTest {

    @Test
    public void factsheetLinkShowsTheEntity() throws Exception {
        Uri link = Uri.parse(AppHost.app().getString(R.string.app_link_prefix) + "e1.htm");
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // The cast assumes the link resolves to FactsheetActivity. Any other activity fails here
        // with a ClassCastException rather than at an assertion.
        FactsheetActivity factsheet = (FactsheetActivity) AppHost.start(view);

        Fragment shown = factsheet.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(EntityFragment.class, shown.getClass());
        assertEquals(1, ((EntityFragment) shown).itemId);
        System.out.println("factsheet title: " + factsheet.getSupportActionBar().getTitle());
    }
}
