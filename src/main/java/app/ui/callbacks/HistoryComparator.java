/*
 * Sorts SessionLog objects newest first by their time; the constructor takes an activity and a
 * flag but stores neither.
 */
package app.ui.callbacks;

import com.belbeza.lucid.mobile.app.ui.HistoryActivity;

import java.util.Comparator;

import app.sessions.SessionLog;

public class HistoryComparator implements Comparator {

    public HistoryComparator(final HistoryActivity activity,
                             final Boolean descending) {
        // NOP
    }

    @Override
    public int compare(final Object lhs, final Object rhs) {

        // Operands are swapped: lhs time 5 and rhs time 9 compare 9 to 5, which is positive, so
        // the later log sorts ahead.
        long a = ((SessionLog) rhs).time;
        long b = ((SessionLog) lhs).time;
        return Long.valueOf(a).compareTo(b);
    }
}
