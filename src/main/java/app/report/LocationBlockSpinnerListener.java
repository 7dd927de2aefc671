package app.report;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class LocationBlockSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ReportInputFragment fragment;

    public LocationBlockSpinnerListener(ReportInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        l.a.a.d.a("item selected: %d", position);

        // Selections reported without a view are ignored, and the block list is not rebuilt.
        if (view != null) {
            final SpinnerOption selectedOption = ((SpinnerOption) parent.getItemAtPosition(position));
            String locationValue = selectedOption.value;
            l.a.a.d.a("updateLocationBlockSpinner: %s", locationValue);

            // refill the block spinner with the blocks of the selected location
            Spinner spinner = fragment.findSpinner(R.id.input_location_block);
            ArrayAdapter adapter = (ArrayAdapter) spinner.getAdapter();
            adapter.clear();
            // Keys in locationBlocks must be lower case to match.
            String locationKey = locationValue.toLowerCase();
            if (fragment.locationBlocks.containsKey(locationKey)) {
                adapter.addAll(fragment.locationBlocks.get(locationKey));
            } else {
                // A location without blocks gets a single "unknown" option.
                adapter.add(fragment.new SpinnerOption("unknown", fragment.i0(R.string.unknown)));
            }
            // Reset to the first block before any pending value is applied.
            spinner.setSelection(0);

            // apply a block value waiting to be selected, once
            String pendingBlock = fragment.pendingLocationBlock;
            // The pending block is cleared after one use, so later location changes start from the
            // first block.
            if (pendingBlock != null) {
                fragment.setSpinnerSelection(R.id.input_location_block, pendingBlock);
                fragment.pendingLocationBlock = null;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        l.a.a.d.a("nothing selected...");
    }
}
