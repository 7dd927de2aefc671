/*
 * Forwards every spinner selection to DifferencesActivity.prepareDifferences with the zero-based
 * item position; the row view and id are ignored, and clearing the selection does nothing, so no
 * differences are recomputed then.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.belbeza.lucid.mobile.app.ui.DifferencesActivity;

public class DifferencesSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final DifferencesActivity activity;

    public DifferencesSpinnerListener(final DifferencesActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

        this.activity.prepareDifferences(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        // NOP
    }
}
