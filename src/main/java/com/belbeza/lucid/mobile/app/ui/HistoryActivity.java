/*
 * Lists saved sessions kept as JSON files in the app's private files directory and lets the user
 * save, restore or delete them. onResume registers for restore_session events and calls
 * loadSessions, which reads and parses each matching file and sorts the results into the sessions
 * list that SessionAdapter shows. It may also offer to prune sessions recorded against an older
 * key version. Each action opens a confirm or text-input dialog, and the dialog's request code
 * comes back to onDialogResult, which calls deleteSession, restoreSession, saveSession or
 * deleteOldSessions. The restoredSession flag, set when a restore event arrives, is returned to
 * the caller when the screen is left.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.matching.MatchingEngine;
import app.events.AppEvent;
import app.events.EventBus;
import app.events.EventListener;
import app.history.HistoryFileFilter;
import app.history.HistoryJson;
import app.sessions.SessionLog;
import app.ui.listeners.DialogResultListener;
import app.lib.tasks.RestoreSessionTask;
import app.ui.callbacks.HistoryComparator;
import app.ui.callbacks.HistoryFeedbackTask;
import app.ui.base.BaseActivity;
import app.ui.dialogs.ConfirmDialogFragment;
import app.ui.dialogs.TextInputDialogFragment;
import app.util.AppUtils;

import androidx.appcompat.app.ActionBar;

import timber.log.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HistoryActivity extends BaseActivity implements EventListener, DialogResultListener {

	public final String logTag = HistoryActivity.class.getSimpleName();

	public String title;

	public ListView listView;
	public SessionAdapter adapter;
	public View snackbarView;
	
	/**
	 * Sorted sessions that back the adapter. loadSessions replaces the list on each call and
	 * deleteOldSessions trims it in place; row positions and the indices carried through dialogs
	 * index into it.
	 */
	public List<SessionLog> sessions;
	
	public static final int defaultRequestCode = 0;

	/**
	 * Set by onEvent after a restore and reported back as the _restored_session extra by both the
	 * back and the up handlers.
	 */
	public boolean restoredSession = false;
	public DateFormat dateFormat;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_history);

		// Long date with short time, used for each row's timestamp.
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);

		adapter = new SessionAdapter();

		listView = findViewById(android.R.id.list);

		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(android.R.id.empty));
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setCacheColorHint(android.graphics.Color.TRANSPARENT);
		// Tapping a row does not restore at once. It opens a confirm dialog with request code 2
		// and passes the row index as a string, so onDialogResult can parse it back.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
				
				Log.d(logTag, "onItemClick: " + index);
				
				// ask before restoring the selected session
				Bundle args = new Bundle();

				args.putInt("_request_code", 2);
				args.putString("_title", getString(R.string.history_restore_session));
				args.putString("_message", getString(R.string.history_restore_session_message));
				args.putString("_positive_text", getString(R.string.button_restore));
				args.putString("_negative_text", getString(R.string.button_cancel));
				args.putBoolean("_cancelable", false);// set whether cancelable or not
				args.putSerializable("_data", Integer.toString(index));

				ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();

				dialogFragment.setArguments(args);
				dialogFragment.show(getSupportFragmentManager(), "_confirm_dialog");
			}
		});
		
		snackbarView = findViewById(R.id.snackbarLayout);
		
		Bundle extras = getIntent().getExtras();
		
		title = extras.getString("_title");
		
		// Falls back to the generic history title when the caller passed none or a blank one.
		if(AppUtils.isBlank(title)) {
			
			title = getString(R.string.history);
		}
		
		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(title);
	}
	
	/**
	 * Returns the restore flag to the starting activity before leaving; the up button sets the
	 * same result.
	 */
	@Override
	public void onBackPressed() {
		
		Intent data = new Intent();	
		data.putExtra("_restored_session", this.restoredSession);
		setResult(RESULT_OK, data);
		
		BackNavigator.navigateBack(this);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Paired with the unregister in onPause, so events are handled only while this screen is
		// in front. Sessions are reloaded on every resume.
		EventBus.getInstance().register("restore_session", this);
		loadSessions();
	}

	@Override
	public void onPause() {

		super.onPause();

		EventBus.getInstance().unregister(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = getMenuInflater();

		menuInflater.inflate(R.menu.history_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		final int itemId = item.getItemId();
		
		Log.d(logTag, "onOptionsItemSelected, itemId: " + itemId);

		// Saving an empty history needs an extra confirmation (request code 3). A positive answer
		// there leads to the same name prompt that a non-empty history opens directly.
		if (itemId == R.id.action_save_session) {
			
			MainApplication application = MainApplication.getInstance();
			MatchingEngine playerKey = application.getPlayerKey();
			
			if(AppUtils.isNullOrEmpty(playerKey.history.events)) {
				
				String features = getString(R.string.features).toLowerCase();
				String entities = getString(R.string.entities).toLowerCase();

				Bundle args = new Bundle();

				args.putInt("_request_code", 3);
				args.putString("_title", getString(R.string.history_save_session));
				args.putString("_message", getString(R.string.history_save_session_empty_message, features, entities));
				args.putString("_message_2", getString(R.string.history_save_session_empty_message_2));
				args.putString("_positive_text", getString(R.string.button_continue));
				args.putString("_negative_text", getString(R.string.button_cancel));
				args.putBoolean("_cancelable", false);// set whether cancelable or not

				ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();

				dialogFragment.setArguments(args);
				dialogFragment.show(getSupportFragmentManager(), "_confirm_dialog");
			}
			else {
				
				showSaveSessionDialog();
			}
			
			return true;
		}
		else if(itemId == android.R.id.home) {
			
			// Sets the same result as onBackPressed, then finishes directly.
			Intent data = new Intent();			
			data.putExtra("_restored_session", this.restoredSession);
			setResult(RESULT_OK, data);
			
			finish();
			
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles answers from every dialog this screen opens, by request code: 1 delete, 2 restore, 3
	 * confirm saving an empty history, 4 name entered, 5 remove old sessions. Only a result code
	 * of -1, the value of RESULT_OK, acts; other answers are ignored.
	 */
	@Override
	public void onDialogResult(int requestCode, int resultCode, Serializable data) {

		if (1 == requestCode) {
			
			if (-1 == resultCode) {

				// The index travels as a string in the dialog data. For example, row 3 was sent as
				// "3" and parses back to 3.
				final int index = Integer.valueOf(data.toString());
				
				deleteSession(index);
			}
		}
		else if(2 == requestCode) {

			if (-1 == resultCode) {

				final int index = Integer.valueOf(data.toString());
				
				restoreSession(index);
			}
		}
		else if(3 == requestCode) {

			if (-1 == resultCode) {

				showSaveSessionDialog();
			}
		}
		else if(4 == requestCode) {
			
			if (-1 == resultCode) {

				// NB: Don't assume data is non-null here...
				final String name = (data != null ? data.toString() : "");
				
				saveSession(name);
			}
		}
		else if(5 == requestCode) {
			
			if (-1 == resultCode) {

				// True makes deleteOldSessions notify the adapter itself, since no reload follows
				// on this path.
				final boolean dialog = true;
				
				deleteOldSessions(dialog);
			}
		}
		else {
			
			Timber.w("unexpected requestCode: %d", requestCode);
		}
	}
	
	/**
	 * Rebuilds sessions from disk. It collects the names of files that HistoryFileFilter accepts
	 * for the current key, parses each one, drops any that fail, sorts the rest and then checks
	 * key versions. notifyDataSetChanged runs last, so the list reflects both the load and any old
	 * sessions removed directly.
	 */
	public final void loadSessions() {

		// Passed to HistoryComparator; false keeps its default ordering.
		final boolean reverse = false;
		
		List<SessionLog> logList = new ArrayList<SessionLog>();

		MainApplication application = MainApplication.getInstance();
		String keyName = application.getKeyName();

		ArrayList<String> sessionNames = new ArrayList<String>();

		// If listing fails, including listFiles returning null, the catch leaves sessionNames
		// empty and the empty view is shown.
		try {

			File directory = MainApplication.getAppContext().getFilesDir();

			File[] files = directory.listFiles( new HistoryFileFilter(keyName) );

			for(File file : files) {

				String basename = AppUtils.getBaseName(file.getName());
				// Drops the first 8 characters of the base name. The rest is passed to
				// HistoryJson.historyFileName below to reopen the file.
				String sessionName = basename.substring(8);
				
				sessionNames.add(sessionName);
			}
		}
		catch(Exception e) {

		}

		for(String filename : sessionNames) {

			SessionLog log = null;

			FileInputStream inputStream = null;

			try {

				inputStream = MainApplication.getAppContext().openFileInput( HistoryJson.historyFileName(filename) );

				String json = AppUtils.readText(inputStream, "utf-8");

				// If the file can't be read or parsed, log stays null and the session is left out.
				log = HistoryJson.createGson().fromJson(json, SessionLog.class);
			}
			catch(Exception e) {

			}
			finally {

				// Closed in finally so that a read or parse failure does not leave the stream
				// open.
				if (inputStream != null) {

					try {
						inputStream.close();
					}
					catch (IOException e) {

					}
				}
			}

			Log.d(logTag, "session: " + log);

			if (log != null) {
				logList.add(log);
			}
		}

		Collections.sort(logList, new HistoryComparator(this, reverse));

		sessions = logList;
		
		final int keyVersion = application.getSelectedKey().version;
		boolean oldSessionsFound = false;
		
		// Stops at the first session older than the selected key version, since one is enough to
		// start removal. For example, with selected version 3, a session at 2 sets the flag, while
		// a session at 3 or -1 does not.
		for(SessionLog session : sessions) {
			
			// -1: no key version recorded
			if(session.keyVersion == -1) {
				
				continue;
			}
			
			if(session.keyVersion < keyVersion) {
				
				oldSessionsFound = true;
				break;
			}
		}
		
		// Removal also needs the feature flag. A second flag decides between asking first (request
		// code 5) and deleting at once.
		if(oldSessionsFound && FeatureFlags.getFlag(R.bool.history_remove_old_sessions)) {

			final boolean confirmRemoveOldSessions = FeatureFlags.getFlag(R.bool.history_confirm_remove_old_sessions);
			
			if(confirmRemoveOldSessions) {
				
				Bundle args = new Bundle();

				args.putInt("_request_code", 5);
				args.putString("_title", getString(R.string.history_remove_old_sessions));
				args.putString("_message", getString(R.string.history_remove_old_sessions_message));
				args.putString("_message_2", getString(R.string.history_remove_old_sessions_message_2));
				args.putString("_positive_text", getString(R.string.button_remove));
				args.putString("_negative_text", getString(R.string.button_cancel));
				args.putBoolean("_cancelable", false);// set whether cancelable or not

				ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();

				dialogFragment.setArguments(args);
				dialogFragment.show(getSupportFragmentManager(), "_confirm_dialog");
			}
			else {

				// False skips the notify inside deleteOldSessions because the notify at the end of
				// this method follows.
				final boolean dialog = false;

				deleteOldSessions(dialog);
			}
		}
		
		if(adapter != null) {
			
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds the name passed to HistoryJson.historyFileName when saving and deleting, from the
	 * current key name and the session's save time. For example, key "k" and time 1000 give
	 * "k_1000".
	 */
	public final String sessionFileName(SessionLog session) {

		MainApplication application = MainApplication.getInstance();
		String keyName = application.getKeyName();

		String sessionName = keyName + "_" + session.time;

		return sessionName;
	}
	
	/**
	 * The index comes from the restore dialog and is read against the current sessions list. The
	 * restore work itself runs in RestoreSessionTask.
	 */
	private void restoreSession(final int index) {
		
		final SessionLog session = sessions.get(index);
		Log.d(logTag, "restoreSession, session: " + session);

		new RestoreSessionTask(this, session).execute();
	}
	
	/**
	 * Deletes the session's file and reloads only when the delete reports success, so a failed
	 * delete leaves the list untouched.
	 */
	private void deleteSession(final int index) {

		final SessionLog session = sessions.get(index);
		Log.d(logTag, "deleteSession, session: " + session);

		final String sessionName = sessionFileName(session);

		boolean deleted = false;

		try {

			// returns true if the file was successfully deleted, false otherwise
			deleted = MainApplication.getAppContext().deleteFile( HistoryJson.historyFileName(sessionName) );
		}
		catch(Exception e) {

		}

		if(deleted) {

			loadSessions();
		}
	}
	
	/**
	 * Removes every session whose recorded key version is below the selected key's version: it
	 * deletes the file and drops the entry from sessions. Entries with -1 are kept. It walks a
	 * copy because removing from the list being iterated would throw
	 * ConcurrentModificationException. The entry is removed even if the file delete threw.
	 */
	public final void deleteOldSessions(final boolean reloadFlag) {
		
		final MainApplication application = MainApplication.getInstance();
		
		final int keyVersion = application.getSelectedKey().version;
		
		List<SessionLog> sessionsCopy = new ArrayList<SessionLog>(sessions);
		
		for(final SessionLog session : sessionsCopy) {

			// -1: no key version recorded
			if(session.keyVersion == -1) {
				
				continue;
			}
			
			if(session.keyVersion < keyVersion) {

				final String sessionName = sessionFileName(session);

				try {

					MainApplication.getAppContext().deleteFile( HistoryJson.historyFileName(sessionName) );
				}
				catch(Exception e) {

				}

				sessions.remove(session);
			}
		}
		
		// Notifies only when asked; loadSessions passes false because it notifies afterwards.
		if(reloadFlag && adapter != null) {
			
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Snapshots the engine's history and stamps it with the current time, the given name and the
	 * selected key version. It then writes it as JSON under a file name derived from that time
	 * through sessionFileName.
	 */
	private void saveSession(final String name) {

		MainApplication application = MainApplication.getInstance();
		MatchingEngine playerKey = application.getPlayerKey();

		Timber.d("saveSession...");

		SessionLog log = playerKey.copyHistory();

		log.time = System.currentTimeMillis();
		log.name = name;

		final int keyVersion = MainApplication.getInstance().getSelectedKey().version;
		
		log.keyVersion = keyVersion;
		
		Log.d(logTag, "saveSession, session: " + log);

		String sessionName = sessionFileName(log);

		boolean updated = false;

		FileOutputStream outputStream = null;

		try {

			// MODE_PRIVATE replaces any existing file with the same name.
			outputStream = MainApplication.getAppContext().openFileOutput( HistoryJson.historyFileName(sessionName), Context.MODE_PRIVATE);

			String json = HistoryJson.createGson().toJson(log);

			byte[] bytes = json.getBytes();
			outputStream.write(bytes);
			outputStream.flush();

			updated = true;
		}
		catch(Exception e) {

		}
		finally {

			if(outputStream != null) {

				try {
					outputStream.close();
				}
				catch (IOException e) {

				}
			}
		}

		// Reloads only after the write completed, so the new session appears in the list.
		if(updated)	{

			loadSessions();
		}
	}
	
	/**
	 * Opens the name prompt with request code 4. The entered text arrives in onDialogResult, where
	 * null becomes an empty name that rows show as untitled.
	 */
	public final void showSaveSessionDialog() {

		Bundle args = new Bundle();

		args.putInt("_request_code", 4);
		args.putString("_title", getString(R.string.history_save_session));
		args.putString("_message", getString(R.string.history_save_session_input_message));
		args.putString("_message_2", getString(R.string.history_save_session_input_message_2));
		// The input capitalises sentences, and its length is capped by the history_max_name_length
		// resource.
		args.putInt("_input_type", InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

		args.putInt("_input_max_length", AppUtils.getIntRes(R.integer.history_max_name_length));

		args.putString("_positive_text", getString(R.string.button_save));
		args.putString("_negative_text", getString(R.string.button_cancel));

		args.putBoolean("_cancelable", false);// set whether cancelable or not

		TextInputDialogFragment dialogFragment = new TextInputDialogFragment();

		dialogFragment.setArguments(args);
		dialogFragment.show(getSupportFragmentManager(), "_input_dialog");
	}

	/**
	 * Marks that a restore happened, so leaving this screen reports it. It then posts a status
	 * message with the remaining count to the UI thread through runOnUiThread.
	 */
	@Override
	public void onEvent(String event, AppEvent payload) {
		
		if("restore_session".equals(event)) {
			
			restoredSession = true;
			
			String statusMessage = AppUtils.getFormattedString("status_session_restored_remaining", getMatchingEngine().getRemainingCount());
			
			runOnUiThread(new HistoryFeedbackTask(this, true, statusMessage));
		}
	}
	
	/**
	 * Caches a row's views in the row's tag so that getView skips findViewById on recycled rows.
	 */
	public static class ViewHolder {

		public TextView nameView;
		public TextView timeView;
		public ImageView trashIcon;
	}

	/**
	 * Opens the delete confirmation (request code 1) for the row index stored under R.id.position
	 * on the clicked view. An index of -1 does nothing.
	 */
	public class DeleteClickListener implements View.OnClickListener {

		public DeleteClickListener() {

		}
		
		@Override
		public void onClick(View view) {

			Integer position = (Integer) view.getTag(R.id.position);
			int index = position;
			
			if(index == -1) {
				
				return;
			}
			
			Bundle args = new Bundle();

			args.putInt("_request_code", 1);
			args.putString("_title", getString(R.string.history_delete_session));
			args.putString("_message", getString(R.string.history_delete_session_message));
			args.putString("_positive_text", getString(R.string.button_delete));
			args.putString("_negative_text", getString(R.string.button_cancel));
			args.putBoolean("_cancelable", false);// set whether cancelable or not
			args.putSerializable("_data", Integer.toString(index));

			ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();

			dialogFragment.setArguments(args);
			dialogFragment.show(getSupportFragmentManager(), "_confirm_dialog");
		}
	}
	
	public class SessionAdapter extends BaseAdapter {

		public SessionAdapter() {

		}

		/**
		 * Zero before the first load, while sessions is still null.
		 */
		@Override
		public int getCount() {

			return (sessions != null ? sessions.size() : 0);
		}

		/**
		 * The session's save time serves as the row id.
		 */
		@Override
		public long getItemId(int position) {

			SessionLog session = sessions.get(position);

			return session.time;
		}

		@Override
		public Object getItem(int position) {

			SessionLog session = sessions.get(position);

			return session;
		}

		/**
		 * Reuses the row and its holder when the list passes in a recycled view. The trash icon's
		 * listener and position tag are reset on every bind, so a recycled row deletes the session
		 * it now shows, not the one it showed before.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;

			if (view == null) {

				view = getLayoutInflater().inflate(R.layout.history_list_row, parent, false);

				holder = new ViewHolder();

				holder.nameView = view.findViewById(R.id.name_text_view);
				holder.timeView = view.findViewById(R.id.time_text_view);
				
				holder.trashIcon = view.findViewById(R.id.trash_icon);
								
				view.setTag(holder);
			}

			SessionLog session = sessions.get(position);

			holder = (ViewHolder) view.getTag();
			
			// Blank names, including the empty name saved when the dialog returned no text, show
			// the untitled label.
			if(AppUtils.isNotBlank(session.name)) {
			
				holder.nameView.setText(session.name);
			}
			else {
				
				holder.nameView.setText( getString(R.string.history_session_untitled) );
			}

			holder.timeView.setText( dateFormat.format(new Date(session.time)) );

			holder.trashIcon.setOnClickListener(new DeleteClickListener());
			holder.trashIcon.setTag(R.id.position, position);
			
			return view;
		}
	}
}
