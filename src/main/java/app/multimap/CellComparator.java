/*
 * Orders column keys by their counts in one row of a CountTable, where a missing cell counts as 0.
 */
package app.multimap;

import java.util.Comparator;

public class CellComparator implements Comparator {
	public final CountTable table;
	public final boolean ascending;
	public final Object key;
	public CellComparator(CountTable table, boolean ascending, Object key) {
		this.table = table;
		this.ascending = ascending;
		this.key = key;
	}
	
    @Override
    public int compare(Object o1, Object o2) {
    	if (ascending) {
    		return Integer.valueOf(table.get(key, o1)).compareTo(table.get(key, o2));
    	}
    	// Descending swaps the operands: counts 3 and 5 give a positive result, so 5 sorts first.
    	return Integer.valueOf(table.get(key, o2)).compareTo(table.get(key, o1));
    }

}
