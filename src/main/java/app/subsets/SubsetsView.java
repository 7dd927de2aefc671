/*
 * View contract for the subsets screen, which receives the list built for one subset type.
 */
package app.subsets;

import app.subsets.model.SubsetListItem;
import app.ui.mvp.BaseView;

import java.util.List;

public interface SubsetsView extends BaseView {
    void showSubsets(byte subsetType, List<SubsetListItem> items);
}
