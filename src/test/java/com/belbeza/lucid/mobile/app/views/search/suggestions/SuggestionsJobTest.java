/*
 * Checks the search suggestion provider end to end. It reads the searchable XML that the manifest
 * attaches to SearchActivity and takes the suggestion authority and the suggestion intent action
 * from it. It then queries the provider with the URI shape SearchManager uses and checks the words
 * that come back, sorted so that the provider's row order does not matter. Finally it starts the
 * search screen with the suggestion action and a word as data, and checks the search that runs.
 */
package com.belbeza.lucid.mobile.app.views.search.suggestions;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import app.AppHost;
import com.belbeza.lucid.mobile.app.views.search.SearchActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J44: the suggestion provider named by the search screen's searchable answers words by prefix; a suggestion runs its search. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsJobTest {

    /**
     * Namespace of the android: attributes. getAttributeValue needs it to read
     * searchSuggestAuthority and searchSuggestIntentAction.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Test
    public void providerAnswersWordsByPrefix() throws Exception {
        AppHost.startMain();
        // The action comes from a string resource, so the intent reaches SearchActivity the same
        // way the app's own searches do.
        Intent open = new Intent(AppHost.app().getString(com.belbeza.mobile.ricedoctor_oriya.R.string.search_action_name));
        SearchActivity search = (SearchActivity) AppHost.start(open);
        // The searchable named in the manifest (Robolectric's SearchManager does not read it).
        ActivityInfo info = search.getPackageManager().getActivityInfo(search.getComponentName(), PackageManager.GET_META_DATA);
        // The android.app.searchable metadata entry holds the resource id of the searchable XML.
        XmlResourceParser xml = search.getResources().getXml(info.metaData.getInt("android.app.searchable"));
        // Skips the document start until the parser reaches the first element, the searchable
        // element whose attributes are read next.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        String authority = xml.getAttributeValue(ANDROID, "searchSuggestAuthority");
        String action = xml.getAttributeValue(ANDROID, "searchSuggestIntentAction");

        // "bl": blast, blight by word; "bor": borer, borers by word and stem; "Spo": spot, spots.
        assertEquals(List.of("Blast", "Blight"), suggest(authority, "bl"));
        assertEquals(List.of("Borer", "Borers"), suggest(authority, "bor"));
        assertEquals(List.of("Spot", "Spots"), suggest(authority, "Spo"));
        // A prefix that matches no word gives an empty cursor, and so an empty list.
        assertEquals(List.of(), suggest(authority, "xyz"));

        // Picking "blast" sends the suggestion's intent data to the search screen, which searches it.
        Intent picked = new Intent(action, Uri.parse("blast"));
        // The explicit component sends the intent to this search screen whatever the action alone
        // would resolve to.
        picked.setComponent(search.getComponentName());
        SearchActivity shown = (SearchActivity) AppHost.start(picked);
        assertEquals(1, shown.adapter.size());
        assertEquals(1, shown.adapter.getItem(0).entityId);
    }

    private static List<String> suggest(String authority, String typed) {
        // the URI that SearchManager builds for a searchable's suggestions
        Uri uri = new Uri.Builder().scheme("content").authority(authority)
                .appendEncodedPath(SearchManager.SUGGEST_URI_PATH_QUERY).appendPath(typed).build();
        List<String> words = new ArrayList<>();
        try (Cursor cursor = AppHost.app().getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            }
        }
        // Sorting removes any dependence on row order; for example "Blast" comes before "Blight".
        java.util.Collections.sort(words);
        return words;
    }
}
