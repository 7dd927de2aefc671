/*
 * Wraps a Subset for a list through SelectableItem. The selected flag is mutable and starts false,
 * and getViewType always returns 1.
 */
package app.subsets.model;

import com.belbeza.lucid.mobile.core.model.Subset;

/**
 * List row for one subset. It starts unselected until the presenter sets the flag.
 */
public class SubsetListItem implements SelectableItem {

	public final Subset subset;
	public boolean selected;


	public SubsetListItem(Subset subset) {
		this.subset = subset;
		this.selected = false;
	}

	@Override
	public int getViewType() {
		// View type 1 marks a subset row for the adapter and the click listener.
		return 1;
	}

}
