/*
 * Displays one stored log entry as a page: photo, waypoint name, description, date-time and
 * coordinates. The page is built from the arguments that newInstance copies out of a LogItem.
 * onCreateView reads those arguments and two preferences that show or hide the edit and text-size
 * controls. It loads the photo from the event directory on a background task and wires each icon
 * to an external listener class. Those listeners reach the fragment's private state through the
 * static accessors, and updateLog writes edited values back through LogsDBAdapter.
 */
package com.minotor.trekkinglogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.db.LogsDBAdapter;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.PhotoClickListener;
import unnamed.LocationClickListener;
import unnamed.ShareClickListener;
import unnamed.EditClickListener;
import unnamed.SaveClickListener;
import unnamed.LogCancelClickListener;
import unnamed.TextSizeClickListener;
import unnamed.ArrowToggleListener;
import unnamed.ArrowToggleClickListener;

public class LogFragment extends Fragment {

	private ImageView photoView;
	private EditText descriptionEdit, wptNameEdit;
	private TextView dateTimeView;
	private ImageView editIcon, saveIcon, cancelIcon, shareIcon, locationIcon, textSizeIcon,
	upDownIcon;
	private File imageFile;
	private SharedPreferences prefs;
	/**
	 * Database row id of the shown log, taken from the "LogId" argument in onCreateView.
	 */
	private long logId = 0;
	private long ongoingEventId;
	/**
	 * A latitude and longitude of exactly 0.0 together are treated as "no coordinates" in
	 * onCreateView.
	 */
	private double latitude = 0.0, longitude = 0.0, altitude = 0.0;
	private String dateTime = "", description, wptName, imageFileName;
	private CardView logCard;
	/**
	 * editEnabled and adjustTextSize are overwritten from preferences in onCreateView. growText
	 * starts true and is flipped by the listeners through setGrowText.
	 */
	private boolean editEnabled = false, growText = true, adjustTextSize = false;

	/**
	 * These static accessors and mutators let the listener classes read and change fields that are
	 * otherwise private. Each one only forwards to the given fragment's field.
	 */
	public static boolean isGrowText(LogFragment fragment) {
		return fragment.growText;
	}

	public static void setGrowText(LogFragment fragment, boolean growText) {
		fragment.growText = growText;
	}

	public static ImageView getUpDownIcon(LogFragment fragment) {
		return fragment.upDownIcon;
	}

	public static EditText getDescriptionEdit(LogFragment fragment) {
		return fragment.descriptionEdit;
	}

	public static String getDescriptionText(LogFragment fragment) {
		return fragment.description;
	}

	public static EditText getWptNameEdit(LogFragment fragment) {
		return fragment.wptNameEdit;
	}

	public static String getWptName(LogFragment fragment) {
		return fragment.wptName;
	}

	public static ImageView getCancelIcon(LogFragment fragment) {
		return fragment.cancelIcon;
	}

	public static ImageView getSaveIcon(LogFragment fragment) {
		return fragment.saveIcon;
	}

	public static void setImageFile(LogFragment fragment, File imageFile) {
		fragment.imageFile = imageFile;
	}

	public static File getImageFile(LogFragment fragment) {
		return fragment.imageFile;
	}

	/**
	 * Returns what getEventDirectory returns, including null before Android 10 when external
	 * storage is not mounted, and creates the directory as a side effect.
	 */
	public static File getEventDirectoryOf(LogFragment fragment, long eventId) {
		return fragment.getEventDirectory(eventId);
	}

	public static long getOngoingEventId(LogFragment fragment) {
		return fragment.ongoingEventId;
	}

	public static String getImageFileName(LogFragment fragment) {
		return fragment.imageFileName;
	}

