/*
 * Runs a find in the intro content activity when the keyboard's search action is pressed in its
 * search field, then hides the keyboard.
 */
package app.intro.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;

import app.util.AppUtils;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final IntroContentActivity activity;

    public EditorActionListener(IntroContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        timber.log.Timber.d("onEditorAction: %d", actionId);
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Takes the query from the activity's search field rather than from the TextView
            // passed in.
            String query = activity.mSearchText.getText().toString();
            activity.findAll(query);
            AppUtils.hideKeyboard(activity.mSearchText);
        }

        // Returns true for every action, including non-search ones, so each editor action is
        // reported as handled.
        return true;
    }
}
