/*
 * Lists the entities whose ids come from the matching engine's getRestoredEntityIds, lets the user
 * check several of them, and computes the features on which the chosen entities differ. onCreate
 * loads the entities into DifferencesAdapter, routes row taps to onItemClicked, which keeps
 * selectedIds in step with the list's checked positions, and wires the calculate button to start a
 * DifferencesTask. The task asks the player key for differences off the main thread while a
 * progress dialog shows. Its onResult then either opens DifferencesActivity with sorted entity ids
 * and the feature list, or shows an error through showError. An optional help prompt can appear on
 * start, and its "don't show again" answer comes back through onDialogResult and is stored in
 * shared preferences.
 */
package com.belbeza.lucid.mobile.app.ui;

import timber.log.Timber;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.data.media.ItalicFormatter;
import app.ui.listeners.DialogResultListener;
import app.prefs.SharedPrefs;
import app.ui.base.BaseActivity;
import app.ui.dialogs.ErrorDialogFragment;
import app.ui.dialogs.ProgressDialogFragment;
import app.ui.dialogs.PromptDialog;
import app.util.AppUtils;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity for showing a list of entities for use in Differences.
 */
public class DifferencesListActivity extends BaseActivity implements DialogResultListener {

    /**
     * Instance tag used by the android Log calls; the Timber calls build their own tag.
     */
    public final String TAG = DifferencesListActivity.class.getSimpleName();

    public static final int DEFAULT_POSITION = 0;

    // Adapter for list view.
    public DifferencesAdapter adapter;
    public ListView listView;

    // Calculate button.
    public Button calculateButton;
    /**
     * Ids of the checked rows, narrowed from the adapter's long item ids to int;
     * getEntityIdsToCalculate uses it only when it holds two or more ids.
     */
    public Set<Integer> selectedIds;

    // Title.
    public CharSequence title;


    @Override
    public void onDialogResult(int requestCode, int resultCode, Serializable data) {
        Timber.d("onDialogResult, requestCode: %d, resultCode: %d", requestCode, resultCode);
        // 1007 is the request code put into the prompt's arguments in onCreate, so only that
        // dialog's result is acted on here.
        if (requestCode == 1007) {
            if (resultCode == Activity.RESULT_OK) {
                boolean hideAgain = false;
                if (data != null) {
                    // Boolean.valueOf on the string form is true only for "true" in any case, so
                    // any other payload leaves the prompt enabled for later starts.
                    hideAgain = Boolean.valueOf(data.toString());
                }
                if (hideAgain) {
                    SharedPrefs prefs = SharedPrefs.getInstance();
                    SharedPreferences.Editor editor = prefs.getPreferences().edit();
                    editor.putBoolean("hide_differences_message", true);
                    // commit writes synchronously on the calling thread, so the flag is stored
                    // before this method returns.
                    editor.commit();
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_differences_list);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras returns null when the intent carries no extras, so this activity must be
        // started with at least one extra; a missing or blank title falls back to the differences
        // string.
        this.title = extras.getString("_title");
        if (AppUtils.isBlank(title)) {
            title = getResources().getString(R.string.differences);
        }

        // Setup list view.
        adapter = new DifferencesAdapter(this);
        // A SQLException leaves entities null, which the adapter counts as zero rows, so the empty
        // view is shown instead.
        Set<Integer> entityIds = getMatchingEngine().getRestoredEntityIds();
        List<Entity> entities = null;
        try {
            entities = BaseActivity.getDatabaseHelper().getEntityDao().getEntities(entityIds, (byte) 0);
        }
        catch (SQLException ex) {
            // Leaves the list empty.
        }
        adapter.entities = entities;
        listView = findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        // Multiple choice mode makes the ListView track checked positions itself; onItemClicked
        // reads that state after each tap instead of toggling its own flag.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setEmptyView(findViewById(android.R.id.empty));

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
                // Returning true consumes the long click, so no regular click follows it.
                return onItemLongClicked(position, id);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(position, id);
            }
        });