	/**
	 * Builds the path "<base>/com.minotor.trekkinglogs/event<id>". For example, eventId 7 ends in
	 * ".../event7". The base is the app's external files directory on Android 10 and later, and
	 * the external storage root before that. The directory is created when absent. The fragment
	 * must be attached, since getActivity is used on the first branch.
	 */
	private File getEventDirectory(long eventId) {
		File dir = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			dir = new File(getActivity().getExternalFilesDir(null) + 
					"/com.minotor.trekkinglogs/event" + String.valueOf(eventId));
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return dir;
		}
		else {
			// Before Android 10, a storage state other than mounted yields null instead of a
			// directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				dir = new File(Environment.getExternalStorageDirectory() + "/com.minotor.trekkinglogs/" +
						"event" + String.valueOf(eventId));
				if (!dir.exists()) {
					dir.mkdirs();
				}
				return dir;
			}   
			return null;
		}
	}

	/**
	 * Bundle(1) is only an initial capacity hint; nine values are stored. The keys must match the
	 * ones onCreateView reads back.
	 */
	public static LogFragment newInstance(LogItem logItem) {
		LogFragment logFragment = new LogFragment();
		Bundle args = new Bundle(1);
		args.putString("ImageFileName", logItem.getImageName());
		args.putString("Description", logItem.getDescription());
		args.putString("WptName", logItem.getName());
		args.putLong("LogId", logItem.getRowId());
		args.putLong("OnGoingEvent", logItem.getEventId());
		args.putDouble("Latitude", logItem.getLat());
		args.putDouble("Longitude", logItem.getLng());
		args.putDouble("Altitude", logItem.getEle());
		args.putString("DateTime", logItem.getDatetime());		
		logFragment.setArguments(args);
		return logFragment;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstaceState) {
        // attachToRoot is false because the pager attaches the returned page itself.
        View rootView = inflater.inflate(R.layout.log_viewpager_page, container, false);

        // Allow rotation of the log page on the viewpager
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        logCard = rootView.findViewById(R.id.log_cv);
        logCard.setPreventCornerOverlap(false);
        photoView =  rootView.findViewById(R.id.image);
        descriptionEdit = rootView.findViewById(R.id.textDescription);
        wptNameEdit = rootView.findViewById(R.id.textWptName);
        dateTimeView = rootView.findViewById(R.id.dateTime);
        editIcon = rootView.findViewById(R.id.penIcon);
        saveIcon = rootView.findViewById(R.id.saveIcon);
        cancelIcon = rootView.findViewById(R.id.cancelIcon);
        locationIcon = rootView.findViewById(R.id.locationIcon);
        shareIcon = rootView.findViewById(R.id.shareIcon);
        textSizeIcon = rootView.findViewById(R.id.textSizeIcon);
        upDownIcon = rootView.findViewById(R.id.upDownIcon);
        // Save and cancel icons get a translucent grey tint (alpha 156 of 255).
        saveIcon.setColorFilter(Color.argb(156, 200, 200,200));
        cancelIcon.setColorFilter(Color.argb(156, 200, 200,200));
        
        prefs = PreferenceManager.getDefaultSharedPreferences(
				getActivity().getApplicationContext());
        
    	editEnabled = prefs.getBoolean("ENABLELOGEDIT", false);
    	adjustTextSize = prefs.getBoolean("TEXTSIZEADJUSTING", false);
    	
        logId = getArguments().getLong("LogId");
        ongoingEventId = getArguments().getLong("OnGoingEvent");
        imageFileName = getArguments().getString("ImageFileName");
        description = getArguments().getString("Description");
        wptName = getArguments().getString("WptName");
        dateTime = getArguments().getString("DateTime");
        latitude = getArguments().getDouble("Latitude");
        longitude = getArguments().getDouble("Longitude");
        altitude = getArguments().getDouble("Altitude");
        // PREFERTEXTSIZE is kept in pixels and converted to sp, because setTextSize(float) takes
        // sp. For example, the default 24 px at scaledDensity 2.0 gives 12 sp.
        wptNameEdit.setTextSize(pixelsToSp(
        		prefs.getFloat("PREFERTEXTSIZE", 24.0F)));
        descriptionEdit.setTextSize(pixelsToSp(
        		prefs.getFloat("PREFERTEXTSIZE", 24.0F)));

        // First see if the image we want to view was set for this log
        if (imageFileName != null) {    
			// There are four outcomes. With no image name, the placeholder is set and the view
			// hidden. A missing file hides the view. A file that fails the image check hides it
			// with the placeholder. Otherwise the bitmap loads in the background. The name,
			// description and date-time are filled in every case.
			photoView.setVisibility(View.VISIBLE);
			// Check to see if the image file is where it should be
			imageFile = new File(getEventDirectory(ongoingEventId), imageFileName);
			if (imageFile.exists()) {
				photoView.setVisibility(View.VISIBLE);
				if (UtilityClass.isImageFileCheck(imageFile)) {
					try {
						// The task holds the ImageView only weakly. It is fetched back through the
						// drawable's weak reference, which still resolves because loadTask keeps
						// it strongly reachable in this scope.
						BitmapLoadTask loadTask = new BitmapLoadTask(photoView);
						LoadingDrawable loadingDrawable = new LoadingDrawable(loadTask);
						loadingDrawable.getTask().execute(imageFile);
					}
					catch (OutOfMemoryError e) {
						Log.e("TrekkingLogs", e.toString());
						Snackbar snackbar = Snackbar.make(
								getActivity().findViewById(android.R.id.content), 
								e.toString(), 
								Snackbar.LENGTH_LONG);
						snackbar.show();
					}
					descriptionEdit.setText(description);
					wptNameEdit.setText(wptName);
					dateTimeView.setText(dateTime);
				}
				else {
					photoView.setVisibility(View.GONE);
					descriptionEdit.setText(description);
					wptNameEdit.setText(wptName);
					dateTimeView.setText(dateTime);	
					photoView.setImageDrawable(
							ContextCompat.getDrawable(getActivity(), R.mipmap.album_big3));
				}
			}
			else {    	    		
				photoView.setVisibility(View.GONE);
				descriptionEdit.setText(description);
				wptNameEdit.setText(wptName);
				dateTimeView.setText(dateTime);
			}
		}
		else {
			descriptionEdit.setText(description);
			wptNameEdit.setText(wptName);
			dateTimeView.setText(dateTime);
			photoView.setImageDrawable(
					ContextCompat.getDrawable(getActivity(), R.mipmap.album_big3));
			photoView.setVisibility(View.GONE);
		}

        photoView.setOnClickListener(new PhotoClickListener(this));
        
        // Hide the location icon when the log has no coordinates
        if (latitude == 0.0 && longitude == 0.0) {
        	locationIcon.setEnabled(false);
        	locationIcon.setVisibility(View.INVISIBLE);
        }
        else {
        	locationIcon.setEnabled(true);
        	locationIcon.setVisibility(View.VISIBLE);
        	
        }
        
        locationIcon.setOnClickListener(new LocationClickListener(this));
        
        shareIcon.setOnClickListener(new ShareClickListener(this));
                
        editIcon.setOnClickListener(new EditClickListener(this));
        saveIcon.setOnClickListener(new SaveClickListener(this));
        cancelIcon.setOnClickListener(new LogCancelClickListener(this));
        textSizeIcon.setOnClickListener(new TextSizeClickListener(this));
        // A long press on the text-size icon is routed to a separate listener from its normal
        // click.
        textSizeIcon.setOnLongClickListener(new ArrowToggleListener(this));
        upDownIcon.setOnClickListener(new ArrowToggleClickListener(this));
        // Edit controls use INVISIBLE, which keeps their layout space. The text-size controls
        // below use GONE, which removes it.
        if (!editEnabled) {
        	saveIcon.setVisibility(View.INVISIBLE);
        	cancelIcon.setVisibility(View.INVISIBLE);
        	editIcon.setVisibility(View.INVISIBLE);
        }
        else {
        	saveIcon.setVisibility(View.VISIBLE);
        	cancelIcon.setVisibility(View.VISIBLE);
        	editIcon.setVisibility(View.VISIBLE);
        }
        if (adjustTextSize) {
        	textSizeIcon.setVisibility(View.VISIBLE);
        	upDownIcon.setVisibility(View.VISIBLE);
        }
        else {
        	textSizeIcon.setVisibility(View.GONE);
        	upDownIcon.setVisibility(View.GONE);
        }
        return rootView;
    }

    // Placeholder drawable holding a weak reference to its loading task
    static class LoadingDrawable extends ColorDrawable {
        private final WeakReference<BitmapLoadTask> taskRef;

        LoadingDrawable(BitmapLoadTask loadTask) {
            super(Color.GREEN);
            taskRef = new WeakReference<>(loadTask);
        }

        BitmapLoadTask getTask() {
            return taskRef.get();
        }
    }

    // Task for loading bitmap resources on background thread    
    private class BitmapLoadTask extends AsyncTask<File, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewRef;
        private BitmapFactory.Options decodeOptions;

        BitmapLoadTask(ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        protected void onPreExecute() {
        }
        
        @Override
        protected Bitmap doInBackground(File... file) {
        	// getActivity is null once the fragment is detached. The task then returns null, and
        	// onPostExecute leaves the view unchanged.
        	FragmentActivity activity = getActivity();
        	if (activity != null) {
				prefs = PreferenceManager.getDefaultSharedPreferences(
						activity.getApplicationContext());
				// IMAGERESOLUTION is stored as a string, with "768" as the default. The integer
				// division already truncates before rounding: 768 gives 256, and 1000 gives 333.
				int imageResolution = Integer.parseInt
						(prefs.getString("IMAGERESOLUTION", "768"));
				// Use a third of the preferred image resolution
				imageResolution = Math.round(imageResolution / 3);
				try {
					// Downsample the image to the requested size
					decodeOptions = new BitmapFactory.Options();
					// The sample size is derived from the image at this path so that the decoded
					// bitmap fits the square target.
					decodeOptions.inSampleSize = UtilityClass.
							calculateInSampleSize(imageResolution, imageResolution, file[0].getPath());
					return BitmapFactory.decodeFile(file[0].getPath(), decodeOptions);
				}
				catch (OutOfMemoryError e) {
					Log.e("TrekkingLogs", e.toString());
					return null;
				}
        	}
			return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The bitmap is applied only if the decode succeeded and the ImageView has not been
            // collected.
            if (imageViewRef != null && bitmap != null) {
                final ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }  
    }
    
    /**
     * Connects to the media scanner on construction and scans the one file once connected. When
     * the scan completes, it opens the returned URI with ACTION_VIEW. The callbacks arrive in that
     * order: connected, then scan completed.
     */
    public class SingleMediaScanner implements MediaScannerConnectionClient {

    	private MediaScannerConnection mMs;
    	private File mFile;

    	public SingleMediaScanner(Context context, File f) {
    		mFile = f;
    		mMs = new MediaScannerConnection(context, this);
    		mMs.connect();
    	}

    	public void onMediaScannerConnected() {
    	    mMs.scanFile(mFile.getAbsolutePath(), null);
    	}

    	public void onScanCompleted(String path, Uri uri) {
    	    Intent intent = new Intent(Intent.ACTION_VIEW);
    	    intent.setData(uri);
    	    try {
    	    	// The disconnect sits in finally so the scanner connection is released even when
    	    	// starting the viewer throws, for example when no activity handles the intent.
    	    	startActivity(intent);
    	    } finally {
    	    	mMs.disconnect();
    	    }
    	}
    }
    
    /**
     * Opens a LogsDBAdapter, updates the row and always closes the adapter. Exceptions are printed
     * and swallowed, so the caller gets no failure signal. The adapter takes the image name before
     * the name and the date-time last, which differs from this method's parameter order.
     */
    public void updateLog(long logId, long eventId, String name, String description,
    		String dateTime, double latitude, double longitude, double elevation, String fileImageName) {
    	LogsDBAdapter databaseHelper = new LogsDBAdapter(getActivity());
		databaseHelper.open();
		try {
			databaseHelper.updateLog(logId, eventId, fileImageName, name, description, latitude, longitude, 
					elevation, dateTime);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			databaseHelper.close();
		}
		
    }

	/**
	 * Divides by the display's scaledDensity, so 48 px at 3.0 gives 16 sp. Requires an attached
	 * activity.
	 */
	public float pixelsToSp(float px) {
	    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
	    return px / metrics.scaledDensity;
	}    

	// ACCESSORS used by SaveClickListener and LocationClickListener
	public static long getLogId(LogFragment fragment) {
		return fragment.logId;
	}

	public static String getDateTime(LogFragment fragment) {
		return fragment.dateTime;
	}

	public static double getLatitude(LogFragment fragment) {
		return fragment.latitude;
	}

	public static double getLongitude(LogFragment fragment) {
		return fragment.longitude;
	}

	public static double getAltitude(LogFragment fragment) {
		return fragment.altitude;
	}

	/**
	 * These setters change only the cached strings, not the EditTexts or the database.
	 */
	public static void setWptName(LogFragment fragment, String wptName) {
		fragment.wptName = wptName;
	}

	public static void setDescriptionText(LogFragment fragment, String description) {
		fragment.description = description;
	}
}
