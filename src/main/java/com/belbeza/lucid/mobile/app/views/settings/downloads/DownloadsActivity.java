/*
 * Shows three download settings rows and runs the image-download flow from them. Taps reach
 * onViewClicked. The download row either offers to stop a running DownloadService or makes sure a
 * usable "images" folder exists. If the folder is not writable, it asks for write permission, and
 * the answer returns with code 2001. prepareDownloads then builds the shared DownloadQueue in a
 * background task. confirmDownload weighs the queue's size against free space and shows a confirm
 * dialog. Dialog answers come back to onDialogResult under request codes 1001 to 1004, which stop
 * the service, delete images, start the service, or rerun the space check.
 */
package com.belbeza.lucid.mobile.app.views.settings.downloads;

import timber.log.Timber;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.belbeza.lucid.mobile.app.service.DownloadService;
import com.belbeza.lucid.mobile.app.views.settings.adapter.SettingsAdapter;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.ui.mvp.BaseActivity;
import app.ui.mvp.BaseView;
import app.settings.downloads.callbacks.DeleteImagesCallback;
import app.settings.downloads.callbacks.DeleteImagesErrorCallback;
import app.settings.downloads.callbacks.StoragePermissionClickListener;
import app.settings.item.SettingsItem;
import app.downloads.task.DownloadQueueTask;
import app.downloads.task.FolderSizeTask;
import app.downloads.task.ImageCleanupTask;
import app.downloads.model.DownloadItem;
import app.ui.downloads.queue.DownloadQueue;
import app.ui.dialogs.ConfirmDialogFragment;
import app.ui.dialogs.ProgressDialogFragment;
import app.snackbar.PreferenceNotifier;
import app.snackbar.SnackbarHelper;
import app.ui.listeners.DialogResultListener;
import app.ui.listeners.ItemsCallback;
import app.ui.listeners.ViewClickListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import static app.core.MainApplication.getAppContext;
import static app.util.AppUtils.asString;
import static app.util.AppUtils.getDownloadFile;
import static app.util.AppUtils.getDownloadsDir;
import static app.util.AppUtils.getFileInDownloads;
import static app.util.AppUtils.getIntTag;
import static app.util.AppUtils.getStringResource;
import static app.util.AppUtils.isBlank;
import static app.util.AppUtils.isServiceRunning;

public class DownloadsActivity extends BaseActivity implements BaseView, DialogResultListener, ViewClickListener
{
	public static final int RESULT_NONE = 0;

	@BindView(R.id.container)
	public ViewGroup mContainer;

	@BindView(R.id.toolbar)
	public Toolbar mToolbar;

	@BindView(R.id.recycler_view)
	public RecyclerView mRecyclerView;

