/*
 * Declares the callback through which the discarded-feature results reach the screen as two id
 * lists.
 */
package app.why_discarded;

import app.ui.mvp.BaseView;

import java.util.List;

public interface WhyDiscardedView extends BaseView {
    /**
     * Receives the feature ids judged excluded and the ones judged partial.
     */
    void showResults(final List<Integer> excluded, final List<Integer> partial);
}
