/*
 * Shows, for one chosen feature at a time, how each of a list of entities is scored, as an HTML
 * page in a web view. onCreate takes the title, entity ids and feature ids from the intent and
 * fills a spinner with one readable label per feature. prepareDifferences takes a spinner position
 * and runs a PrepareDifferencesTask for the feature at that index. The task shows a progress
 * dialog, builds the page in the background from the normal or numeric scores of each entity, and
 * hands it to the UI thread. It then removes the dialog through the same fragment tag it was shown
 * under.
 */
package com.belbeza.lucid.mobile.app.ui;

import timber.log.Timber;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NormalScore;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.data.media.ImageQueries;
import app.util.AppUtils;
import app.ui.callbacks.DifferencesHtmlLoader;
import app.ui.callbacks.DifferencesSpinnerListener;
import app.ui.base.BaseActivity;
import app.ui.dialogs.ProgressDialogFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity keeps the entity and feature id lists that every PrepareDifferencesTask reads. The
 * order of featureIds matches the order of the spinner items, so a spinner position is also an
 * index into featureIds.
 */
@SuppressWarnings("unchecked")
public class DifferencesActivity extends BaseActivity {

    /**
     * Used as the placeholder state id before a score's value code is matched.
     */
    public static final int DEFAULT_VALUE = 0;

    public final String      logTag        = DifferencesActivity.class.getSimpleName();

    public String            title;

    /**
     * Both lists are filled once in onCreate and only read afterwards, including from the task's
     * background thread.
     */
    public List<Integer>     entityIds;
    public List<Integer>     featureIds;

    private final android.os.Handler onStartHandler = new Handler();

    /*
     * Lifecycle Methods.
     *
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_differences);

        // The lists are made empty first, so a missing or empty intent extra leaves an empty list
        // rather than null.
        entityIds = new ArrayList<>();
        featureIds = new ArrayList<>();


        // Collect title, entities and features from the intent (if any)...
        title = getIntent().getStringExtra("_title");
        // A blank or absent "_title" extra falls back to the localized differences string.
        if (AppUtils.isBlank(title)) {
            title = getResources().getString(R.string.differences);
        }
        ArrayList<Integer> intentEntityIds = getIntent().getIntegerArrayListExtra("_entities");
        if (intentEntityIds != null && intentEntityIds.size() > 0) {
            entityIds.addAll(intentEntityIds);
        }
        ArrayList<Integer> intentFeatureIds = getIntent().getIntegerArrayListExtra("_features");
        if (intentFeatureIds != null && intentFeatureIds.size() > 0) {
            featureIds.addAll(intentFeatureIds);
        }

        // Labels are added in the same order as featureIds, which keeps spinner positions and list
        // indexes in step.
        final ArrayAdapter<String> featuresAdapter = new ArrayAdapter<>(this, R.layout.differences_spinner_item, android.R.id.text1);
        featuresAdapter.setDropDownViewResource(R.layout.differences_spinner_dropdown);
        for (Integer featureId : featureIds) {
            String description = String.valueOf(featureId);
            try {
                Feature feature = getDatabaseHelper().getFeatureDao().getFeature(featureId);
                // A feature's list name wins outright. Otherwise, a feature with a positive group
                // id gets a path built by walking up its parents. For example, "Colour" in group
                // "Leaf", whose group id is -1, becomes "Leaf > Colour". The walk stops early at
                // the first parent that has a list name, and that list name becomes the first
                // segment.
                if (feature.hasListName()) {
                    description = feature.getListName();
                } else if (feature.getGroupId() > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(feature.getName());
                    while (feature.getGroupId() != -1) {
                        Feature parentFeature = getDatabaseHelper().getFeatureDao().getFeature(feature.getGroupId());
                        if (parentFeature.hasListName()) {
                            sb.insert(0, parentFeature.getListName() + " > ");
                            break;
                        } else {
                            sb.insert(0, parentFeature.getName() + " > ");
                            feature = parentFeature;
                        }
                    }
                    description = sb.toString();
                } else {
                    // A feature with no list name and no positive group id just uses its own name.
                    description = feature.getName();
                }
            } catch (SQLException e) {
                // A database failure still yields a spinner item, labelled "feature:" plus the id,
                // so positions stay aligned with featureIds.
                Log.e(logTag, "exception: " + e.getMessage(), e);
                description = "feature:" + featureId;
            }
            featuresAdapter.add(description);
        }

        final Spinner spinner = findViewById(R.id.input_features);
        spinner.setAdapter(featuresAdapter);
        spinner.setOnItemSelectedListener(new DifferencesSpinnerListener(this));
        spinner.setEnabled(true);

        final WebView webview = findViewById(R.id.web_view);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVisibility(View.VISIBLE);
        // Caching is turned off because the page is regenerated on each feature change.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(title);

        // sets first item
        spinner.setSelection(0);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Nothing extra is saved here, because the title and id lists are rebuilt from the intent in
     * onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    /**
     * Task to prepare the differences HTML and load it into the web view while
     * a progress dialog is shown.
     */
    public class PrepareDifferencesTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Guards the lookup and dismissal of the progress dialog in dismissProgressDialog.
         */
        public final Object lock = new Object();
        /**
         * Must be set before execute(), because onPreExecute already uses it for the dialog
         * message and doInBackground reads it.
         */
        public Integer      featureId;

