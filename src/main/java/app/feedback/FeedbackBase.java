package app.feedback;

import app.ui.base2.BasePresenter;

/**
 * Presenter with an Object view type; adds nothing to BasePresenter.
 */
public class FeedbackBase extends BasePresenter<Object> {

    public FeedbackBase() {
        super();
    }

}
