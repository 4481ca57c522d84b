/*
 * Edits one trekking log entry of an event, or creates new entries from a camera shot, a single
 * gallery image or a whole folder of images. onCreate takes the mode and ids from saved state or
 * the launch extras, opens LogsDBAdapter and positions the shared logsCursor on the edited row;
 * loadLogFields then fills the form from the database or from the latest location fix. Listener
 * classes get the activity and act through its public fields and static accessors, while
 * onActivityResult handles picker and camera results by request code 22, 55 or 66. Location
 * updates start in onResume and are removed in onStop and onDestroy, where the adapter and cursor
 * are also closed.
 */
package com.minotor.trekkinglogs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.exifinterface.media.ExifInterface;
import androidx.preference.PreferenceManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.db.LogsDBAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.DateLabelClickListener;
import unnamed.ExpandToggleClickListener;
import unnamed.LogEditorLocationCallback;
import unnamed.LogFileScanClickListener;
import unnamed.NextClickListener;
import unnamed.PreviousLogClickListener;
import unnamed.SaveLogClickListener;

/**
 * The date and time picker fragment reports the user's choice back through onDateTimePicked, which
 * writes it into dateLabel for the next save.
 */
public class LogEditorActivity extends AppCompatActivity implements DateAndTimePickerDialogFragment.DateTimePickedListener {

    public Toolbar toolbar;
    public ProgressBar progressBar;
    public TextView progressMessage;      // shows the progress text while images are imported

    public EditText descriptionEdit;
    public EditText wptNameEdit;
    public TextView dateLabel;
    public EditText latitudeEdit;
    public EditText longitudeEdit;
    public EditText elevationEdit;
    public ImageButton nextButton;
    public ImageButton prevButton;
    public ImageView hideShowButton;
    public LinearLayout locationSection;
    /**
     * Extension appended to new picture names by createPictureFile, read from the IMAGEFORMAT
     * preference; loadPreferences falls back to ".png" and createPictureFile to ".jpg" when the
     * key is absent.
     */
    public String imageFormat;
    /**
     * File of the current log's picture, rebuilt from pictureName by loadLogFields and by the
     * share action and handed to listeners through getMediaFile.
     */
    public File pictureFile;
    /**
     * Last file built by createPictureFile; each camera or gallery result replaces it.
     */
    public File newPictureFile;
    /**
     * Event whose logs are shown; it selects both the rows in logsCursor and the folder from
     * getEventDirectory, so both change together.
     */
    public long eventId;
    /**
     * Bare file name inside the event folder, not a path; null means the log has no picture yet,
     * which blocks saving a new log while waypointWithPicture is set.
     */
    public String pictureName;
    /**
     * Set from the gallery entry's DISPLAY_NAME by readMediaStoreMetadata.
     */
    public String displayName;
    public Long logId;     //logId == null is adding new Log mode
    public LogsDBAdapter dbAdapter;
    public Cursor logsCursor;     //hold this eventId related logsCursor data
    public ImageView mediaImage;
    /**
     * Content URI for the picture being shared, built with FileProvider so other apps can read it
     * without direct file access.
     */
    public Uri shareUri;

    /**
     * Latest fix; null until one arrives, and while it is null the camera action refuses to start
     * and loadLogFields leaves the coordinate fields unchanged in new-log mode.
     */
    public Location currentLocation;
    public Location lastLocation;
    /**
     * Copy of currentLocation taken when the camera is opened, so the picture gets the position
     * where it was taken and not the one at the moment the result returns.
     */
    public Location imageLocation;

    /**
     * Passed with the location permission request so the permission result can be told apart.
     */
    public final int permissionRequestCode = 123;
    public boolean useGpsFix = true;
    public String placeholderText = "";
    /**
     * Working coordinates shared by loadLogFields, saveLog, the metadata readers and the status
     * dialog; each overwrites them, so their value depends on which ran last.
     */
    public double latitude = 21.9;
    public double longitude = 124.9;
    public double elevation = 0;
    public String logDateTime;
    /**
     * Capture time in milliseconds since the epoch, read from the gallery's DATE_TAKEN column and
     * turned into text by formatTimestamp.
     */
    public long dateTakenMillis;
    /**
     * True while adding logs: it hides the navigation buttons, shows the camera and batch menu
     * items, and makes a gallery pick insert a log at once instead of replacing the edited log's
     * picture.
     */
    public boolean newLogMode = true;
    public float accuracyThreshold = 100;

    // Location request settings
    public long locationIntervalMillis = 5000;                // update interval in ms
    /**
     * Lower bound on delivery spacing; with the 5000 ms interval, updates from other location
     * requests may still arrive this often.
     */
    public long fastestIntervalMillis = 16;           // fastest update interval in ms
    public float smallestDisplacement = 20;          //how many meters a user need to travel in order to get a location update

    public FusedLocationProviderClient locationClient;
    /**
     * Built once while the field initializers run, so it takes the interval, fastest interval and
     * displacement values declared above; those fields must stay declared before it, and changing
     * them later does not alter this request.
     */
    public final LocationRequest locationRequest = LocationRequest.create()
            .setInterval(locationIntervalMillis)
            .setFastestInterval(fastestIntervalMillis)
            .setSmallestDisplacement(smallestDisplacement)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    public SharedPreferences prefs;
    /**
     * Chooses the import rule in readExifMetadata: true logs every image, false only those with a
     * date and non-zero coordinates; saved to preferences by the menu actions.
     */
    public boolean batchPickImage = false;
    /**
     * When true, saveLog refuses to add a new log that has no picture.
     */
    public boolean waypointWithPicture = true;
    /**
     * When true, every successful save path closes the editor.
     */
    public boolean closeAfterSave = true;
    /**
     * Text shown as the fix time in the status dialog.
     */
    public String lastDateTime = "";
    public boolean expanded = true;     // matches the location section shown at start

