/*
 * Shows, in a bottom sheet, why one entity was ruled out. onCreate reads the entity id from the
 * arguments and makes a presenter, onCreateView binds the views, attaches the presenter and sets
 * the title, and onActivityCreated starts the presenter's ScoreTask once. Through the
 * WhyDiscardedView methods, setLoading toggles the progress bar, showResults builds an HTML page
 * of excluded and partial feature names, and showError and showMessage build a one-paragraph page.
 * Every page goes through loadHtml, which hands it to LoadHtmlRunnable on the UI thread only while
 * the fragment is still added and has an activity and a web view.
 */
package com.belbeza.lucid.mobile.app.views.why_discarded;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belbeza.mobile.ricedoctor_oriya.R;

import java.util.List;

import app.why_discarded.WhyDiscardedPresenter;
import app.why_discarded.WhyDiscardedView;
import app.why_discarded.LoadHtmlRunnable;
import app.data.media.ImageQueries;
import app.ui.listeners.ViewClickListener;
import butterknife.BindView;
import butterknife.ButterKnife;
import timber.log.Timber;

/**
 * "Why discarded" bottom sheet for one entity (argument "_item_id"): runs the presenter's
 * ScoreTask for that entity against the current selections and lists, as HTML, the selected
 * features that exclude it and those that only partly match it.
 */
public class WhyDiscardedFragment extends BottomSheetDialogFragment implements WhyDiscardedView, ViewClickListener {

    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.web_view)
    public WebView webView;
    @BindView(R.id.progress)
    public ProgressBar progressBar;
    @BindView(R.id.close_button)
    public ImageButton closeButton;

    /**
     * -1 means the argument was missing; onCreateView only looks up a name for a positive id, so 0
     * or -1 gets the generic title.
     */
    public int itemId = -1;
    public WhyDiscardedPresenter presenter;
    /**
     * Kept so onActivityCreated starts only one task, and so onDestroyView can tell whether that
     * task has finished.
     */
    public WhyDiscardedPresenter.ScoreTask scoreTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            itemId = args.getInt("_item_id", -1);
        }
        presenter = new WhyDiscardedPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_why_discarded, container, false);
        ButterKnife.bind(this, view);

        presenter.attach(this);

        // Example: itemId 12 named "X" gives why_discarded_title formatted with X; a null or empty
        // name falls back to the plain why_discarded string.
        String name = itemId > 0 ? ImageQueries.getEntityName(itemId) : null;
        title.setText(TextUtils.isEmpty(name) ? getString(R.string.why_discarded)
                : getString(R.string.why_discarded_title, name));
        // Shown from the start; it stays visible until setLoading(false) is called.
        progressBar.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scores the entity off the main thread; the result comes back through showResults.
        if (scoreTask == null) {
            Timber.d("why discarded: %d", itemId);
            // ScoreTask is an inner class of the presenter, so it is created through that
            // presenter instance.
            scoreTask = presenter.new ScoreTask(itemId);
            scoreTask.execute();
        }
    }

    @Override
    public void onDestroyView() {
        // The task calls the view when it ends, so the presenter stays attached until then.
        if (scoreTask == null || scoreTask.getStatus() == AsyncTask.Status.FINISHED) {
            presenter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewClicked(View view) {
        // Only the close button is routed here, by the binding class.
        if (view.getId() == R.id.close_button) {
            dismiss();
        }
    }

    @Override
    public void showResults(List<Integer> excluded, List<Integer> partial) {
        Timber.d("showResults: excluded %s, partial %s", excluded, partial);

        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>");
        // Both lists must be non-null, since isEmpty is called on each. The "none" paragraph
        // appears only when both are empty, and appendFeatures writes nothing for an empty list,
        // so the body is never blank.
        if (excluded.isEmpty() && partial.isEmpty()) {
            html.append("<p>").append(TextUtils.htmlEncode(getString(R.string.why_discarded_none))).append("</p>");
        }
        appendFeatures(html, R.string.why_discarded_excluded, excluded);
        appendFeatures(html, R.string.why_discarded_partial, partial);
        html.append("</body></html>");

        loadHtml(html.toString());
    }

    public final void appendFeatures(StringBuilder html, int headingRes, List<Integer> featureIds) {
        if (featureIds.isEmpty()) {
            return;
        }
        // The heading and every name pass through htmlEncode, so markup characters in them show as
        // text in the web view.
        html.append("<h4>").append(TextUtils.htmlEncode(getString(headingRes))).append("</h4><ul>");
        for (int featureId : featureIds) {
            String name = ImageQueries.getFeatureName(featureId);
            // A feature with no stored name is listed by its id; for example, feature 7 becomes
            // <li>7</li>.
            html.append("<li>").append(TextUtils.htmlEncode(name != null ? name : String.valueOf(featureId))).append("</li>");
        }
        html.append("</ul>");
    }

    public final void loadHtml(String html) {
        FragmentActivity activity = getActivity();
        // A page that arrives after the fragment has left its activity, or before the web view is
        // bound, is dropped silently.
        if (activity == null || webView == null || !isAdded()) {
            return;
        }
        // runOnUiThread lets showResults and showMessage be called from any thread;
        // LoadHtmlRunnable gets both the fragment and the page text.
        activity.runOnUiThread(new LoadHtmlRunnable(this, html));
    }

    @Override
    public void setLoading(boolean loading) {
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(String message, Throwable t) {
        Timber.e(t, "Error: %s", message);
        showMessage(message);
    }

    @Override
    public void showMessage(String message) {
        // A null message gives an empty paragraph rather than passing null to htmlEncode.
        loadHtml("<html><body><p>" + TextUtils.htmlEncode(message != null ? message : "") + "</p></body></html>");
    }
}