	public SettingsAdapter settingsAdapter;
	public String title;
	/**
	 * Set from the permission result or from the folder's writability check, then read within the
	 * same call.
	 */
	public boolean storagePermitted = false;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_downloads );
		// Fills the three @BindView fields through DownloadsActivity_ViewBinding, so this must
		// come before mRecyclerView and mToolbar are used below.
		ButterKnife.bind( this, getWindow().getDecorView() );

		settingsAdapter = new SettingsAdapter( this );
		settingsAdapter.listener = this;
		mRecyclerView.setLayoutManager( new LinearLayoutManager( this, LinearLayoutManager.VERTICAL, false ) );
		mRecyclerView.setAdapter( settingsAdapter );

		setSupportActionBar( mToolbar );
		ActionBar actionBar = getSupportActionBar();
		if ( actionBar != null ) {
			actionBar.setDisplayHomeAsUpEnabled( true );
			actionBar.setDisplayShowTitleEnabled( true );
		}

		// A missing or blank "_title" extra falls back to the default downloads title.
		title = getIntent().getStringExtra( "_title" );
		if ( isBlank( title ) ) {
			title = getString( R.string.title_downloads );
		}
		setTitle( title );
	}

	@Override
	public void onRequestPermissionsResult
					( int requestCode, String[] permissions, int[] grantResults )
	{
		// 2001 is the code used by requestPermissions in onViewClicked.
		if ( requestCode == 2001 ) {
			// Starts true only if any result came back, so an empty array counts as a denial. Any
			// single non-granted entry then forces false; for example, [GRANTED] gives true and []
			// gives false.
			storagePermitted = ( grantResults.length >= 1 );
			for ( int result : grantResults ) {
				if ( result != PackageManager.PERMISSION_GRANTED ) {
					storagePermitted = false;
					break;
				}
			}

			if ( storagePermitted ) {
				File downloadFolder = new File( getDownloadsDir( this ), "images" );

				if ( downloadFolder.exists() ) {
					downloadFolder.isDirectory();
				} else {
					downloadFolder.mkdirs();
				}

				// Once permission is granted, the flow resumes at the same step a writable folder
				// would have reached directly.
				prepareDownloads();

			} else {
				showErrorDialog( getString( R.string.permissions_error ), getString( R.string.write_permission_justification ) );
			}
		}
		// Hands the result on to the base class as well, whatever the request code.
		super.onRequestPermissionsResult( requestCode, permissions, grantResults );
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Rebuilt on every resume, so the cellular row shows the stored preference even after it
		// changed elsewhere. The order is fixed: download, cellular, delete.
		ArrayList< SettingsItem > items = new ArrayList<>();
		PreferenceNotifier preferences = PreferenceNotifier.getInstance();
		boolean downloadUsingCellular = preferences.preferences.getBoolean( "downloads_download_using_cellular", false );

		items.add( createSettingItem( "downloads_download_images" ) );

		SettingsItem cellularItem = new SettingsItem( "downloads_download_using_cellular" );
		// View type 3 differs from the type 1 rows made by createSettingItem. The value encodes
		// the boolean as 1 or 0.
		cellularItem.viewType = 3;
		cellularItem.value = ( downloadUsingCellular ? 1 : 0 );
		// Same resource naming as createSettingItem, for example
		// "settings_downloads_download_using_cellular_name".
		String cellularKey = "settings_" + "downloads_download_using_cellular";
		cellularItem.name = getStringResource( cellularKey + "_name" );
		cellularItem.hint = getStringResource( cellularKey + "_hint" );
		items.add( cellularItem );

		items.add( createSettingItem( "downloads_delete_saved_images" ) );

		// Replaces the adapter's list in place and redraws every row.
		settingsAdapter.items.clear();
		settingsAdapter.items.addAll( items );
		settingsAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		// The toolbar's up arrow acts like the back button.
		onBackPressed();
		return true;
	}

	@Override
	public void onViewClicked( View view )
	{
		Timber.d( "onViewClicked..." );
		// Two kinds of view arrive here: a whole row (container) and its switch (toggle). Each
		// carries its settings key as a tag.
		int id = view.getId();

		if ( id == R.id.container ) {
			String key = asString( view.getTag( R.id.key ) );
			if ( key.equalsIgnoreCase( "downloads_download_images" ) ) {
				Timber.d( "downloadImages..." );

				// While the service runs, tapping Download offers to stop it instead (code 1001).
				if ( isServiceRunning( this, DownloadService.class ) ) {

					showCancelConfirmDialog();

				} else {

					// A resource flag picks external or app-private storage. Write permission is
					// asked for only when the external folder can't be used as it is.
					if ( isExternalStorageEnabled() ) {
						File downloadFolder = new File( getDownloadsDir( this ), "images" );

						if ( downloadFolder.exists() ) {
							// An existing folder must be a writable directory; a missing one
							// counts as usable only if mkdirs succeeds.
							storagePermitted = downloadFolder.isDirectory() && downloadFolder.canWrite();

						} else {
							storagePermitted = downloadFolder.mkdirs();
						}

						if ( !storagePermitted ) {
							Timber.d( "requestStorageWritePermission...." );

							boolean showPermissionRational = false;
							// shouldShowRequestPermissionRationale exists only from API 23. Below
							// that the flag stays false and the request goes out directly.
							if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
								showPermissionRational = shouldShowRequestPermissionRationale( Manifest.permission.WRITE_EXTERNAL_STORAGE );
							}

							// The rationale snackbar stays up until acted on, and its OK action
							// hands off to StoragePermissionClickListener. The return skips both the
							// permission request and prepareDownloads for now.
							if ( showPermissionRational ) {

								String message = getString( R.string.write_permission_justification );
								Snackbar snackbar = SnackbarHelper.make( mContainer, message, Snackbar.LENGTH_INDEFINITE );
								String actionText = getString( R.string.button_ok );
								StoragePermissionClickListener callback = new StoragePermissionClickListener( this );

								// set up the snackbar's action button
								TextView actionView = ( ( SnackbarContentLayout ) ( ( ViewGroup ) snackbar.getView() ).getChildAt( 0 ) ).getActionView();
								if ( !TextUtils.isEmpty( actionText ) ) {
									actionView.setVisibility( View.VISIBLE );
									actionView.setText( actionText );
									snackbar.setAction( actionText, callback );
								} else {
									actionView.setVisibility( View.GONE );
									actionView.setOnClickListener( null );
								}
								snackbar.show();
								return;
							}

							// The answer arrives in onRequestPermissionsResult under code 2001.
							ActivityCompat.requestPermissions( this,
											new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2001 );
							return;
						}

					} else {
						// getDir returns a directory in the app's private data area and creates it
						// if needed, so no permission is involved on this path.
						File downloadFolder = new File( getDir( Environment.DIRECTORY_DOWNLOADS, Context.MODE_PRIVATE ), "images" );
						// An existing path must be a directory; otherwise this holds the result of
						// mkdirs.
						boolean folderExists = ( downloadFolder.exists() ) ? downloadFolder.isDirectory() : downloadFolder.mkdirs();

						if ( !folderExists ) {
							showErrorDialog( getString( R.string.storage_error ), getString( R.string.unable_to_create_storage_directory ) );
							return;
						}
					}

					// Reached only when the chosen folder is usable.
					prepareDownloads();
				}

			} else if ( key.equalsIgnoreCase( "downloads_delete_saved_images" ) ) {
				Timber.d( "countLocalImages..." );

				// Measures the saved images folder first and passes the result to
				// DeleteImagesCallback. The actual deletion runs only from onDialogResult with
				// code 1002.
				File downloadFolder = getDownloadDirectory();
				FolderSizeTask task = new FolderSizeTask( downloadFolder );
				task.listener = new DeleteImagesCallback( this );
				task.execute();

			} else if ( key.equalsIgnoreCase( "downloads_download_using_cellular" ) ) {
				// Flips the stored value; for example, stored false gives enabled true and item
				// value 1. commit writes synchronously, so the next read sees the new value.
				boolean enabled = !PreferenceNotifier.getInstance().preferences.getBoolean( key, false );
				SettingsItem item = settingsAdapter.findItemByKey( key );
				item.value = ( enabled ? 1 : 0 );

				SharedPreferences.Editor editor = PreferenceNotifier.getInstance().preferences.edit();
				editor.putBoolean( key, enabled );
				editor.commit();

				// The row's position tag lets only that row redraw.
				int position = getIntTag( view, R.id.position );
				settingsAdapter.notifyItemChanged( position );
			}

		} else if ( id == R.id.toggle ) {
			// The switch has already changed state when this runs, so isChecked is the new value.
			// It is stored through PreferenceNotifier.putBoolean rather than through an editor.
			String key = asString( view.getTag( R.id.key ) );
			SwitchCompat toggle = ( SwitchCompat ) view;
			boolean enabled = toggle.isChecked();
			PreferenceNotifier.getInstance().putBoolean( key, enabled );
		}
	}

	@Override
	public void onDialogResult( int requestCode, int resultCode, Serializable serializable )
	{
		// A resultCode of -1 equals Activity.RESULT_OK. Any other answer is ignored for every
		// code.
		if ( 1001 == requestCode ) {
			if ( -1 == resultCode ) {
				Timber.d( "onCancelDownloads..." );
				Intent intent = new Intent();
				intent.setAction( "lucidmobile.service.download.action.CANCEL" );
				// The service's receiver is not exported, so the broadcast names this package.
				intent.setPackage( getPackageName() );
				sendBroadcast( intent );
			}

		} else if ( 1002 == requestCode ) {
			if ( -1 == resultCode ) {
				Timber.d( "onDeleteConfirmed..." );
				File downloadFolder = getDownloadDirectory();
				ImageCleanupTask task = new ImageCleanupTask( downloadFolder );
				task.listener = new DeleteImagesErrorCallback( this );
				task.execute();
			}

		} else if ( 1003 == requestCode ) {
			if ( -1 == resultCode ) {
				Timber.d( "onDownloadConfirmed..." );

				// download the images...
				if ( !DownloadQueue.getInstance().isProcessed() ) {
					Timber.w( "no downloads queued?" );
				} else {
					Intent intent = new Intent( this, DownloadService.class );
					intent.setAction( "lucidmobile.service.download.action.DOWNLOAD" );
					intent.putExtra( Intent.EXTRA_PACKAGE_NAME, getApplicationContext().getPackageName() );

					// From Android O, background starts must use startForegroundService. The
					// service then has to call startForeground within the system's time limit.
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
						startForegroundService( intent );

					} else {
						startService( intent );
					}
				}
			}

		} else if ( 1004 == requestCode && -1 == resultCode ) {
			// 1004 is Retry from the insufficient-space dialog. It reruns the whole check against
			// the current free space.
			confirmDownload();
		}
	}

	public void showCancelConfirmDialog()
	{
		Timber.d( "onCancelDownloads..." );

		// ConfirmDialogFragment reads these keys. The request code brings the answer back to
		// onDialogResult.
		Bundle args = new Bundle();
		args.putString( "_title", getString( R.string.status_downloading ) );
		args.putString( "_message", getString( R.string.confirm_cancel_downloads ) );
		args.putString( "_message_2", getString( R.string.confirm_cancel_downloads_2 ) );
		args.putString( "_positive_text", getString( R.string.button_stop ) );
		args.putString( "_negative_text", getString( R.string.button_cancel ) );
		args.putBoolean( "_cancelable", true );
		args.putInt( "_request_code", 1001 );

		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		dialog.setArguments( args );
		dialog.show( getSupportFragmentManager(), "confirm_dialog" );
	}

	public void prepareDownloads()
	{
		Timber.d( "onStorageReady..." );

		String message = getString( R.string.settings_preparing_downloads );
		Timber.d( "showProgressDialog: %s", message );

		Bundle args = new Bundle();
		args.putString( "_title", getString( R.string.dialog_please_wait ) );
		args.putString( "_message", message );
		// Not cancelable, so the user waits while DownloadQueueTask runs.
		args.putBoolean( "_cancelable", false );

		ProgressDialogFragment progressDialog = new ProgressDialogFragment();
		progressDialog.setArguments( args );
		progressDialog.show( getSupportFragmentManager(), "progress_dialog" );

		File downloadFolder = getDownloadDirectory();
		DownloadQueueTask task = new DownloadQueueTask( downloadFolder, -1 );

		// The callback holds this activity so the task's result can reach onDownloadQueueReady.
		task.listener = new DownloadListCallback( this );

		task.execute();
	}

	public void confirmDownload()
	{
		Timber.d( "confirmDownload..." );

		String title, message, additionalInfo;
		final DownloadQueue downloadQueue = DownloadQueue.getInstance();

		// Checked in order: already complete, not yet processed, then service running. Each case
		// shows a message or logs, then stops before the space check.
		if ( downloadQueue.completed ) {

			title = getString( R.string.status_downloads_complete );
			message = getString( R.string.download_images_complete_message );
			showErrorDialog( title, message );
			return;

		} else if ( !downloadQueue.isProcessed() ) {

			Timber.w( "downloads not processed?" );
			return;

		} else if ( isServiceRunning( this, DownloadService.class ) ) {

			title = getString( R.string.status_downloading );
			message = getString( R.string.download_images_in_progress_message );
			showErrorDialog( title, message );
			return;

		}

		long totalBytes = downloadQueue.totalSize;
		File downloadFolder = ( isExternalStorageEnabled() )
						? getFileInDownloads( this, "images" )
						: getDownloadFile( this, "images" );
		StatFs stat = new StatFs( downloadFolder.getPath() );
		// Free bytes are available blocks times block size. For example, 1,000,000 blocks × 4096
		// bytes = 4,096,000,000 bytes, which is 4,000,000 KB.
		long availableBytes = ( ( long ) stat.getAvailableBlocksLong() * ( long ) stat.getBlockSizeLong() );
		long availableKb = availableBytes / 1024;

		Timber.d( "available space (kb): %d", availableKb );
		// Bytes to MB; for example, 52,428,800 bytes gives 50.0 MB. The available KB above become
		// about 3906.25 MB.
		float totalSize = totalBytes / ( float )( 1024 * 1024 );
		float availableSize = availableKb / 1024.0f;

		Timber.d( "total size: %.2f mb", totalSize );
		Timber.d( "available space: %.2f mb", availableSize );

		// Keeps a 10% margin. With 100 MB free the limit is 90 MB, so a 95 MB queue goes to the
		// Retry dialog while 50 MB passes.
		if ( totalSize > ( availableSize * 0.9 ) ) {

			title = getString( R.string.title_image_download );
			String insufficientSpace = getString( R.string.download_images_insufficient_storage_message );
			String downloadSize = getString( R.string.download_images_download_size, totalSize );
			String space = getString( R.string.download_images_available_space, availableSize );
			additionalInfo = downloadSize + "\n" + space;

			Bundle args = new Bundle();
			args.putString( "_title", title );
			args.putString( "_message", insufficientSpace );
			args.putString( "_message_2", additionalInfo );
			args.putString( "_positive_text", getString( R.string.button_retry ) );
			args.putString( "_negative_text", getString( R.string.button_cancel ) );
			args.putBoolean( "_cancelable", true );
			args.putInt( "_request_code", 1004 );

			ConfirmDialogFragment dialog = new ConfirmDialogFragment();
			dialog.setArguments( args );
			dialog.show( getSupportFragmentManager(), "confirm_dialog" );
			return;
		}

		title = getString( R.string.title_image_download );
		// The confirm text includes how many items are queued.
		message = getString( R.string.download_images_confirm_message, downloadQueue.items.size() );
		String downloadSize = getString( R.string.download_images_download_size, totalSize );
		String space = getString( R.string.download_images_available_space, availableSize );
		additionalInfo = downloadSize + "\n" + space;

		Bundle args = new Bundle();
		args.putString( "_title", title );
		args.putString( "_message", message );
		args.putString( "_message_2", additionalInfo );
		args.putString( "_positive_text", getString( R.string.button_ok ) );
		args.putString( "_negative_text", getString( R.string.button_cancel ) );
		args.putBoolean( "_cancelable", true );
		// OK here answers as 1003, which starts DownloadService.
		args.putInt( "_request_code", 1003 );

		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		dialog.setArguments( args );
		dialog.show( getSupportFragmentManager(), "confirm_dialog" );
	}

	public final boolean isExternalStorageEnabled()
	{
		// Every folder choice in this class branches on this resource flag.
		return getResources().getBoolean( R.bool.download_external_storage );
	}

	public final File getDownloadDirectory()
	{
		if ( isExternalStorageEnabled() ) {
			// Uses the application context, so it names the same "images" folder however it is
			// reached.
			return getFileInDownloads( getAppContext(), "images" );

		} else {
			return getDownloadFile( getAppContext(), "images" );
		}
	}

	public final SettingsItem createSettingItem( String key )
	{
		SettingsItem item = new SettingsItem( key );
		// Plain rows use view type 1 and leave value unset.
		item.viewType = 1;

		// Reuses the parameter as a resource prefix; for example, "downloads_download_images"
		// reads "settings_downloads_download_images_name" and "_hint".
		key = "settings_" + key;
		item.name = getStringResource( key + "_name" );
		item.hint = getStringResource( key + "_hint" );

		return item;
	}

	/**
	 * Called by DownloadQueueTask once DownloadQueue holds the images still to download.
	 */
	public void onDownloadQueueReady()
	{
		confirmDownload();
	}

	/**
	 * Saved images can't be deleted while the download service runs.
	 */
	public void showDownloadRunningMessage()
	{
		showErrorDialog( getString( R.string.status_downloading ), getString( R.string.download_images_in_progress_message ) );
	}

	/**
	 * The listener DownloadQueueTask reports to: it names the activity that started the task.
	 */
	public static class DownloadListCallback implements ItemsCallback< DownloadItem >
	{
		/**
		 * Holds a strong reference to the activity for as long as the task keeps this listener.
		 */
		public final DownloadsActivity activity;

		public DownloadListCallback( DownloadsActivity activity )
		{
			this.activity = activity;
		}
	}
}