        public PrepareDifferencesTask(Context context) {
        }

        @Override
        public void onPreExecute() {

            // The dialog is shown under the tag "_progress_dialog", which dismissProgressDialog
            // later looks up to close it.
            final String message = getString(R.string.differences_status_preparing, ImageQueries.getFeatureName(featureId));

            Timber.d("showProgressDialog: %s", message);

            Bundle args = new Bundle();
            args.putString("_title", getString(R.string.dialog_please_wait));
            args.putString("_message", message);

            ProgressDialogFragment progressDialog = new ProgressDialogFragment();
            progressDialog.setArguments(args);
            progressDialog.show(getSupportFragmentManager(), "_progress_dialog");

        }

        /**
         * Builds the normal range, with the outside limits in brackets only where they differ from
         * the normal ones. For example, outsideMin 1, normalMin 2, normalMax 5 and outsideMax 7
         * give "(1.0-)2.0-5.0(-7.0)". With outsideMax 5 the result ends at "5.0". Values are
         * printed through Double.toString, so whole numbers show ".0".
         */
        public final String formatRange(final NumericScore numericScore) {

            final StringBuffer range = new StringBuffer();

            // outside minimum...
            Number outsideMinValue = numericScore.getOutsideMin();
            Number normalMinValue = numericScore.getNormalMin();
            if (Double.compare(outsideMinValue.doubleValue(), normalMinValue.doubleValue()) != 0) {
                range.append("(" + Double.toString(outsideMinValue.doubleValue()) + "-)");
            }

            // normal minimum...
            range.append(Double.toString(Double.valueOf(numericScore.getNormalMin()).doubleValue()));
            range.append("-");

            // normal maximum...
            range.append(Double.toString(Double.valueOf(numericScore.getNormalMax()).doubleValue()));

            // outside maximum...
            Number outsideMaxValue = numericScore.getOutsideMax();
            Number normalMaxValue = numericScore.getNormalMax();
            if (Double.compare(normalMaxValue.doubleValue(), outsideMaxValue.doubleValue()) != 0) {
                range.append("(-" + Double.toString(outsideMaxValue.doubleValue()) + ")");
            }

            return range.toString();

        }

        public final String getColorHex(int resId) {

            int color = ContextCompat.getColor(DifferencesActivity.this, resId);

            // Drops the alpha byte so only RGB goes into the CSS colour; 0xFF336699 becomes
            // 0x336699, written as "#336699", and black as "#000000" (six digits, zero-padded).
            color &= 0x00ffffff;

            return String.format("#%06X", color);

        }

