/*
 * Orders Integer keys ascending by the Double each maps to in values; with 1→0.2 and 2→0.7,
 * compare(1, 2) is negative.
 */
package app.matching;

import java.util.Comparator;
import java.util.Map;

public class ValueComparator implements Comparator {

	public final Map values;

	public ValueComparator(MatchingEngine engine, Map values) {
		this.values = values;
	}
	

	/*
	 * compares keys by their values
	 */
    @Override
    public int compare(Object o1, Object o2) {
        Integer k1 = (Integer) o1;
        Integer k2 = (Integer) o2;

        Double v1 = (Double) values.get(k1);
        Double v2 = (Double) values.get(k2);

        return v1.compareTo(v2);
    }

}
