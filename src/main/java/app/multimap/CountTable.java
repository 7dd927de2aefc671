/*
 * Two-level map from a row and a column to an integer count. Absent cells read as 0, and put
 * creates a row's inner map on first use. increment and add read the current count, store the sum
 * and return it.
 */
package app.multimap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CountTable<ROW,COL> implements Table<ROW,COL> {
	
	public Map<ROW,Map<COL,Integer>> counts = new HashMap<ROW,Map<COL,Integer>>();
	
	// instance
	public int increment(ROW key1, COL key2) {
		int ret = this.get(key1, key2) + 1;
		put(key1, key2, ret);
		return ret;
	}
	
	public void clear() {
		// Row keys are copied before each inner map is emptied, and then all rows are dropped.
		for (ROW row : new ArrayList<ROW>(counts.keySet())) {
			counts.get(row).clear();
		}
		counts.clear();
	}
	
	public int get(ROW key1, COL key2) {
		// A missing row or a missing column gives 0, so adding 4 to an absent cell stores 4.
		if (!counts.containsKey(key1)) { return 0; }
		Map<COL,Integer> colCounts = counts.get(key1);
		if (colCounts != null) {
			if (colCounts.containsKey(key2)) {
				return colCounts.get(key2);
			}
		}
		return 0;
	}
	
	public int add(ROW key1, COL key2, int operand) {
		int ret = this.get(key1, key2) + operand;
		put(key1, key2, ret);
		return ret;
	}
	
	
	public void put(ROW key1, COL key2, int count) {
		Map<COL,Integer> rowCounts = counts.get(key1);
		if (rowCounts == null) {
			rowCounts = new HashMap<COL,Integer>();
			counts.put(key1, rowCounts);
		}
		rowCounts.put(key2, count);
	}
}