        /**
         * Turns the categorical scores of one entity for one feature into one phrase. It returns
         * "(not scored)" when no score has a recognized value code, and "" when any exception
         * occurs.
         */
        public final String describeNormalScores(final Integer featureId, final Integer entityId) {

            try {

              // The names are keyed by state id, so a later score for the same state replaces the
              // earlier one. Iteration then runs in ascending state id, not in DAO order.
              final SparseArray<String> stateNames = new SparseArray<>();
              List<NormalScore> stateScores = getDatabaseHelper().getNormalScoreDao().getByFeatureIdEntityId(featureId, entityId);
              for (NormalScore score : stateScores) {
                String stateName = null;
                int stateId = DEFAULT_VALUE;
                // Value 1 is plain, 2 adds "(rarely)" and 4 adds "(?)". Both 8 and 16 add "(by
                // misinterpretation)".
                switch (score.getValue()) {
                  case 1:
                    stateId = score.getStateId();
                    stateName = ImageQueries.getStateName(score.getStateId());
                    break;
                  case 2:
                    stateId = score.getStateId();
                    stateName = ImageQueries.getStateName(score.getStateId()) + " (rarely)";
                    break;
                  case 4:
                    stateId = score.getStateId();
                    stateName = ImageQueries.getStateName(score.getStateId()) + " (?)";
                    break;
                  case 8:
                  case 16:
                    stateId = score.getStateId();
                    stateName = ImageQueries.getStateName(score.getStateId()) + " (by misinterpretation)";
                    break;
                  default: // other values are skipped
                    continue;
                } // end switch

                stateNames.put(stateId, stateName);

              }

              if (stateNames.size() > 0) {
                final StringBuffer buffer = new StringBuffer();

                // Joins the names as "A", then "A, or B", then "A, B, or C". The "or " is written
                // only before the final item, and always after a comma.
                for (int index = 0; index < stateNames.size(); index++) {
                  int key = stateNames.keyAt(index);
                  if (index > 0) {
                    buffer.append(", ");
                    if (index + 1 >= stateNames.size()) {
                      buffer.append("or ");
                    }
                  }
                  buffer.append(stateNames.get(key));
                }

                return buffer.toString();
              }

              return "(not scored)";

            } catch (Exception e) {
                Log.e(logTag, "Exception: " + e.getMessage(), e);
            }

            return "";
        }

        /**
         * The numeric counterpart of describeNormalScores, with the same "(not scored)" and ""
         * results for no usable scores and for a failure. Entries keep the DAO's order and are not
         * deduplicated.
         */
        public final String describeNumericScores(Integer featureId, Integer entityId) {

            final List<String> scores = new ArrayList<String>();

            try {

                boolean hasScore = false;

                Feature feature = getDatabaseHelper().getFeatureDao().getFeature(featureId);
                List<NumericScore> numerics = getDatabaseHelper().getNumericScoreDao().getScores(featureId, entityId);
                for (NumericScore numeric : numerics) {
                    String range = null;
                    // Value 1 gives the formatted range and 8 gives the range plus "(by
                    // misinterpretation)". Value 4 gives only "(?)" and, unlike the other two,
                    // does not set hasScore.
                    switch (numeric.getValue()) {
                        case 1:
                            range = formatRange(numeric);
                            hasScore = true;
                            break;
                        case 4:
                            range = "(?)";
                            break;
                        case 8:
                            range = formatRange(numeric) + " (by misinterpretation)";
                            hasScore = true;
                            break;
                        default: // other values are skipped
                            break;
                    }
                    if (range != null) {
                        scores.add(range);
                    }
                } // end for

                if (scores.size() > 0) {
                    final StringBuffer buffer = new StringBuffer();
                    for (int index = 0; index < scores.size(); index++) {
                        if (index > 0) {
                            buffer.append(", ");
                            if (index + 1 >= scores.size()) {
                                buffer.append("or ");
                            }
                        }
                        buffer.append(scores.get(index));
                    }

                    // units are only shown when a real range was listed
                    if (AppUtils.isNonBlank(feature.getUnits()) && hasScore) {
                        buffer.append(" " + feature.getUnits());
                    }

                    return buffer.toString();
                }

                return "(not scored)";

            } catch (Exception e) {
                Log.e(logTag, "Exception: " + e.getMessage(), e);
            }

            return "";
        }

