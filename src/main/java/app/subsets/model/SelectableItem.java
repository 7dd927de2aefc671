package app.subsets.model;

/**
 * Item shown in the {@link com.belbeza.lucid.mobile.app.views.subsets.SubsetsAdapter}.
 */
public interface SelectableItem {
	
	/**
	 * Return the view type of the item.
	 * 
	 * @return int value
	 */
	public int getViewType();
}