    // Location update callback
    public LocationCallback locationCallback = new LogEditorLocationCallback(this);
    public FloatingActionButton saveButton;
    /**
     * Created once with the activity and reused each time the date label is clicked.
     */
    public DateAndTimePickerDialogFragment dateTimePicker = new DateAndTimePickerDialogFragment();

    // Check whether any activity can handle the given intent action
    public static boolean isIntentAvailable(Context context, String action) {
        // MATCH_DEFAULT_ONLY counts only activities that accept implicit intents in the default
        // category, the same ones startActivity could launch for this action.
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * These static accessors let the listener classes in another package read and change the
     * activity's state without holding their own copies.
     */
    public static boolean isExpanded(LogEditorActivity activity) {
        return activity.expanded;
    }

    public static void setExpanded(LogEditorActivity activity, boolean expanded) {
        activity.expanded = expanded;
    }

    public static View getExpandableView(LogEditorActivity activity) {
        return activity.locationSection;
    }

    public static ImageView getExpandIcon(LogEditorActivity activity) {
        return activity.hideShowButton;
    }

    public static File getMediaFile(LogEditorActivity activity) {
        return activity.pictureFile;
    }

    public static Cursor getCursor(LogEditorActivity activity) {
        return activity.logsCursor;
    }

    public static void setLogId(LogEditorActivity activity, Long id) {
        activity.logId = id;
    }

    /**
     * Re-reads the current log and refreshes the navigation buttons; listeners call it after
     * changing logId or moving logsCursor.
     */
    public static void refreshViews(LogEditorActivity activity) {
        activity.loadLogFields();
    }

    /**
     * Resolves a content URI to a file system path through the DATA column; the result stays null
     * when the query gives no cursor, the cursor has no row, or any exception is thrown.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        String result = null;
        try {
            cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    result = cursor.getString(idx);
                    cursor.moveToFirst();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is handled as a success, so a failed pick still
        // reaches the data checks below.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Camera result: without EXTRA_OUTPUT the camera returns only a small thumbnail in
                // the "data" extra, which is scaled, saved as a new picture and shown; the log
                // itself is stored later by saveLog.
                case 22:
                    Bitmap b;
                    try {
                        if (data != null) {
                            try {
                                Bundle extras = data.getExtras();
                                b = (Bitmap) extras.get("data");
                                // If createPictureFile returns null because storage is
                                // unavailable, the stream constructor throws and the catch below
                                // shows the failure message.
                                String picturePath = saveBitmapAsJpeg(b, createPictureFile());
                                pictureName = new File(picturePath).getName();
                                mediaImage.setImageBitmap(b);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG).show();
                            }
                        }
                        // Coordinates come from the fix copied when the camera was opened;
                        // elevation is only reset when there was no fix, otherwise it keeps its
                        // earlier value.
                        if (imageLocation != null) {
                            latitude = imageLocation.getLatitude();
                            longitude = imageLocation.getLongitude();
                        }else {
                            Log.i("TrekkingLogs", "Location not fixed!");
                            latitude = 0;
                            longitude = 0;
                            elevation = 0;
                        }
                    } catch(Exception ex) {
                        Log.e("TrekkingLogs", ex.toString());
                    }
                    break;
                // Gallery result: the whole image is decoded, then saved as a scaled JPEG in the
                // event folder, so the log never points at the gallery file itself.
                case 55 :
                    if (data != null) {
                        Uri imageUri = data.getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                            if (bitmap != null) {
                                String savedImagePath = saveBitmapAsJpeg(bitmap, createPictureFile());
                                // In new-log mode the log is inserted at once with the image's own
                                // metadata and the editor closes, so the form fields play no part
                                // here.
                                if (newLogMode) {
                                    String pictureFileName = new File(savedImagePath).getName();
                                    // Overwrites latitude, longitude and dateTakenMillis from the
                                    // media store row; if no row is found the values from earlier
                                    // stay, and elevation is stored as 0.
                                    readMediaStoreMetadata(this, imageUri);
                                    // create new log
                                    insertNewLog(eventId, pictureFileName, latitude, longitude, 0, formatTimestamp(dateTakenMillis));
                                    finish();
                                }else {
                                    // remove previous image file, if the log has one
                                    if (pictureName != null) {
                                        File f = new File(getEventDirectory(eventId), pictureName);
                                        f.delete();
                                    }
                                    // update to new saved image
                                    pictureName = new File(savedImagePath).getName();
                                    mediaImage.setImageBitmap(bitmap);

                                    // The whole form is written back here, as saveLog does,
                                    // because the new picture name must be stored even if the user
                                    // never presses save.
                                    String description = descriptionEdit.getText().toString();
                                    String wptName = wptNameEdit.getText().toString();
                                    // Getting user input
                                    latitude = latitudeEdit.getText() != null && !latitudeEdit.getText().toString().isEmpty() ?
                                            parseLocalNumber(latitudeEdit.getText().toString()) : 0.0;
                                    longitude = longitudeEdit.getText() != null && !longitudeEdit.getText().toString().isEmpty() ?
                                            parseLocalNumber(longitudeEdit.getText().toString()) : 0.0;
                                    elevation = elevationEdit.getText() != null && !elevationEdit.getText().toString().isEmpty() ?
                                            parseLocalNumber(elevationEdit.getText().toString()) : 0.0;
                                    // The label text goes to the database unchanged, so it must
                                    // keep the yyyy-MM-dd HH:mm:ss form that formatNow and
                                    // onDateTimePicked produce.
                                    String datetime = dateLabel.getText().toString();

                                    try {
                                        dbAdapter.updateLog(logId, eventId, pictureName, wptName, description, latitude, longitude, elevation, datetime);
                                    } catch(SQLException ex) {
                                        ex.printStackTrace();
                                    }
                                    if (closeAfterSave) { // close after "Save and Continue"
                                        finish();
                                    }
                                }
                            }else {
                                Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG).show();
                        }
                    }else {
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG).show();
                    }
                    break;
                // Folder result: the tree URI is wrapped as a DocumentFile and imported off the
                // main thread; ImportImagesTask closes the editor when it finishes.
                case 66 :
                    if (data != null) {
                        DocumentFile pickedDir = DocumentFile.fromTreeUri(this, data.getData());
                        new ImportImagesTask().execute(pickedDir);
                    }
                default:
                    break;
            }
        }else {
            // A cancelled camera or picker only shows a message; no field or file is changed.
            Log.e("TrekkingLogs", "Cancelled!");
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.cancel), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_editor_main);

        descriptionEdit = findViewById(R.id.description);
        wptNameEdit = findViewById(R.id.wptName);
        dateLabel = findViewById(R.id.date_label);
        latitudeEdit = findViewById(R.id.lat_value);
        longitudeEdit = findViewById(R.id.lng_value);
        elevationEdit = findViewById(R.id.ele_value);
        mediaImage = findViewById(R.id.mediaFile);
        nextButton = findViewById(R.id.nextButton);
        prevButton = findViewById(R.id.prevButton);
        hideShowButton = findViewById(R.id.hideShowBtn);
        locationSection = findViewById(R.id.locationSection);
        saveButton = findViewById(R.id.fab_save);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        progressMessage = findViewById(R.id.progress_msg);
        progressMessage.setVisibility(View.GONE);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.log_editor);
        // setSupportActionBar has just installed the toolbar, so the action bar exists here and
        // the up arrow leads to the home case in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // size the image view to the smaller screen dimension minus a margin
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // 360 pixels are taken off each side; on a 1080 by 2340 screen this gives 720 and 1980,
        // and the smaller value 720 becomes both width and height, keeping the view square.
        long screenWidth = Math.round((metrics.widthPixels - 360));
        long screenHeight = Math.round((metrics.heightPixels - 360));

        long dims = screenWidth < screenHeight ? screenWidth : screenHeight;
        mediaImage.getLayoutParams().height = (int)dims;
        mediaImage.getLayoutParams().width = (int)dims;


        // A restored id takes precedence, and in that case the launch extras below are not read at
        // all; the event and the mode are restored with it.
        if (savedInstanceState != null) {
            // The id is stored as a Serializable Long so that a null, meaning no log saved yet,
            // survives; getLong would turn it into 0.
            logId = savedInstanceState.getSerializable("_id") != null ? (Long) savedInstanceState.getSerializable("_id") : null;
            eventId = savedInstanceState.getLong("EVENTID");
            newLogMode = savedInstanceState.getBoolean("NEWLOGMODE", true);
        }

        dbAdapter = new LogsDBAdapter(this);
        dbAdapter.open();

        // intialize call to populate _id etc..

        if (logId == null) {
            // "Edit" takes both the log id and the event id from the launch intent; "New" takes
            // only the event id, leaving logId null until the first save.
            Bundle extras = getIntent().getExtras();
            if (extras != null ) {
                if (extras.getString("NEWOREDITFLAG").equals("Edit")) {
                    logId = extras.getLong("_id");
                    eventId = extras.getLong("EVENTID");
                    newLogMode = false;
                }else if (extras.getString("NEWOREDITFLAG").equals("New")){
                    eventId = extras.getLong("EVENTID");
                    newLogMode = true;
                }
            }
            // bypassing navigation buttons for new log addition
            nextButton.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.INVISIBLE);
        }

        // Stays 0 in new-log mode, where the cursor is not positioned at all.
        int logPosition = 0;
        // Holds every log of the event for the whole activity lifetime; loadLogFields reads
        // isFirst and isLast on it to show the previous and next buttons, and the navigation
        // listeners move it.
        logsCursor = dbAdapter.getLogsOfEvent(eventId);
        if (logsCursor.getCount() > 0) {
            // move the cursor to the log being edited, or to the first one if it is not found
            if (!newLogMode) {
                logsCursor.moveToFirst();
                // If logId is not in this event's rows, the position stays 0 and the cursor lands on the
                // first row.
                for (int i = 0; i < logsCursor.getCount(); i++) {
                    // Compares each row's _id with the edited id; logId is non-null here because
                    // edit mode always sets it from the extras or the saved state.
                    if (logsCursor.getLong(logsCursor.getColumnIndexOrThrow("_id")) == logId) {
                        logPosition = i;
                        break;
                    }
                    logsCursor.moveToNext();
                }
                logsCursor.moveToPosition(logPosition);
            }
        }

        // Obtain the shared Preferences.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // setDefaultValues with false writes the preference XML defaults only on the first run, so
        // values the user changed are kept.
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        // Obtain the fused location client
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        loadPreferences();      // load image format from preference settings and flag for waypoint specific fields
        loadLogFields();        // populate GUI fields from instance DB

        // A null folder occurs only before Android Q when shared storage is not mounted; picture
        // files cannot be created or loaded then.
        if (getEventDirectory(eventId) == null) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
        }

        // Set onClick events at last step to ensure fields are initialized
        mediaImage.setOnClickListener(new LogFileScanClickListener(this));
        // Listeners are attached only after the fields, cursor and preferences they read have been
        // set up.
        hideShowButton.setOnClickListener(new ExpandToggleClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        prevButton.setOnClickListener(new PreviousLogClickListener(this));
        saveButton.setOnClickListener(new SaveLogClickListener(this));
        dateLabel.setOnClickListener(new DateLabelClickListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.logeditor_menu, menu);
        return true;
    }

    @Override
    public void onDateTimePicked(String selectedDate, String selectedTime) {
        // Seconds are fixed at zero so the label has the same HH:mm:ss tail as the timestamps
        // written by formatNow.
        dateLabel.setText(selectedDate + " " + selectedTime + ":00");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both are checked for null because onDestroy may run after a failure in onCreate left
        // them unset.
        if(dbAdapter != null) {
            dbAdapter.close();
        }
        if(logsCursor != null) {
            logsCursor.close();
        }
        stopLocationUpdates();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                try {
                    finish();
                } catch (Exception ex) {
                    Log.e("TrekkingLogs", ex.toString());
                }
                return true;
            case R.id.locationstatus:
                try {
                    showLocationStatus();
                } catch (Exception ex) {
                    Log.e("TrekkingLogs", ex.toString());
                }
                return true;
            // Batch import creates new logs, so it is refused in edit mode; the preference is
            // stored too because loadPreferences reads BATCHPICKIMAGE again on a later onCreate.
            case R.id.pickImageBatch :
                if (newLogMode) {
                    // Stored before the folder picker opens, together with the field the import
                    // reads.
                    batchPickImage = true;
                    prefs.edit().putBoolean("BATCHPICKIMAGE", true).apply();
                    // Open a document tree picking dialog to grab a whole folder
                    Intent openDocumentTreeIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(openDocumentTreeIntent , 66);
                }else {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.is_edit_mode), Snackbar.LENGTH_LONG).show();
                }
                return true;
            case R.id.pickImageSingle :
                // A single pick switches readExifMetadata back to the stricter rule and stores
                // that choice for later launches.
                batchPickImage = false;
                prefs.edit().putBoolean("BATCHPICKIMAGE", false).apply();
                // Pick an image from the gallery (single file)
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Setting the image MIME type limits the picker to images; the result returns with
                // request code 55.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 55);
                return true;
            case R.id.camera:
                // The camera is allowed only in new-log mode and only after a fix exists, so
                // result 22 always has imageLocation to read coordinates from.
                if (newLogMode) {
                    try {
                        if (currentLocation != null) {
                            imageLocation = currentLocation;
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePictureIntent, 22);
                        }else {
                            Log.i("TrekkingLogs", getResources().getString(R.string.no_fixed_location));
                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_fixed_location), Snackbar.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Log.e("TrekkingLogs", ex.toString());
                    }
                }else {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.is_edit_mode), Snackbar.LENGTH_LONG).show();
                }
                return true;
            case R.id.share_logs :
                try {
                    // With no picture name the File constructor throws a NullPointerException,
                    // which the catch below only logs, so nothing is shared.
                    pictureFile = new File(getEventDirectory(eventId), pictureName);
                    // The authority string must match the FileProvider declared for this app,
                    // otherwise getUriForFile throws and the share is abandoned.
                    shareUri = FileProvider.getUriForFile(LogEditorActivity.this, "com.minotor.trekkinglogs.provider", pictureFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // A MIME type is set only for image or video files; any other file is sent
                    // without one.
                    if (UtilityClass.isImageFileCheck(pictureFile)) {
                        shareIntent.setType("image/*");
                    }else if (UtilityClass.isVideoFileCheck(pictureFile)) {
                        shareIntent.setType("video/*");
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    // The read and write grants let the chosen receiving app open the content URI
                    // for the duration of that share.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
                } catch (Exception ex) {
                    Log.e("TrekkingLogs", ex.toString());
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // hide menu items for importing images
        MenuItem batchItem = menu.findItem(R.id.pickImageBatch);
        MenuItem cameraItem = menu.findItem(R.id.camera);
        // Camera and batch import only create logs, so they are hidden in edit mode; single pick
        // stays because in edit mode it replaces the picture.
        if (newLogMode) {
            batchItem.setVisible(true);
            cameraItem.setVisible(true);
        } else {
            batchItem.setVisible(false);
            cameraItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after any activity result, so in new-log mode a current fix refills the coordinate
        // fields and the date label, replacing values a camera result has just set.
        loadLogFields();
        startLocationUpdates();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save the log id, its event and the mode
        outState.putSerializable("_id", logId);
        outState.putLong("EVENTID", eventId);
        outState.putBoolean("NEWLOGMODE", newLogMode);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop receiving location updates
        stopLocationUpdates();
    }

    //region Location Fix Update Methods

    /**
     * Requests location updates when both the fine and the coarse location permissions are
     * granted, otherwise asks the user for them.
     */
    public void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Called from onResume on the main thread, so Looper.myLooper delivers the callbacks
            // on the main thread, where they may touch views.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        }else {
            // Both permissions are requested together; updates are not started here, only on a
            // later call after they have been granted.
            requestLocationPermissions();
        }
    }

    public void stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback);
    }

    //endregion

    //region Various Utilities

    public final void requestLocationPermissions() {
        // The same request code identifies the answer whichever of the two permissions was
        // missing.
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, permissionRequestCode);
    }

    /**
     * Builds a new dialog on every call from the current fix; it does not change while open.
     */
    public final void showLocationStatus() {
        // Setup the custom dialog view
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(this.getResources().getString(R.string.location_status));
        dialog.setContentView(R.layout.location_status_dialog);

        TextView locationStatus = dialog.findViewById(R.id.locationStatus);
        TextView dateTimeString = dialog.findViewById(R.id.date_time_string);
        TextView locationAccuracy = dialog.findViewById(R.id.locationAccuracy);
        TextView latitude_value = dialog.findViewById(R.id.latitude);
        TextView longitude_value = dialog.findViewById(R.id.longitude);
        TextView elevation_value = dialog.findViewById(R.id.elevation);

        if (currentLocation != null) {
            locationStatus.setText(this.getResources().getString(R.string.fixed));
            dateTimeString.setText(lastDateTime);
            // Copies the fix into the shared coordinate fields as a side effect; the form text is
            // not changed, and saveLog reads the form, not these fields.
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            elevation = currentLocation.getAltitude();
            float accuracy = currentLocation.getAccuracy();
            latitude_value.setText(getString(R.string.two_string3, this.getString(R.string.latitude), String.format(Locale.getDefault(), "%.6f", latitude)));
            longitude_value.setText(getString(R.string.two_string3, this.getString(R.string.longitude), String.format(Locale.getDefault(), "%.6f", longitude)));
            elevation_value.setText(getString(R.string.two_string3, this.getString(R.string.elevation), String.format(Locale.getDefault(), "%.1f", elevation)));
            // Location accuracy is the estimated radius in meters, shown unformatted.
            locationAccuracy.setText(getString(R.string.two_string3, this.getString(R.string.locAccuracy), String.valueOf(accuracy)));
        }else {
            locationStatus.setText(this.getResources().getString(R.string.not_fixed));
        }
        dialog.show();
    }

    public final void loadPreferences() {
        // Read once in onCreate; saveLog and createPictureFile read their own keys again, so
        // changes made in settings still take effect there.
        imageFormat = prefs.getString("IMAGEFORMAT", ".png");
        waypointWithPicture = prefs.getBoolean("WAYPOINTWITHPICTURE", true);
        batchPickImage = prefs.getBoolean("BATCHPICKIMAGE", false);
        closeAfterSave = prefs.getBoolean("CLOSEEDITORAFTERSAVED", true);
    }

    public final void loadLogFields() {
        Cursor logRow = null;
        // Edit branch: needs both an id and edit mode, so a log just inserted in new-log mode is
        // not reloaded into the form.
        if(logId != null && !newLogMode) {    // edit existing log
            try {
                logRow = dbAdapter.getLog(logId);
                if(logRow != null) {
                    if (logRow.moveToFirst()) {
                        // The event id is taken from the row itself, so the folder used for the
                        // picture is always the log's own event.
                        eventId = logRow.getLong(logRow.getColumnIndexOrThrow("eventid"));
                        descriptionEdit.setText(logRow.getString(logRow.getColumnIndexOrThrow("description")));
                        pictureName = logRow.getString(logRow.getColumnIndexOrThrow("picture"));
                        wptNameEdit.setText(logRow.getString(logRow.getColumnIndexOrThrow("name")));
                        latitude = logRow.getDouble(logRow.getColumnIndexOrThrow("lat"));
                        longitude = logRow.getDouble(logRow.getColumnIndexOrThrow("lng"));
                        elevation = logRow.getDouble(logRow.getColumnIndexOrThrow("ele"));
                        logDateTime = logRow.getString(logRow.getColumnIndexOrThrow("datetime"));
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            finally {
                if (logRow != null) {
                    logRow.close();
                }
            }

            // Written in the device locale, for example 47,500000 where the comma is the decimal
            // separator; saveLog reads them back through parseLocalNumber.
            latitudeEdit.setText(String.format(Locale.getDefault(), "%.6f", latitude));
            longitudeEdit.setText(String.format(Locale.getDefault(), "%.6f", longitude));
            elevationEdit.setText(String.format(Locale.getDefault(), "%.1f", elevation));
            dateLabel.setText(logDateTime);
            if (pictureName != null) {
                pictureFile = new File(getEventDirectory(eventId), pictureName);
                // Falls back to 240 here while saveBitmapAsJpeg and loadScaledBitmap fall back to
                // 480 when IMAGERESOLUTION is missing; a stored non-numeric value makes parseInt
                // throw.
                int targetSize = Integer.parseInt(prefs.getString("IMAGERESOLUTION", "240"));
                if(UtilityClass.isImageFileCheck(pictureFile) && pictureFile.exists()) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = UtilityClass.calculateInSampleSize(targetSize, targetSize, pictureFile.getPath());
                    // loadScaledBitmap does its own subsampled decode of the same file, so only
                    // the existence and type checks above matter for this call.
                    mediaImage.setImageBitmap(loadScaledBitmap(getEventDirectory(eventId), pictureName));
                }
            }

            // look for next and previous button availability
            if (logsCursor.isFirst()) {
                prevButton.setVisibility(View.INVISIBLE);
            }else {
                prevButton.setVisibility(View.VISIBLE);
            }

            if (logsCursor.isLast()) {
                nextButton.setVisibility(View.INVISIBLE);
            }else {
                nextButton.setVisibility(View.VISIBLE);
            }

        }else if(newLogMode) {
            // Without a fix nothing is written, so the fields keep whatever they last showed,
            // including an empty date label.
            if (currentLocation != null) {
                latitude = currentLocation.getLatitude();
                longitude = currentLocation.getLongitude();
                elevation = currentLocation.getAltitude();
                latitudeEdit.setText(String.format(Locale.getDefault(), "%.6f", latitude));
                longitudeEdit.setText(String.format(Locale.getDefault(), "%.6f", longitude));
                dateLabel.setText(formatNow());
                elevationEdit.setText(String.format(Locale.getDefault(), "%.1f", elevation));
            }
        }
    }


    public final void saveLog() {
        // Read again at save time so a change made in settings while the editor was open is
        // applied.
        waypointWithPicture = prefs.getBoolean("WAYPOINTWITHPICTURE", true);
        // Getting user input
        String description = descriptionEdit.getText().toString();
        String wptName = wptNameEdit.getText().toString();

        //saved already, update previous edit
        if (logId != null) {   // update previous edit
            // Getting user input
            String datetime = dateLabel.getText().toString();
            latitude = latitudeEdit.getText() != null && !latitudeEdit.getText().toString().isEmpty() ?
                    parseLocalNumber(latitudeEdit.getText().toString()) : 0.0;
            longitude = longitudeEdit.getText() != null && !longitudeEdit.getText().toString().isEmpty() ?
                    parseLocalNumber(longitudeEdit.getText().toString()) : 0.0;
            elevation = elevationEdit.getText() != null && !elevationEdit.getText().toString().isEmpty() ?
                    parseLocalNumber(elevationEdit.getText().toString()) : 0.0;

            try {
                dbAdapter.updateLog(logId, eventId, pictureName, wptName, description, latitude, longitude, elevation, datetime);
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.updated), Snackbar.LENGTH_LONG).show();
            } catch(SQLException ex) {
                ex.printStackTrace();
            }
            if (closeAfterSave) { // close after "Save and Continue"
                finish();
            }

        }else { // Add new Log
            // if the name field is empty, then cannot proceed with entry save
            if ((wptName.length() == 0)) {
                Log.i("TrekkingLogs", "Picture/Description?");
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.unfilled_field), Snackbar.LENGTH_LONG).show();
                return;
            }

            // Only new logs are checked; an existing log is updated even when it has no picture.
            if (waypointWithPicture) {
                if (pictureName == null) {
                    Log.i("TrekkingLogs", "Picture/Description?");
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_picture), Snackbar.LENGTH_LONG).show();
                    return;
                }
            }

            String datetime = dateLabel.getText().toString();
            latitude = latitudeEdit.getText() != null && !latitudeEdit.getText().toString().isEmpty() ?
                    parseLocalNumber(latitudeEdit.getText().toString()) : 0.0;
            longitude = longitudeEdit.getText() != null && !longitudeEdit.getText().toString().isEmpty() ?
                    parseLocalNumber(longitudeEdit.getText().toString()) : 0.0;
            elevation = elevationEdit.getText() != null && !elevationEdit.getText().toString().isEmpty() ?
                    parseLocalNumber(elevationEdit.getText().toString()) : 0.0;

            try {
                // The returned id is kept so later saves become updates; if the insert throws,
                // logId keeps its old value and the error text is shown.
                logId = dbAdapter.insertLog(eventId, pictureName, wptName, description, latitude, longitude, elevation, datetime);
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.saved), Snackbar.LENGTH_LONG).show();
            }catch(SQLException ex) {
                ex.printStackTrace();
                Snackbar.make(findViewById(android.R.id.content), ex.toString(), Snackbar.LENGTH_LONG).show();
            }
            // Closing happens even when the insert failed, since the catch above does not return.
            if (closeAfterSave) { // close after "Save and Continue"
                finish();
            }
        }
    }

    public final String saveBitmapAsJpeg(Bitmap bitmap, File outputFile) {
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            // The preferred size is passed as both width and height bounds, with 480 when
            // IMAGERESOLUTION is missing.
            String imageResolution = prefs.getString("IMAGERESOLUTION", "480");
            int targetSize = Integer.parseInt(imageResolution);
            bitmap = UtilityClass.scaleBitmapAndKeepAspectRatio(bitmap, targetSize, targetSize);
            // Always written as JPEG at quality 90, replacing any existing content of outputFile.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // update Gallery Picture Database of Media Scanner Service
            MediaScannerConnection.scanFile(this, new String[] { outputFile.getPath() }, new String[] { "image/jpeg" }, null);
            Log.d("TAG", "File Saved::--->" + outputFile.getAbsolutePath());
            return outputFile.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public final File createPictureFile() {
        imageFormat = prefs.getString("IMAGEFORMAT", ".jpg");
        if ((getEventDirectory(eventId) != null) && (getEventDirectory(eventId).exists())) {
            Locale loc = Locale.getDefault();
            // Names have one-second resolution: a shot at 14:05:09 gets a name ending in 140509
            // before the extension, and two pictures in the same second get the same file.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", loc).format(new Date());
            String imageFileName = "Pic_" + timeStamp + imageFormat;
            newPictureFile = new File(getEventDirectory(eventId), imageFileName);
            return newPictureFile;
        }

        // Null when the event folder is missing; callers pass this straight to saveBitmapAsJpeg.
        return null;
    }

    /**
     * Android Q and later use the app-specific external directory, which needs no storage
     * permission. Older versions use the shared external storage root, but only while it is
     * mounted, and return null otherwise. Each event gets its own folder, for example
     * ".../com.minotor.trekkinglogs/event7" for event id 7.
     */
    public final File getEventDirectory(long eventId){
        //Create the directory or get the directory if already exists
        //The directory is different for different event
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // mkdirs failures are not reported; the caller only learns of them when writing into
            // the folder fails.
            File targetDir = new File(getExternalFilesDir(null) + "/com.minotor.trekkinglogs" + "/event" + String.valueOf(eventId));
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            return targetDir;
        }else if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File f = new File(Environment.getExternalStorageDirectory() + "/com.minotor.trekkinglogs" + "/event" + String.valueOf(eventId));
            if (!f.exists()) {
                f.mkdirs();
            }
            return f;
        } else {
            return null;
        }
    }

    /** Scans a single file into the media store and opens it once the scan has completed */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        /**
         * Connection owned by this scanner; it is opened in the constructor and closed in
         * onScanCompleted.
         */
        public MediaScannerConnection mMs;
        public File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            // connect is asynchronous, so the scan starts only in onMediaScannerConnected and the
            // file is opened only after onScanCompleted.
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                // The finally disconnects the scanner even when no activity can open the scanned
                // URI and startActivity throws.
                startActivity(intent);
            } finally {
                mMs.disconnect();
            }
        }
    }

    public final String formatNow(){
        // Format the current date time in the pattern of yyyy-MM-dd HH:mm:ss
        Date now = new Date();
        Locale locale = null;
        // Uses the first locale of the app configuration, the same choice as formatTimestamp, so
        // both produce the same style of text for the database.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        }else {
            locale = getResources().getConfiguration().locale;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        return dateFormat.format(now);
    }

    public final String formatTimestamp(long timestamp){
        // Format the timestamp in the pattern of yyyy-MM-dd HH:mm:ss
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        }else {
            locale = getResources().getConfiguration().locale;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        // The milliseconds are shown in the device's default time zone; a timestamp of 0, left
        // when no DATE_TAKEN was read, gives the epoch start.
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Reads a number field, which the keyboard types with a decimal point and loadLogFields writes
     * in the device locale, so "47.5" reads 47.5 and, where the comma is the decimal separator,
     * "23,470000" reads 23.47. Text that is no number throws NumberFormatException.
     */
    public static double parseLocalNumber(String text) {
        return Double.parseDouble(text.replace(',', '.'));
    }

    public final Bitmap loadScaledBitmap(File dir, String fileName){
        // get the scaledBitmap based on preferences
        File f = new File(dir, fileName) ;
        // prefs is reassigned here so this method also works when called before onCreate has set
        // it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        final BitmapFactory.Options options = new BitmapFactory.Options();
        String imageResolution = prefs.getString("IMAGERESOLUTION", "480");
        int targetSize = Integer.parseInt(imageResolution);

        // The first decode with inJustDecodeBounds returns no bitmap, so the result stays null
        // unless the second decode below runs.
        options.inJustDecodeBounds = true;
        // The sample size is computed from the file's own dimensions, so the decoded bitmap is
        // near the preferred size without loading the full image.
        options.inSampleSize = UtilityClass.calculateInSampleSize(targetSize, targetSize, f.getAbsolutePath());

        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        options.inJustDecodeBounds = false;

        try {             // check if image file is valid & exists
            // Returns null for a missing or non-image file, and also when decoding runs out of
            // memory.
            if (f.exists() && UtilityClass.isImageFileCheck(f)) {
                bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
            }
        } catch (OutOfMemoryError oom) {
            Log.e("TrekkingLogs", oom.toString());
        }

        return bitmap;
    }


    /**
     * Reads gallery metadata for a picked image into displayName, latitude, longitude and
     * dateTakenMillis; with no row, each keeps its earlier value.
     */
    public final void readMediaStoreMetadata(Context context, Uri uri) {
        Cursor cursor = null;

        try {
            final String[] projection = new String[] {
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.LATITUDE,
                    MediaStore.Images.ImageColumns.LONGITUDE,
                    MediaStore.Images.ImageColumns.DATE_TAKEN
            };

            cursor = context.getContentResolver().query(
                    uri,
                    projection,
                    null,
                    null,
                    null);

            // Only the first row is read, since a single item URI matches one row.
            if (cursor != null && cursor.moveToFirst()) {
                final int displayColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                cursor.moveToFirst();
                displayName = cursor.getString(displayColumn);

                final int latColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LATITUDE);
                cursor.moveToFirst();
                latitude = cursor.getDouble(latColumn);

                final int lngColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LONGITUDE);
                cursor.moveToFirst();
                longitude = cursor.getDouble(lngColumn);

                final int dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);
                cursor.moveToFirst();
                // DATE_TAKEN is in milliseconds since the epoch, which formatTimestamp expects.
                dateTakenMillis = cursor.getLong(dateTakenColumn);

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Inserts a log for an imported image from its EXIF data; the locals shadow the activity
     * fields of the same names, so the form's coordinates are not changed.
     */
    public final void readExifMetadata(File file) {
        String datetime = null;
        double latitude = 0.0;
        double longitude = 0.0;
        double altitude = 0.0;

        try {
            ExifInterface ei = new ExifInterface(file.getAbsolutePath());
            // EXIF stores this attribute as yyyy:MM:dd HH:mm:ss, which parseExifDate turns into
            // the stored pattern.
            datetime = ei.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            datetime = parseExifDate(datetime);
            // The argument is returned when the image has no altitude tag.
            altitude = ei.getAltitude(0.0);
            double[] latlong = ei.getLatLong();
            // images without GPS data keep 0.0 coordinates
            if (latlong != null) {
                // getLatLong returns latitude first and longitude second.
                latitude = Double.parseDouble(String.valueOf(latlong[0]));
                longitude = Double.parseDouble(String.valueOf(latlong[1]));
            }

            // In batch mode every image gets a log, falling back to the current time when there is
            // no date.
            if (batchPickImage) {
                if (datetime != null) {
                    insertNewLog(eventId, file.getName(), latitude, longitude, altitude, datetime);
                }else { // use current date time instead since no datetime field in exif to extract
                    String now = formatNow();
                    insertNewLog(eventId, file.getName(), latitude, longitude, altitude, now);
                }
            }else {
                // The single-file rule keeps only images with a date and both coordinates
                // non-zero, so a position exactly on the equator or the prime meridian is not
                // logged.
                if ((datetime != null) && (latitude != 0) && (longitude != 0)) {
                    insertNewLog(eventId, file.getName(), latitude, longitude, altitude, datetime);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void insertNewLog(long eventId, String pictureName, double latitude, double longitude, double altitude, String datetime) {
        try {
            // The picture file name is also used as the waypoint name and the description, and the
            // new id replaces logId.
            logId = dbAdapter.insertLog(eventId, pictureName, pictureName, pictureName, latitude, longitude, altitude, datetime);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    // Converts an EXIF date to yyyy-MM-dd HH:mm:ss; falls back to the current time when it is missing or unparsable
    public final String parseExifDate(String datetime) {
        // The date part uses colons in EXIF and dashes in the stored form, while the time part is
        // the same in both patterns.
        SimpleDateFormat exifFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Date date = new Date();
        if (datetime != null) {
            try {
                // A failed parse leaves date at the current time, so the method never returns
                // null.
                date = exifFormat.parse(datetime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date != null ? storedFormat.format(date) : null;   //returns new datetime format
    }

    public final void copyDocumentFile(DocumentFile docFile, File targetFile) throws IOException{
        InputStream is = null;
        OutputStream os = null;

        try {
            is = getContentResolver().openInputStream(docFile.getUri());
            os = new FileOutputStream(targetFile);
            // Copies in 1 KiB chunks until read returns no more bytes.
            byte[] buffer = new byte[1024];
            int bytesRead;

            try {
                while((bytesRead = is.read(buffer)) > 0) {
                    os.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The output stream is closed here and the input stream in the outer finally, so
                // both are released even when the copy stops part way.
                os.close();
            }
        } catch (FileNotFoundException e) {
            // A source or target that cannot be opened is only logged, so the caller carries on
            // with a target file that may not exist.
            e.printStackTrace();
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    // AsyncTask subclass to import contents from each individual image file
    private class ImportImagesTask extends AsyncTask <DocumentFile, Void, Void>{

        @Override
        public Void doInBackground(DocumentFile... dirs) {
            // Only the first argument is used, and only when it is a directory; files in
            // subfolders are not visited.
            if (dirs[0].isDirectory()) {
                DocumentFile[] files = dirs[0].listFiles();
                for(DocumentFile file : files) {
                    Log.d("TrekkingLogs", "Found file " + file.getName() + " with size " + file.length());
                    // Each accepted file is copied, logged and recompressed in turn; files with
                    // the same name overwrite each other in the event folder.
                    if (file.isFile() && UtilityClass.isImageFileCheck(file)) {
                        try {
                            // Import the images/files
                            File targetFile = new File(getEventDirectory(eventId), file.getName());
                            // EXIF must be read from this exact copy before the recompression
                            // below, because Bitmap.compress writes no EXIF data.
                            copyDocumentFile(file, targetFile);    // copy the file into the event directory
                            // read the EXIF metadata of the copied file and insert a log for it
                            readExifMetadata(targetFile);
                            // decode the copied image; one that does not decode, or was not copied,
                            // is left as it is
                            Bitmap bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath());
                            if (bitmap != null)
                                saveBitmapAsJpeg(bitmap, targetFile);   // recompress and overwrite the copied file
                        }catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Void result; progress is not published, so the spinner simply runs until
            // onPostExecute.
            return null;
        }

        @Override
        public void onPreExecute() {
            // Show ProgressBar task in action
            progressBar.setVisibility(View.VISIBLE);
            // Runs on the main thread before doInBackground starts, so the progress views are
            // visible during the whole import.
            progressMessage.setVisibility(View.VISIBLE);
            progressMessage.setText(getString(R.string.images_processing));

        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs on the main thread after all files have been handled, then closes the editor
            // whether or not any image was imported.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            progressMessage.setVisibility(View.GONE);
            finish();   //close onSuccess
        }
    }

}