        // Calculate button.
        calculateButton = findViewById(R.id.calculate_button);
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.calculate_button) {
                    Log.d(TAG, "calculate differences...");
                    // Runs when two or more rows are checked, or else when the list has two or
                    // more entries, in which case getEntityIdsToCalculate falls back to all engine
                    // ids. Example: 1 of 5 checked still runs on all 5 ids; a single listed entity
                    // with nothing checked shows the minimum error.
                    if (selectedIds.size() >= 2 || adapter.getCount() >= 2) {
                        DifferencesTask task = new DifferencesTask(DifferencesListActivity.this);
                        task.entityIds = getEntityIdsToCalculate();
                        task.execute();
                    }
                    else {
                        showError(getString(R.string.differences_error_minimum));
                    }
                }
            }
        });

        // Created after the listeners are registered; they only fire once onCreate has returned,
        // so the set exists before any tap reads it.
        selectedIds = new HashSet<>();

        // Show up navigation.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(title);

        // Check whether to show differences message.
        if (getIntent().getBooleanExtra("_help_on_start", false)) {
            // Removing the extra means later reads of this intent no longer see it, so the prompt
            // is not offered again from the same intent.
            getIntent().removeExtra("_help_on_start");

            if (FeatureFlags.getFlag(R.bool.show_differences_message)) {
                SharedPrefs prefs = SharedPrefs.getInstance();
                if (!prefs.getPreferences().getBoolean("hide_differences_message", false)) {
                    Bundle bundle = new Bundle();
                    // The request code routes the dialog's answer back to onDialogResult.
                    bundle.putInt("_request_code", 1007);
                    bundle.putString("_title", getString(R.string.differences));
                    bundle.putString("_message", getString(R.string.confirm_differences_message));
                    bundle.putString("_message_2", getString(R.string.confirm_differences_message_2));
                    bundle.putString("_positive_text", getString(R.string.button_ok));
                    bundle.putString("_checkbox", getString(R.string.dialog_checkbox_dont_show_again));
                    bundle.putBoolean("_cancelable", false);
                    PromptDialog dialog = new PromptDialog();
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), "_prompt_dialog");
                }
            }
        }
    }


    /**
     * Invoked when test list item is clicked.
     */
    public final void onItemClicked(int position, long id) {
        Log.d(TAG, "onListItemClick, position: " + position + ", id: " + id);

        // Handle toggle selection.
        Long itemId = adapter.getItemId(position);
        // The ListView updates its checked state before calling the click listener, so a checked
        // position adds the id and an unchecked one removes it; adding an id already present
        // leaves the set unchanged.
        if (listView.getCheckedItemPositions().get(position)) {
            selectedIds.add(itemId.intValue());
        }
        else {
            selectedIds.remove(itemId.intValue());
        }

        // Update button text.
        int count = selectedIds.size();
        Log.d(TAG, "updateButtonText, count: " + count);
        // The count is shown only for a partial selection of two or more. With 0 or 1 checked, or
        // every row checked, the plain label shows, since the run then covers the whole list.
        // Example: 3 of 7 checked shows 3; 7 of 7 shows the plain text.
        if (count > 1 && count < adapter.getCount()) {
            calculateButton.setText(getString(R.string.differences_calculate_count, count));
        }
        else {
            calculateButton.setText(R.string.differences_calculate);
        }
    }


    /**
     * Invoked when list item is long clicked.
     */
    public final boolean onItemLongClicked(int position, long id) {
        // Logs and consumes the long click without acting on the row.
        Log.d(TAG, "onListItemClick, position: " + position + ", id: " + id);

        return true;
    }


    /**
     * Shows message in an error dialog titled with the differences string under the tag
     * _error_dialog; used both for too few entities and for failed or empty calculations.
     */
    public final void showError(String message) {
        Timber.d("showError: %s", message);
        Bundle args = new Bundle();
        args.putString("_title", getString(R.string.differences));
        args.putString("_message", message);
        args.putString("_positive_text", getString(R.string.button_ok));
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "_error_dialog");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Returns a copy of the selection when it has two or more ids, so taps made while the task
     * runs do not change its input; otherwise all ids from the matching engine.
     */
    public final Set<Integer> getEntityIdsToCalculate() {
        if (selectedIds.size() >= 2) {
            return new HashSet<>(selectedIds);
        }
        else {
            return getMatchingEngine().getRestoredEntityIds();
        }
    }


    /**
     * Inner class so its callbacks can use the activity's fragment manager, showError and
     * startActivity. The caller must set entityIds before execute. onPreExecute shows the progress
     * dialog on the main thread, doInBackground fills features, and onPostExecute or onCancelled
     * hands the outcome to onResult.
     */
    public class DifferencesTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Guards the progress dialog lookup and dismissal in onResult.
         */
        public final Object lock = new Object();

        public Set<Integer> entityIds;
        public List<Integer> features;


        public DifferencesTask(Context context) {
        }


        @Override
        public Boolean doInBackground(Void... params) {
            boolean result;
            try {
                // Any exception from the player key is logged and becomes a false result, which
                // onResult reports as a calculation error; features stays null in that case.
                features = MainApplication.getInstance().getPlayerKey().differences(entityIds);

                result = true;
            }
            catch (Exception ex) {
                Log.e(TAG, "Exception: " + ex.getMessage(), ex);
                result = false;
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            String message = getString(R.string.differences_status_calculating);
            Timber.d("showProgressDialog: %s", message);
            Bundle args = new Bundle();
            args.putString("_title", getString(R.string.dialog_please_wait));
            args.putString("_message", message);
            ProgressDialogFragment dialog = new ProgressDialogFragment();
            dialog.setArguments(args);
            // Tagged _progress_dialog so onResult can find and dismiss it by that tag.
            dialog.show(getSupportFragmentManager(), "_progress_dialog");
        }

        @Override
        public void onPostExecute(Boolean result) {
            Log.d(TAG, "onPostExecute...");
            onResult(result, features);
        }

        @Override
        public void onCancelled(Boolean result) {
            Log.d(TAG, "onCancelled...");
            // Cancellation is reported like a failure: the progress dialog is dismissed and the
            // calculation error shows.
            onResult(false, null);
        }


        // Handles result of calculation.
        public final void onResult(Boolean result, List<Integer> features) {
            Timber.d("onResult: %b", result);

            // Remove progress dialog.
            synchronized (lock) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("_progress_dialog");
                // The lookup yields null when no dialog with that tag is attached, and then
                // nothing is dismissed.
                if (fragment != null) {
                    ProgressDialogFragment dialog = (ProgressDialogFragment) fragment;
                    dialog.dismiss();
                }
            }

            Log.d(TAG, "onDifferences, result: " + result);
            // Zero means no error; any other value is a string resource id passed to showError.
            int errorCode = 0;

            // Show results or error dialog.
            if (result) {
                // A successful call that returns an empty feature list is reported with the
                // no-differences message instead of opening the results screen.
                if (features.size() == 0) {
                    errorCode = R.string.differences_error_nodiffs;
                }
                else {
                    ArrayList<Integer> entities = new ArrayList<>();
                    // The ids the features were calculated for, sorted ascending before being
                    // passed as "_entities".
                    entities.addAll(entityIds);
                    Collections.sort(entities);
                    Log.d(TAG, "entities: " + entities);

                    ArrayList<Integer> featureList = new ArrayList<>();
                    featureList.addAll(features);
                    Log.d(TAG, "features: " + featureList);

                    // Show Differences activity.
                    Intent intent = new Intent(DifferencesListActivity.this, DifferencesActivity.class);
                    intent.putExtra("_title", getString(R.string.differences));
                    // DifferencesActivity receives both lists as integer array list extras, which
                    // is why the set and the list are first copied into ArrayLists.
                    intent.putIntegerArrayListExtra("_entities", entities);
                    intent.putIntegerArrayListExtra("_features", featureList);
                    startActivity(intent);
                }
            }
            else {
                errorCode = R.string.differences_error_calculating;
            }

            // Show error dialog.
            if (errorCode != 0) {
                showError(getString(errorCode));
            }
        }
    }


    /**
     * Supplies rows from entities, which onCreate assigns after construction; a null list is
     * treated as empty by getCount, getItem and getItemId.
     */
    public class DifferencesAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public List<Entity> entities;


        public DifferencesAdapter(Context context) {
            super();
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return (entities != null)? entities.size(): 0;
        }


        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null instead of throwing.
            if (position >= 0 && position < getCount()) {
                return entities.get(position);
            }
            else {
                return null;
            }
        }


        @Override
        public long getItemId(int position) {
            // An out-of-range position yields 0 as its id.
            long id = 0;
            if (position >= 0 && position < getCount()) {
                id = entities.get(position).getId();
            }
            return id;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycle view.
            View view = convertView;
            // A recycled convertView still holds the previous row's content, so every field below
            // is set each time, including the other name's visibility.
            if (view == null) {
                view = inflater.inflate(R.layout.differences_list_row, parent, false);
            }

            // No bounds check here; the ListView asks only for positions below getCount.
            Entity entity = entities.get(position);

            // Name and other name.
            TextView nameTextView = view.findViewById(R.id.item_name);
            TextView otherNameTextView = view.findViewById(R.id.other_name);
            // Names become italic spans only when the feature flag asks for it; otherwise the
            // plain name is set.
            nameTextView.setText(FeatureFlags.isItalicisedNames()? ItalicFormatter.getSpanned(entity.getName()): entity.getName());
            if (AppUtils.isNonBlank(entity.getOtherName())) {
                String otherName = entity.getOtherName();
                otherNameTextView.setText(FeatureFlags.isItalicisedOtherNames()? ItalicFormatter.getSpanned(otherName): otherName);
                otherNameTextView.setVisibility(View.VISIBLE);
            }
            else {
                otherNameTextView.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