        @Override
        public Boolean doInBackground(Void... args) {

            Log.d(logTag, "prepareDifferences, featureId: " + featureId);

            try {

                final StringBuffer html = new StringBuffer();

                // Type 2 selects the numeric description path; any other type is described through
                // normal (state) scores.
                byte featureType = getDatabaseHelper().getFeatureDao().getFeatureType(featureId);

                for (Integer entityId : entityIds) {

                    html.append("<p>");

                    // The label can contain <i> markup and goes into the page unescaped, so the
                    // italics render.
                    String name = getEntityLabel(DifferencesActivity.this, entityId);

                    html.append("<span><strong>" + name + "</strong>&#58;</span><br/>");

                    String description = "";

                    if (featureType == 2) {
                        description = describeNumericScores(featureId, entityId);
                    } else {
                        description = describeNormalScores(featureId, entityId);
                    }

                    // A blank description, the result of a failed lookup, leaves only the entity
                    // name in that paragraph.
                    if (AppUtils.isNotBlank(description)) {
                        html.append("<span style='padding-left:1em;'>" + description + "</span>");
                    }

                    html.append("</p>");

                }

                // Wrap html....
                final String backgroundColor = getColorHex(R.color.main_background_color);
                final String textColor = getColorHex(R.color.main_text_color);

                final StringBuffer htmlWrapper = new StringBuffer();
                htmlWrapper.append("background-color:" + backgroundColor + ";");
                htmlWrapper.append("color:" + textColor + ";");

                html.insert(0, "<html><body style=\"" + htmlWrapper.toString() + "\">");
                html.append("</body></html>");

                // Only a successfully built page is loaded. Any exception earlier returns FALSE
                // and leaves the web view as it was.
                updateWebView(html.toString());

            } catch (Exception e) {
                Log.e(logTag, "Exception: " + e.getMessage(), e);
                return Boolean.FALSE;
            }

            return Boolean.TRUE;

        }

        /**
         * Called from doInBackground, so the load is posted to the UI thread, where WebView calls
         * must run.
         */
        private void updateWebView(String html) {

            Log.d(logTag, "updateWebView...");

            // This must be done on the context of the UI thread...
            runOnUiThread(new DifferencesHtmlLoader(DifferencesActivity.this, html));

        }

        /**
         * The result is only logged; success and failure both just close the dialog if the
         * fragment manager still has it.
         */
        public final void dismissProgressDialog(Boolean result) {

            Log.d(logTag, "onResult, result: " + result);

            Fragment f = null;

            synchronized (lock) {
                f = getSupportFragmentManager().findFragmentByTag("_progress_dialog");
                if (f != null) {
                    ((ProgressDialogFragment) f).dismiss();
                }
            }

            Log.d(logTag, "onResult, result: " + result);

        }

        @Override
        public void onPostExecute(Boolean result) {

            Log.d(logTag, "onPostExecute...");

            dismissProgressDialog(result);

        }

        /**
         * Cancellation also closes the dialog, which would otherwise stay open because
         * onPostExecute is not called for a cancelled task.
         */
        @Override
        public void onCancelled(Boolean result) {
            Log.d(logTag, "onCancelled...");

            dismissProgressDialog(Boolean.FALSE);

        }

    }

    /**
     * A new task is created for each call, because an AsyncTask instance can run only once. The
     * position must be a valid index into featureIds, or the get call throws.
     */
    public final void prepareDifferences(int position) {

        Log.d(logTag, "onSpinnerSelection, position: " + position);

        PrepareDifferencesTask task = new PrepareDifferencesTask(this);
        task.featureId = featureIds.get(position);

        task.execute();

    }

    /**
     * Uses the activity only for its log tag. When the feature flag is on, the result is the name
     * plus the other name in italics, such as "Name (<i>Other</i>)", or just the name when there
     * is no other name. When the flag is off, ImageQueries formats it. A database failure falls
     * back to "entity:" plus the id.
     */
    public static String getEntityLabel(DifferencesActivity differencesActivity, int entityId) {
        try {

            Entity entity = getDatabaseHelper().getEntityDao().getEntity(entityId);
            if (FeatureFlags.isItalicisedOtherNames()) {
                final StringBuilder formattedName = new StringBuilder(entity.getName());
                if (entity.hasOtherName()) {
                    formattedName.append(" (<i>");
                    formattedName.append(entity.getOtherName());
                    formattedName.append("</i>)");
                }
                return formattedName.toString();
            } else {
                return ImageQueries.formatEntityName(entity);
            }
        } catch (SQLException e) {
            Log.e(differencesActivity.logTag, "exception: " + e.getMessage(), e);
        }
        return "entity:" + entityId;
    }

}
