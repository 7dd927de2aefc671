/*
 * Reruns the intro activity's search on every change to the text of the search field.
 */
package app.intro.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;

public class SearchTextWatcher implements TextWatcher {

    public final IntroContentActivity activity;

    public SearchTextWatcher(IntroContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on each edit, including deletions that empty the field. The new text is not passed
        // on, so runSearch gets no query from this call.
        activity.runSearch();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
