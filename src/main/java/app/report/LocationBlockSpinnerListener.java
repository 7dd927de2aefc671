/*
 * Reacts to a choice in a location spinner by refilling the fragment's block spinner from the
 * fragment's blocksByDistrict map, then applying the block held in the fragment's selectedBlock
 * once. It reads and writes ReportInputFragment's public fields directly, so it works only as a
 * listener for that fragment.
 */
package app.report;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.report.ReportInputFragment.SpinnerOption;

import timber.log.Timber;

public class LocationBlockSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ReportInputFragment fragment;

    public LocationBlockSpinnerListener(ReportInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Timber.d("item selected: %d", position);

        // When view is null the whole refill is skipped, and the block spinner keeps its previous
        // items.
        if (view != null) {
            final SpinnerOption selectedOption = ((SpinnerOption) parent.getItemAtPosition(position));
            String locationValue = selectedOption.value;
            Timber.d("updateLocationBlockSpinner: %s", locationValue);

            // refill the block spinner with the blocks of the selected location
            Spinner spinner = fragment.findSpinner(R.id.input_location_block);
            ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
            adapter.clear();
            // Keys in blocksByDistrict must be lower case to match.
            String locationKey = locationValue.toLowerCase();
            if (fragment.blocksByDistrict.containsKey(locationKey)) {
                adapter.addAll(fragment.blocksByDistrict.get(locationKey));
            } else {
                // A location with no entry in the map gets a single placeholder whose value is
                // "unknown", so in that case the spinner is not left empty before setSelection(0).
                adapter.add(fragment.new SpinnerOption("unknown", fragment.getString(R.string.unknown)));
            }
            spinner.setSelection(0);

            // apply a block value waiting to be selected, once
            String pendingBlock = fragment.selectedBlock;
            if (pendingBlock != null) {
                fragment.selectSpinnerItem(R.id.input_location_block, pendingBlock);
                // Clearing the field means later location changes reset the block to position 0
                // instead of applying the same stored value again.
                fragment.selectedBlock = null;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Timber.d("nothing selected...");
    }
}
