/*
 * Lets the user attach up to three images to the report held by ReportInputActivity, picked from a
 * gallery or captured with the camera. Each chosen image is decoded, scaled down and re-encoded as
 * a JPEG in the report's cache directory, then listed with a thumbnail, name, size and type. The
 * in-memory images list is the working copy: onResume loads the report's three image paths into
 * it, and onPause writes its paths back in list order. Camera capture writes to a temp file whose
 * path survives recreation in currentImagePath, and storage and camera permissions are requested
 * one at a time before capture.
 */
package app.report;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.ListFragment;

import app.util.AppUtils;

import com.belbeza.mobile.ricedoctor.reports.ReportInputActivity;
import com.belbeza.mobile.ricedoctor.reports.model.Report;
import com.belbeza.mobile.ricedoctor_oriya.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static app.util.AppUtils.getBaseName;
import static app.util.AppUtils.getFileExtension;
import static app.util.AppUtils.isBlank;
import static app.util.AppUtils.isNonBlank;
import static app.util.AppUtils.isNotBlank;

public class ReportImagesFragment extends ListFragment {
	
	/**
	 * Log tag for every message in this fragment and its inner classes.
	 */
	public final String tag = ReportImagesFragment.class.getSimpleName();

	public Button browseButton;
	public Button cameraButton;
	public ImageAdapter adapter;
	/**
	 * Created in onActivityCreated and read by the adapter, so the adapter and this list must stay
	 * in step; every change is followed by notifyDataSetChanged.
	 */
	public List<ImageItem> images;

	/**
	 * Absolute path of the temp file handed to the camera, set in createImageFile and read when
	 * request code 9002 returns.
	 */
	public String currentImagePath;


