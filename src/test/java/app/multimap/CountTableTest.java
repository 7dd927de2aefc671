/*
 * Exercises two small counting containers: CountTable keeps an integer per pair of keys, and
 * NestedMultimap keeps a bag of values per pair of keys. Each test builds its own instance, so no
 * state passes between them.
 */
package app.multimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CountTableTest {

    @Test
    public void countsPerCellAndClears() {
        CountTable<Integer, Integer> table = new CountTable<>();
        table.increment(1, 2);
        table.increment(1, 2);
        table.add(1, 3, 5);
        assertEquals(2, table.get(1, 2));
        assertEquals(5, table.get(1, 3));
        // A cell that was never written reads as zero rather than failing, and clear() returns
        // every cell to that state.
        assertEquals(0, table.get(9, 9));
        table.clear();
        assertEquals(0, table.get(1, 2));
    }

    @Test
    public void nestedMultimapCountsAndRemovesValues() {
        NestedMultimap<Integer, Integer> pairs = new NestedMultimap<>();
        pairs.put(1, 2, 10);
        pairs.put(1, 2, 11);
        assertEquals(2, pairs.count(1, 2));
        assertTrue(pairs.remove(1, 2, 10));
        // Removing from a pair that holds nothing returns false and leaves the other pairs
        // untouched.
        assertFalse(pairs.remove(5, 2, 10));
        assertEquals(1, pairs.count(1, 2));
    }
}
