/*
 * Builds the subset lists for the subsets screen, merging the user's pending choices with
 * selections stored in the app settings. loadSubsets reads the subsets of one type from the
 * database and orders them by id. It marks each one selected from the selection map when the map
 * holds that id, and from getSettings() otherwise, then hands the list to the view. isSelected
 * applies the same rule to a single id, and SelectionState wraps the selection map so it can be
 * written to a Parcel and read back.
 */
package app.subsets;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import app.matching.MatchingEngine;
import app.core.MainApplication;
import app.subsets.model.SubsetListItem;
import app.ui.mvp.BasePresenter;
import com.belbeza.lucid.mobile.core.model.Subset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubsetsPresenter extends BasePresenter<SubsetsView> implements SubsetsTag {

    // selection changes made by the user, keyed by subset id
    public SparseBooleanArray selection = new SparseBooleanArray();

    /**
     * Check if the subset is selected in the app settings.
     *
     * @param id Subset ID.
     * @return TRUE if stored, or FALSE otherwise.
     */
    public final boolean isSubsetStored(int id) {
        // Reads the stored flag for the id from the selectedSubsets map of the object getSettings
        // returns.
        return getSettings().selectedSubsets.get(id);
    }

    public void loadSubsets(final byte subsetType) {
        List<Subset> subsets;
        try {

            subsets = MainApplication.getInstance().getDatabaseHelper().getSubsetDao().getSubsets(subsetType);
            // Sorts by ascending id, e.g. ids 7, 2, 5 come out as 2, 5, 7. Integer.compare avoids
            // the overflow that subtracting ids could cause.
            Collections.sort(subsets, new Comparator<Subset>() {
                @Override
                public int compare(Subset o1, Subset o2) {
                    return Integer.compare(o1.getId(), o2.getId());
                }
            });
        } catch (SQLException e) {
            // On a database failure the view gets the error, and no list is shown for this type.
            view.showError(e.getMessage(), e);
            return;
        }

        ArrayList<SubsetListItem> items = new ArrayList<>();

        for (Subset subset : subsets) {
            boolean selected;

            // indexOfKey tells an untouched id apart from one set to false, since get returns
            // false in both cases.
            if (this.selection.indexOfKey(subset.getId()) >= 0) {
                // we have made a previous selection of an item
                selected = this.selection.get(subset.getId());
            } else {
                // we haven't made any changes to selection, use default
                selected = this.isSelected(subset.getId());
            }

            SubsetListItem item = new SubsetListItem(subset);
            item.selected = selected;

            items.add(item);
        }

        view.showSubsets(subsetType, items);
    }

    public static MatchingEngine getSettings() {
        return MainApplication.getInstance().getPlayerKey();
    }

    public boolean hasSelection() {
        // True once any override is held, even if every override equals its stored value.
        return this.selection.size() > 0;
    }

    /**
     * An entry in the selection map wins over the stored value, e.g. stored true but selection
     * false gives false. With no entry, the stored value decides.
     */
    public boolean isSelected(int id) {
        if (this.selection.indexOfKey(id) >= 0) {
            // we have made a previous selection of an item
            if (this.selection.get(id))
                return true;
        } else {
            // we haven't made any changes to selection, use default
            if (this.isSubsetStored(id))
                return true;
        }

        return false;
    }

    /**
     * Parcelable holder for a selection map. writeToParcel and createFromParcel use the matching
     * SparseBooleanArray write and read, so the map survives the round trip.
     */
    public static class SelectionState implements Parcelable {

        public final SparseBooleanArray selection;

        public SelectionState(SparseBooleanArray selection) {
            this.selection = selection;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSparseBooleanArray(selection);

        }

        public static final Creator<SelectionState> CREATOR = new Creator<SelectionState>() {
            @Override
            public SelectionState createFromParcel(Parcel in) {
                return new SelectionState(in.readSparseBooleanArray());
            }

            @Override
            public SubsetsPresenter.SelectionState[] newArray(int size) {
                return new SelectionState[size];
            }
        };
    }
}