	@Override
	public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.report_input_images_fragment, container, false);
		
		browseButton = (Button) rootView.findViewById(R.id.button_browse);
		browseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(tag, "dispatchSelectImageIntent...");
				// Three matches the three image slots on the report; see syncImagesToReport.
				if(images.size() >= 3) {
					// already have 3 images
					return;
				}
				
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // This replaces ACTION_PICK, so the intent sent is ACTION_GET_CONTENT filtered to
                // image MIME types; the result arrives in onActivityResult as 9001.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 9001);
			}
		});
		
		cameraButton = (Button) rootView.findViewById(R.id.button_camera);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchCamera();
			}
		});

		return rootView;
	}

	public void launchCamera() {
		Log.d(tag, "dispatchTakePictureIntent...");
		if(images.size() >= 3) {
			// already have 3 images
			return;
		}
		
		// Below Android Q the external pictures directory needs WRITE_EXTERNAL_STORAGE; on Q and
		// up only the camera check applies.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
				ContextCompat.checkSelfPermission(
						getActivity(), 
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE) 
							!= PackageManager.PERMISSION_GRANTED) {
			// no storage permissions!
			Log.d(tag, "requesting storage permissions...");
			// Returns after requesting; onRequestPermissionsResult calls launchCamera again on
			// grant, which re-checks both permissions, so storage is granted first and then camera
			// is asked for.
			requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
			return;
		}
		if(ContextCompat.checkSelfPermission(
				getActivity(), 
				Manifest.permission.CAMERA) 
					!= PackageManager.PERMISSION_GRANTED) {
			// no camera permissions!
			Log.d(tag, "requesting camera permissions...");
			requestPermissions(new String[]{Manifest.permission.CAMERA}, 102);
			return;
		}
		
	    // Intent to start activity for taking a picture
	    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    
	    // Installs a VM policy built with no detections, replacing any StrictMode VM policy active
	    // in the process.
	    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
	    StrictMode.setVmPolicy(builder.build());

	    // Create the File where the photo should go
        File imageFile = null;
	    try {
            imageFile = createImageFile();
	    } 
	    catch (IOException ex) {
	        // Error occurred while creating the File
	        Log.e(tag, "error creating imageFile for capture", ex);
	    }
	    
	    // Continue only if the File was successfully created
	    if (imageFile == null) {
	    	return;
	    }
	    else {
            Log.d(tag, "imageFile: " + imageFile.getAbsolutePath());
	    	// Capture starts only if some activity can handle ACTION_IMAGE_CAPTURE; otherwise the
	    	// temp file stays behind empty.
	    	if(takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
		    	Log.d(tag, "launching image capture...");
		    	String authority = getActivity().getPackageName() + ".fileprovider";
		        // The camera app receives a content URI from the FileProvider under
		        // "<package>.fileprovider", so that authority must be declared for the app with a
		        // path covering the pictures directory.
		        Uri photoURI = FileProvider.getUriForFile(getActivity(), authority, imageFile);
		        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
		        startActivityForResult(takePictureIntent, 9002);
	    	}
	    }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(tag, "onRequestPermissionsResult, requestCode: " + requestCode);
		
		switch (requestCode) {
        	// Both request codes lead back to launchCamera, which checks whichever permission is
        	// still missing.
        	case 101:
        	case 102:{
        		// If request is cancelled, the result arrays are empty.
        		if (grantResults.length > 0
        				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        			// permission was granted, start capturing images
        			launchCamera();
        		} 
        		return;
        	}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(tag, "onPause...");
		// Writes the current list back to the report so the activity holds the latest paths when
		// the fragment leaves the screen.
		syncImagesToReport();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(tag, "onResume...");
		
		// Each stored path is re-added; addImage skips paths already in the list, so repeated
		// onResume calls do not duplicate entries.
		Report report = ((ReportInputActivity) getActivity()).report;
		if(isNotBlank(report.getImage1Uri()))
			addImageFromPath(report.getImage1Uri());
		
		if(isNotBlank(report.getImage2Uri()))
			addImageFromPath(report.getImage2Uri());
		
		if(isNotBlank(report.getImage3Uri()))
			addImageFromPath(report.getImage3Uri());
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		Log.d(tag, "onActivityCreated, entered..");
		
		// initialize the list view and adapter
		images = new ArrayList<ImageItem>();
		// The adapter reads the images list directly, so the list must exist before the adapter is
		// used.
		adapter = new ImageAdapter(getActivity());
		setListAdapter(adapter);
		
		PackageManager pm = getActivity().getPackageManager();
		boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
		if(!hasCamera) {
			// disable the camera button
			Button button = (Button) getView().findViewById(R.id.button_camera);
			button.setEnabled(false);
		}
		
		if(savedInstanceState != null) {
			// Restores the capture path in case the fragment was recreated while the camera
			// activity was running.
			currentImagePath = savedInstanceState.getString("_current_image_path");
		}
	}

	@Override 
    public void onSaveInstanceState(Bundle outState) {
       outState.putString("_current_image_path", currentImagePath);
    }
	@Override
	@SuppressLint("NewApi") 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.d(tag, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
	    Uri contentUri = null;
	    // Gallery result: the returned URI is used directly as the source to copy from.
	    if(resultCode == Activity.RESULT_OK && requestCode == 9001) {
	    	// returned from gallery request
	    	contentUri = data.getData();
	    	if(contentUri != null) {
				try {
					int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
					// Asks for read access that survives restarts; if the provider does not offer
					// persistable grants a SecurityException is logged and the copy still proceeds
					// with the current grant.
					getActivity().getContentResolver().takePersistableUriPermission(contentUri, flags);
				}
                catch (SecurityException e) {
					Log.w(tag, "onActivityResult, error taking uri permissions: " + e.getMessage());
                }
	    	}
	    } 
	    else if(resultCode == Activity.RESULT_OK && requestCode == 9002) {
	    	// A null path means no temp file is known for this capture, for example if it was
	    	// never created.
	    	if(currentImagePath == null) {
		    	// error capturing image
		    	Log.w(tag, "onActivityResult, error null currentImagePath...");
		    	return;
		    }
	    	File file = new File(currentImagePath);
	    	// capture succeeded. 
	        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        mediaScanIntent.setData(Uri.fromFile(file));
	        // Asks the media scanner to index the captured photo in the pictures directory.
	        getActivity().sendBroadcast(mediaScanIntent);
	        contentUri = Uri.fromFile(file);
	    } 
	    else {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	return;
	    }

	    // try caching image to app scratch space
	    cacheImageFromUri(contentUri);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.d(tag, "onItemClick, position: " + position);
		
		final ImageItem item = this.images.get(position);
		// The dialog has one choice, so which == 0 always means remove.
		CharSequence[] items = {"Remove Image"};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setInverseBackgroundForced(true);
		builder.setTitle(item.displayName);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0) {
					// Re-checks membership because the list may have changed while the dialog was
					// open; the image file is deleted from disk too, not just from the list.
					if(images.contains(item)) {
						// remove file from disk
						File file = new File(item.path);
						if(file.exists()) {
							Log.d(tag, "deleting imageFile: " + file);
							file.delete();
						}
						images.remove(item);
						adapter.notifyDataSetChanged();
						// The list view is sized to its content, so its height is recomputed after
						// each removal.
						updateListHeight(getListView());
					}
				}
			}
		});
		AlertDialog dialog = builder.create(); 
		dialog.show();
	}

    public void syncImagesToReport() {
    	Report report = ((ReportInputActivity) getActivity()).report;
		
		// All three slots are cleared first so that images removed from the list do not stay on
		// the report.
		report.setImage1Uri(null);
		report.setImage2Uri(null);
		report.setImage3Uri(null);
    	
    	for(int idx = 0; idx < images.size(); idx++) {
        	ImageItem imageItem = this.images.get(idx);
        	
        	// The list position picks the slot: index 0 goes to image 1, 1 to image 2, 2 to image
        	// 3; any further items are ignored.
        	switch(idx) {
        		case 0: {
        			report.setImage1Uri(imageItem.path);
        			break;
        		}
        		case 1: {
        			report.setImage2Uri(imageItem.path);
        			break;
        		}
        		case 2: {
        			report.setImage3Uri(imageItem.path);
        			break;
        		}
        	}
        }
    }
    
    /**
     * Rejects an item whose path is already listed, because ImageItem equality compares paths
     * only.
     */
    public final boolean addImage(ImageItem imageItem) {
    	if(!this.images.contains(imageItem)) {
    		this.images.add(imageItem);
    		adapter.notifyDataSetChanged();
    	    // update the list height now that items have been added
    		updateListHeight(getListView());
    		return true;
    	}
    	return false;
    }
    
    /** Add the image item using the designated path 
     *  @return true if the ImageItem was added to the list; false otherwise
     */
    public final boolean addImageFromPath(String imagePath) {
    	File file = new File(imagePath);
		if(!file.exists()) {
			// file doesn't exist!
			Log.e(tag, "imageFile not found: " + file);
			return false;
		}
		String imageFilePath = file.getAbsolutePath();
		ImageItem imageItem = new ImageItem(imageFilePath);
		// Thumbnail and metadata are filled in before adding so the adapter can show them at once.
		decodeThumbnail(imageItem);
		
		readMetadata(imageItem);
		return addImage(imageItem);
    }
    
    public final boolean cacheImageFromUri(Uri uri) {
    	Report report = ((ReportInputActivity) getActivity()).report;
    	
    	// Used only for the fallback name; with two images listed, an unnamed source becomes
    	// "image_3".
    	int nextImageNum = this.images.size() + 1;
	    File cacheDir = AppUtils.getReportCacheDir(report);
	    File targetImageFile = null;
	    
	    // now try caching the file by converting to jpeg
	    Log.d(tag, "cacheImageFromUri: " + uri);
	    try {
	        // read the image from the uri
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        // First pass with inJustDecodeBounds reads only the dimensions into options and
	        // allocates no pixels; the stream is then reopened because the first one has been
	        // read.
	        Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri), null, options);
	        // Caps the decoded size near 1280x960; a 4000x3000 source gets sample size 2 and
	        // decodes as 2000x1500.
	        options.inSampleSize = calculateInSampleSize(options, 1280, 960);
	        options.inJustDecodeBounds = false;
	        bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri), null, options);
	        
	        Log.d(tag, "cacheImageFile, bitmap: " + bitmap);
	        // If decoding fails the bitmap is null, this call throws, and the catch below makes
	        // the method return false.
	        int x = bitmap.getWidth();
	        int y = bitmap.getHeight();
	        Log.d(tag, "cacheImageFromUri, size: " + x + "x" + y);
	        
	        // determine image display name
	        String displayName = "";
		    Cursor cursor = null;
		    try {
		        cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
		        if (cursor != null && cursor.moveToFirst()) {
		            int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
		            // Takes the display name from the provider's OpenableColumns; if the query
		            // gives no row the name stays empty and the fallback below is used.
		            displayName = cursor.getString(idx);
		        }
		    } finally {
				if(cursor != null) {
					cursor.close();
				}
		    }
		    
	        // write bitmap to new file
		    displayName = isBlank(displayName) ? "image_" + nextImageNum : displayName;
	        // The name is derived from the display name; a name already in the cache gets a number,
	        // so no cached image is overwritten.
	        targetImageFile = new File(cacheDir, getBaseName(displayName) + ".jpg");
	        // Tries "name.jpg", then "name_2.jpg", "name_3.jpg" and so on until an unused name in
	        // the cache directory is found.
	        for (int n = 2; targetImageFile.exists(); n++) {
	        	targetImageFile = new File(cacheDir, getBaseName(displayName) + "_" + n + ".jpg");
	        }
	        Log.d(tag, "cacheImageFile, saving to: " + targetImageFile);
	        
	        // Write the image as jpeg with 85% quality
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, new FileOutputStream(targetImageFile));
	    } 
	    catch(Exception e) {
	        Log.e(tag, "error reading image from uri: " + uri, e);
	        // Any failure, whether in decoding, the name query or writing, leaves no file to add.
	        targetImageFile = null;
	    }
	    
	    if(targetImageFile != null) {
	    	// now that we have the file, add it to the list
			String imageFilePath = targetImageFile.getAbsolutePath();
			ImageItem imageItem = new ImageItem(imageFilePath);
			decodeThumbnail(imageItem);

			readMetadata(imageItem);
	    	return addImage(imageItem);
	    }
	    return false;
    }

    public void updateListHeight(ListView listView) {
    	// Padding is counted once; each row's height is then added to make the list tall enough to
    	// show every item without scrolling.
    	int listHeight = listView.getPaddingTop() + listView.getPaddingBottom();
    	for(int i = 0; i < adapter.getCount(); i++) {
    		View view = adapter.getView(i, null, listView);
    		// Zero measure specs are UNSPECIFIED, so each row reports its natural height.
    		view.measure(0, 0);
    		listHeight += view.getMeasuredHeight();
    	}
    	// Dividers sit between rows, so there is one fewer than the item count.
    	int dividerHeight = listView.getDividerHeight() * (adapter.getCount() - 1);
    	ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = listHeight + dividerHeight; 
        listView.setLayoutParams(params);
    }

	public final File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    // File.createTempFile inserts a unique string between this prefix and the ".jpg" suffix,
	    // so captures in the same second get distinct files.
	    String imageFileName = "JPEG_RD_" + timeStamp + "_";
	    File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	    
	    File image = File.createTempFile(
	        imageFileName,  /* prefix */
	        ".jpg",         /* suffix */
	        storageDir      /* directory */
	    );

	    // remember the path of the file being captured
	    currentImagePath = Uri.fromFile(image).getPath();
	    return image;
	}

    public final void readMetadata(ImageItem imageItem) {
        try {
        	File f = new File(imageItem.path);
        	String displayName = f.getName();
        	// Size is kept as a decimal string of the byte count; the adapter parses it back for
        	// display.
        	String size = f.exists() ? String.valueOf(f.length()) : "Unknown";
	        Log.d(tag, "readMetadata, displayName: " + displayName);
	        Log.d(tag, "readMetadata, size: " + size);
	        
	        imageItem.displayName = displayName;
	        imageItem.size = size;
        }
        catch(Exception e) {
            Log.e(tag, "Unable to read metadata from path: " + imageItem.path, e);
        }
    }
    
    public final void decodeThumbnail(ImageItem imageItem) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageItem.path, options);
            // Thumbnails are sampled near 120x120; a 4000x3000 image steps 1, 2, 4, 8 and stops at
            // 16, since 1500/16 = 93 is not above 120, giving about 250x187.
            options.inSampleSize = calculateInSampleSize(options, 120, 120);
            options.inJustDecodeBounds = false;
            imageItem.thumbnail = BitmapFactory.decodeFile(imageItem.path, options);
        }
        catch(Exception e) {
            Log.e(tag, "Unable to read thumnbnail from path: " + imageItem.path, e);
        }
    }
    
    /**
     * Works from the dimensions a bounds-only decode left in options and returns a power of two,
     * at least 1.
     */
    public final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within the requested size in both dimensions are decoded at full size.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
            	inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
	
	/**
	 * Holds a row's child views so recycled rows skip the findViewById lookups.
	 */
	public class ImageViewHolder {
		public ImageView imageView;
		public TextView titleView;
		public TextView sizeView;
		public TextView typeView;
	}
	
	/**
	 * Item data comes from the fragment's images list rather than ArrayAdapter's own storage, so
	 * getCount and getItem are overridden to read that list.
	 */
	public class ImageAdapter extends ArrayAdapter<Object> {
	    public LayoutInflater inflater;

	    @Override
	    public int getCount() {
	        return images.size();
	    }
	    
	    @Override
	    public Object getItem(int position) {
	        return images.get(position);
	    }

		public ImageAdapter(Context context) {
	    	super(context, 0);
	        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
    		ImageViewHolder holder;
    		// A null convertView means no recycled row is available, so a new row is inflated and
    		// its holder attached as the tag.
    		if(convertView == null) {
    			convertView = inflater.inflate(R.layout.image_picker_grid_row, parent, false);
    			holder = new ImageViewHolder();
    			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
    			holder.titleView = (TextView) convertView.findViewById(R.id.image_title);
    			holder.sizeView = (TextView) convertView.findViewById(R.id.image_size);
    			holder.typeView = (TextView) convertView.findViewById(R.id.image_type);
    			convertView.setTag(holder);
    		} 
    		else {
    			holder = (ImageViewHolder) convertView.getTag();
    		}
    		
    		ImageItem item = images.get(position);
    		holder.imageView.setImageBitmap(item.thumbnail);
    		holder.titleView.setText(getBaseName(item.displayName));
    		if(isNotBlank(item.size)) {
    			long bytes = Long.valueOf(item.size);
    			// Sizes below 1000 bytes are shown as is, for example "999 B".
    			if(bytes < 1000) {
    				holder.sizeView.setText(bytes + " B");
    			}
    			else {
	    			// The exponent is the power of 1000 in the byte count and picks the prefix;
	    			// 1,500,000 bytes gives exp 2, prefix "M" and "1.5 MB".
	    			int exp = (int) (Math.log(bytes) / Math.log(1000));
	    			String pre = String.valueOf(("kMGTPE").charAt(exp - 1));
	    			holder.sizeView.setText(String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(1000, exp), pre));
    			}
    		}
    		else {
    			holder.sizeView.setText(R.string.unknown);
    		}
    		String extension = getFileExtension(item.displayName);
    		// The file extension is shown upper-cased in parentheses, with the unknown string used
    		// when there is none.
    		extension = isBlank(extension) ? ReportImagesFragment.this.getResources().getString(R.string.unknown) : extension;
    		holder.typeView.setText("(" + extension.toUpperCase(Locale.getDefault()) + ")");
    		return convertView;
    	}
    }

    /**
     * One listed image: its file path, name, size string and decoded thumbnail.
     */
    public class ImageItem {
    	public String path;
    	public String displayName;
    	public String size;
    	public Bitmap thumbnail;
    	
    	public ImageItem(String path) {
			this.path = path;
		}
    	
    	@Override
    	public String toString() {
    		return "ImageItem[path=" + path + "]";
    	}

		@Override
		public int hashCode() {
			// Hash and equality use only the path, which is what lets contains and remove find
			// items and addImage reject duplicates.
			return path.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if(obj instanceof ImageItem) {
				return this.path.equals(((ImageItem) obj).path);
			}
			return false;
		}
	}

}
