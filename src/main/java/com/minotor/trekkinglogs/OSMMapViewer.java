/*
 * Shows an osmdroid map for one event, where the user attaches photo logs to places, records a GPS
 * track, exports it to GPX and loads GPX files back onto the map. Settings live in shared
 * preferences; loadPreferences copies them into fields and into the single LocationRequest, and
 * lifecycle callbacks and menu actions re-read them. Camera and gallery results arrive in
 * onActivityResult. There saveBitmap writes a scaled JPEG into the event folder, and either
 * LogsDBAdapter stores a log at once or the fields pictureName, photoLocation, photoTaken,
 * imagePicked and logReady hold the pending log until the save menu item. GPX files are decoded on
 * AsyncTask worker threads, and the results are drawn on the UI thread as red polylines, split at
 * large gaps, plus markers.
 */
package com.minotor.trekkinglogs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.db.LogsDBAdapter;
import com.minotor.trekkinglogs.db.TrkpointDBAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import unnamed.LoadGpxClickListener;
import unnamed.WaypointSaveClickListener;
import unnamed.ClearTracksOkClickListener;
import unnamed.ClearTracksCancelClickListener;
import unnamed.GpxNameOkClickListener;
import unnamed.GpxNameCancelClickListener;
import unnamed.NewWaypointClickListener;
import unnamed.MyLocationClickListener;
import unnamed.CompassClickListener;
import unnamed.DelayedCenterRunnable;
import unnamed.DelayedNoCoordsRunnable;
import unnamed.DelayedStartRunnable;
import unnamed.MapEventsListener;
import unnamed.LocationCallbackImpl;
import unnamed.LoadGpxCancelClickListener;

/**
 * Implements the GPX file dialog's listener, so a chosen file name comes back through
 * onGpxFileSelected and is loaded from the GPX directory.
 */
public class OSMMapViewer extends AppCompatActivity implements GpxFilesRecyclerViewDialogFragment.GpxFileSelectedListener {

    private final String logTag = "TrekkingLogs";

    private double altitude;
    /**
     * The same code goes to requestPermissions and is checked in onRequestPermissionsResult; a
     * result with any other code is ignored.
     */
    private final int permissionRequestCode = 123;

    private String dateTime;
    /**
     * Event whose logs and picture folder this screen uses. onCreate takes it from the intent
     * extra, falls back to preferences, and leaves 0 when neither holds one.
     */
    private long eventId;
    /**
     * Cache copy of a GPX file picked through the content chooser; it is rewritten on each pick.
     */
    private File gpxFile;
    private FloatingActionButton fab;
    /**
     * Extension added to each picture name, read from IMAGEFORMAT with ".jpg" as the default.
     */
    private String imageFormat;
    private File imageFile;
    /**
     * Position given to the pending log. The camera item sets it from the tap or the last fix, and
     * a gallery result sets it from the tap; the save branches read it.
     */
    private LatLng photoLocation;
    /**
     * Foreground location callback: onResume registers it and onPause removes it, so it runs only
     * while the activity is resumed.
     */
    private LocationCallback locationCallback;
    private FusedLocationProviderClient locationClient;
    /**
     * Latest fix, written from outside through setLastLocation. While it is null the camera items
     * refuse to run and the status dialog shows no fix.
     */
    private Location lastLocation;
    private LogsDBAdapter logsDb;
    private IMapController mapController;
    private MapEventsOverlay mapEventsOverlay;
    private MapEventsReceiver mapEventsReceiver;
    private MapTileProviderBasic tileProvider;
    private MapView mapView;
    private ImageButton myLocationButton;
    private ImageButton compassButton;
    private MyLocationNewOverlay myLocationOverlay;
    /**
     * Set in onCreateOptionsMenu; the update_mylocation item changes its title whenever the
     * preference is toggled.
     */
    private MenuItem updateMenuItem;
    private ProgressBar progressBar;
    private Uri captureUri;
    private RotationGestureOverlay rotationOverlay;
    private SharedPreferences prefs;
    private TrkpointDBAdapter trackpointDb;

    private Toolbar toolbar;

    //Settings
    private boolean showTrack;
    /**
     * When true, pictures are placed at the last map tap instead of the GPS fix; the gallery item
     * requires it.
     */
    private boolean manualLocation;
    /**
     * Accuracy limit in metres, parsed from LOCACCURACY and readable from outside through
     * getLocAccuracy.
     */
    private float locAccuracy;
    private long timeInterval;   //milliseconds
    private long fastestInterval;    //milliseconds
    /**
     * Mirrors SAVETRACK. While it is true, onDestroy leaves the PendingIntent location
     * registration in place, so recording outlives the activity.
     */
    private boolean saveTrack;
    private float minDistance;  //meters
    /**
     * Gates showWaypoints; it is re-read from SHOWWPTGPXFILE before each draw.
     */
    private boolean showWaypointFile;
    private boolean waypointWithPicture;
    /**
     * Mirrors the updateMyLocation preference, which decides whether the my-location overlay
     * follows the user and whether its button is shown.
     */
    private boolean updateMyLocation;
    /**
     * Only ever set to true, so once the user denies location access, onResume stops asking for
     * the rest of this activity's life.
     */
    private boolean locationPermissionDenied;
    private float splitDistance; // if two trackpoints are /this/ number of metres apart then separate individual polylines
    /**
     * Last map tap, written from outside through setTapLocation; it is null until the first tap.
     */
    private LatLng tapLocation;

    //Variables for Media
    private double latitude;
    private double longitude;
    private String description;
    private String fixTime;
    private String name;
    private String pictureName;
    /**
     * Set when the new-point dialog opens from the menu. Together with photoTaken or imagePicked
     * it picks which branch the save item runs.
     */
    private boolean logReady;
    /**
     * True only after a thumbnail from the camera result is saved to disk, and cleared once a log
     * holding it is stored.
     */
    private boolean photoTaken;
    /**
     * True after a gallery image passes the image check, and cleared once a log holding it is
     * stored.
     */
    private boolean imagePicked;

    //GPS, location
    private final LocationRequest locationRequest;

    /**
     * Replaced as a whole by the decoding tasks on a worker thread, and read in their
     * onPostExecute on the UI thread.
     */
    private List<Location> trackLocations = new ArrayList<>();
    private List<Waypoint> waypoints = new ArrayList<>();
    /**
     * Refilled from the trackpoint table just before the GPX file name prompt opens;
     * getTrackpoints exposes it.
     */
    private List<Trackpoint> trackpoints = new ArrayList<>();

    /**
     * One dialog fragment instance, dismissed when a file is chosen.
     */
    private GpxFilesRecyclerViewDialogFragment gpxDialog = new GpxFilesRecyclerViewDialogFragment();


    /**
     * Defaults that hold until onCreate calls loadPreferences. For MINDISTANCE that method falls
     * back to "5", so the 20 m here lasts only until the first load.
     */
    public OSMMapViewer() {
        this.splitDistance = 100;
        this.logReady = false;
        this.photoTaken = false;
        this.imagePicked = false;
        this.saveTrack = false;
        this.showWaypointFile = false;
        this.showTrack = false;
        this.waypointWithPicture = true;
        this.locAccuracy = 50;
        this.timeInterval = 5000; //milliseconds
        this.fastestInterval = 16;   //milliseconds
        this.minDistance = 20;   //meters
        // The request is built here from the constructor defaults (5000 ms interval, 16 ms
        // fastest, 20 m displacement); loadPreferences then sets the user's values on it.
        this.locationRequest = LocationRequest.create()
                .setInterval(timeInterval)
                .setFastestInterval(fastestInterval)
                .setSmallestDisplacement(minDistance)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.name = "";
        this.fixTime = "";
        this.manualLocation = false;
        // The callback gets this activity so it can write the fix fields through the static
        // setters.
        this.locationCallback = new LocationCallbackImpl(this);
        this.updateMyLocation = false;
    }

    /**
     * Reads the preference directly rather than the eventId field. The two differ when the intent
     * extra supplied another id, and the result is 0 when the preference is unset.
     */
    public long getEventId() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong("OnGoingEvent", 0);
    }

    /**
     * The static methods from here through invokeAddLogMarker take the activity as an argument and
     * each reads, writes or calls one of its private members.
     */
    public static void setFixTime(OSMMapViewer activity, String fixTime) {
        activity.fixTime = fixTime;
    }

    public static float getLocAccuracy(OSMMapViewer activity) {
        return activity.locAccuracy;
    }

    public static Location getLastLocation(OSMMapViewer activity) {
        return activity.lastLocation;
    }

    public static void setLastLocation(OSMMapViewer activity, Location location) {
        activity.lastLocation = location;
    }

    public static void setLatitude(OSMMapViewer activity, double latitude) {
        activity.latitude = latitude;
    }

    public static void setLongitude(OSMMapViewer activity, double longitude) {
        activity.longitude = longitude;
    }

    public static void setAltitude(OSMMapViewer activity, double altitude) {
        activity.altitude = altitude;
    }

    public static boolean getSaveTrack(OSMMapViewer activity) {
        return activity.saveTrack;
    }

    public static void setSaveTrack(OSMMapViewer activity, boolean saveTrack) {
        activity.saveTrack = saveTrack;
    }

    public static void setTapLocation(OSMMapViewer activity, LatLng tapLocation) {
        activity.tapLocation = tapLocation;
    }

    public static boolean getWaypointWithPicture(OSMMapViewer activity) {
        return activity.waypointWithPicture;
    }

    public static File getImageFile(OSMMapViewer activity) {
        return activity.imageFile;
    }

    public static void setImageFile(OSMMapViewer activity, File imageFile) {
        activity.imageFile = imageFile;
    }

    /**
     * Returns null when the event folder cannot be found or made, so callers must check before
     * use.
     */
    public static File invokeCreateImageFile(OSMMapViewer activity) {
        return activity.createImageFile();
    }

    public static void invokeCaptureImage(OSMMapViewer activity, File imageFile) {
        activity.captureImage(imageFile);
    }

    public static String getPictureName(OSMMapViewer activity) {
        return activity.pictureName;
    }

    public static void setPictureName(OSMMapViewer activity, String pictureName) {
        activity.pictureName = pictureName;
    }

    public static void invokeShowNewWaypointDialog(OSMMapViewer activity) {
        activity.showNewWaypointDialog();
    }

    public static MyLocationNewOverlay getMyLocationOverlay(OSMMapViewer activity) {
        return activity.myLocationOverlay;
    }

    public static IMapController getMapController(OSMMapViewer activity) {
        return activity.mapController;
    }

    public static MapView getMapView(OSMMapViewer activity) {
        return activity.mapView;
    }

    public static SharedPreferences getPrefs(OSMMapViewer activity) {
        return activity.prefs;
    }

    public static long getEventIdValue(OSMMapViewer activity) {
        return activity.eventId;
    }

    public static void invokeShowLogs(OSMMapViewer activity) {
        activity.showLogs();
    }

    public static File invokeGetGpxDirectory(OSMMapViewer activity) {
        return activity.getGpxDirectory();
    }

    public static List<Trackpoint> getTrackpoints(OSMMapViewer activity) {
        return activity.trackpoints;
    }

    public static TrkpointDBAdapter getTrackpointDb(OSMMapViewer activity) {
        return activity.trackpointDb;
    }

    public static LogsDBAdapter getLogsDb(OSMMapViewer activity) {
        return activity.logsDb;
    }

    public static void setName(OSMMapViewer activity, String name) {
        activity.name = name;
    }

    public static void setDescription(OSMMapViewer activity, String description) {
        activity.description = description;
    }

    public static boolean getPhotoTaken(OSMMapViewer activity) {
        return activity.photoTaken;
    }

    public static boolean getImagePicked(OSMMapViewer activity) {
        return activity.imagePicked;
    }

    public static String invokeGetTimestamp(OSMMapViewer activity) {
        return activity.getTimestamp();
    }

    public static void invokeAddLogMarker(OSMMapViewer activity, LogItem logItem) {
        activity.addLogMarker(logItem);
    }

    /**
     * Dispatches on request codes. This class starts 22 (camera thumbnail), 33 (gallery pick) and
     * 55 (full-size camera into a file); 11 and 44 are handled as the settings and GPX returns. A
     * RESULT_CANCELED result does nothing, so pending flags stay as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap resizedBitmap;
        String szFullPath;

        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {

                case 11:   //returning from settings
                    // onActivityResult runs before onResume, so the foreground request that
                    // onResume registers already carries the reloaded intervals.
                    loadPreferences();
                    refreshSettings(); //load settings
                    break;

                case 22:    //returning from taking a picture
                    try {
                        if (data != null) {
                            // The camera intent for code 22 carries no EXTRA_OUTPUT, so the result
                            // holds only a small Bitmap under "data", and that thumbnail is what
                            // gets saved.
                            Bundle extras = data.getExtras();
                            Bitmap image = (Bitmap) extras.get("data");

                            // When createImageFile returns null, the FileOutputStream constructor
                            // throws. The outer catch then shows the failure message, and no flag
                            // is set.
                            szFullPath = saveBitmap(image, createImageFile());
                            pictureName = new File(szFullPath).getName();
                            photoTaken = true;
                            resizedBitmap = Bitmap.createScaledBitmap(image, 144, 144, false);
                            // With AUTOSAVELOG the log is stored at once with description "TBD" at
                            // the photoLocation set by the camera item, and altitude is 0 when
                            // there is no fix. Clearing photoTaken then keeps the save item from
                            // storing the same picture again.
                            if (prefs.getBoolean("AUTOSAVELOG", false)) {
                                try {
                                    String dt = getTimestamp();
                                    long logId = logsDb.insertLog(eventId, pictureName, name, "TBD"
                                            , photoLocation.latitude, photoLocation.longitude, lastLocation != null ? lastLocation.getAltitude() : 0, dt);
                                    LogItem newLogItem = new LogItem(logId, eventId, pictureName, "", "TBD", dt,
                                            photoLocation.latitude, photoLocation.longitude, lastLocation != null ? lastLocation.getAltitude() : 0);
                                    addLogMarker(newLogItem);
                                    photoTaken = false;
                                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.saved), Snackbar.LENGTH_LONG).show();
                                } catch (SQLException se) {
                                    se.printStackTrace();
                                }
                            }
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_media_file), Snackbar.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG).show();
                    }
                    break;

                // The picked image is decoded from its content URI, re-encoded through saveBitmap
                // into the event folder, checked as an image, and then placed at the tapped
                // location.
                case 33:    //returning from picking an image from media gallery
                    //called when choosing an image
                    if (data != null) {
                        Uri uri = data.getData();
                        Bitmap bitmap;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            // A null bitmap or a null file both end in the failure message below.
                            File pickedImageFile = bitmap != null ? createImageFile() : null;  //also null when no storage is mounted
                            if (pickedImageFile != null) {
                                String imgPath = saveBitmap(bitmap, pickedImageFile);  //scaled down and save to disk
                                File f = new File(imgPath);
                                if (f.exists()) {
                                    //test whether it is an image file
                                    if (UtilityClass.isImageFileCheck(f)) {
                                        resizedBitmap = Bitmap.createScaledBitmap(bitmap, 144, 144, false);
                                        imagePicked = true;
                                        pictureName = f.getName();
                                        // The pickImage item starts this request only while
                                        // manualLocation is on and a tap exists, so tapLocation is
                                        // set here.
                                        photoLocation = tapLocation;  //use the tapped location
                                        if (prefs.getBoolean("AUTOSAVELOG", false)) {
                                            try {
                                                String dt = getTimestamp();
                                                long logId = logsDb.insertLog(eventId, pictureName, name, "TBD"
                                                        , photoLocation.latitude, photoLocation.longitude, 0, dt);
                                                LogItem newLogItem = new LogItem(logId, eventId, pictureName, name, "TBD", dt,
                                                        photoLocation.latitude, photoLocation.longitude, 0);
                                                addLogMarker(newLogItem);
                                                imagePicked = false;
                                                Snackbar.make(findViewById(android.R.id.content), getString(R.string.saved), Snackbar.LENGTH_LONG).show();
                                            } catch (SQLException se) {
                                                se.printStackTrace();
                                            }
                                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.image_saved_as_log), Snackbar.LENGTH_LONG).show();
                                        } else {
                                            // Without autosave imagePicked stays true, and the
                                            // save menu item stores the log later.
                                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.click_save_menuitem), Snackbar.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            } else {
                                Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG).show();
                    }
                    break;

                case 44:    //returning from pick a gpx file
                    // The chooser returns a content URI, whose path is no file path, so the picked
                    // file is copied into the cache and read from there. A failed copy is deleted, so nothing is loaded.
                    gpxFile = new File(getCacheDir(), "picked.gpx");
                    try {
                        // Any failure to open or copy the stream removes the partial copy, so the
                        // exists check below blocks decoding.
                        if (!UtilityClass.copyInputStreamToFile(getContentResolver().openInputStream(data.getData()), gpxFile))
                            gpxFile.delete();
                    } catch (FileNotFoundException e) {
                        gpxFile.delete();
                    }
                    if (gpxFile.exists()) {
                        // Decoding runs on a worker thread; drawing follows on the UI thread in
                        // onPostExecute.
                        new LoadGpxTrackWaypointsTask().execute(gpxFile);
                    }
                    break;

                // Result of captureImage, where the camera wrote the full-size picture straight
                // into imageFile through EXTRA_OUTPUT.
                case 55:    //returning from taking picture

                    try {
                        if (lastLocation != null) {   //only register the picture if we have current location
                            if (imageFile.exists()) {
                                // Asks the media scanner to index the new file through the
                                // FileProvider URI, with read and write grants on the intent.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileProvider.getUriForFile(this, "com.minotor.trekkinglogs.provider", imageFile));
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                sendBroadcast(intent);
                                pictureName = imageFile.getName();
                            } else {
                                Log.i(logTag, "Failed to save image!");
                            }
                        } else {
                            Log.i(logTag, getResources().getString(R.string.no_fixed_location));
                            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_fixed_location), Snackbar.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Log.e(logTag, e.toString());
                    }
                    // Runs in every non-cancelled outcome of this request, even with no fix or a
                    // failed save, so the user can still enter a name.
                    showNewWaypointDialog();
                    break;
            }
        }
    }

    /**
     * The order matters. Preferences load before setupMap and setupOverlays read them, and
     * myLocationButton is found before setupOverlays sets its visibility.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_osm_map);

        // Every tile request osmdroid makes carries this user agent value.
        Configuration.getInstance().setUserAgentValue("com.minotor.trekkinglogs");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_osm);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With readAgain false, the XML defaults are written only the first time, so values the
        // user changed survive.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        prefs = PreferenceManager.getDefaultSharedPreferences((getApplicationContext()));
        loadPreferences();

        // The event id from the launching intent wins; the stored OnGoingEvent preference is the
        // fallback.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            eventId = extras.getLong("OnGoingEvent", 0);
        }
        if (eventId == 0) {
            eventId = prefs.getLong("OnGoingEvent", 0);
        }

        fab = findViewById(R.id.newFab);
        myLocationButton = findViewById(R.id.my_location_btn);
        compassButton = findViewById(R.id.compass_btn);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        //databases for waypoints and trackpoints
        logsDb = new LogsDBAdapter(this);
        logsDb.open();
        trackpointDb = new TrkpointDBAdapter(this);
        trackpointDb.open();

        prefs.getBoolean("updateMyLocation", false);

        // setupOverlays adds to mapView's overlay list, so the map must be set up first.
        setupMap();
        setupOverlays(); //map events overlay and scalebar

        fab.setOnClickListener(new NewWaypointClickListener(this));
        myLocationButton.setOnClickListener(new MyLocationClickListener(this));
        compassButton.setOnClickListener(new CompassClickListener(this));

        // Positioning runs 200 ms later through Handler runnables. Coordinates in the extras get a
        // marker and a centring; extras without them, or with exactly 0 latitude or longitude,
        // take the no-coordinates path; no extras at all take the start path.
        if (extras != null) {
            //Check if we have LAT, LNG, name, description in the extras
            Double Lat, Lng;
            String szName, szDesc, szDatetime;

            Lat = extras.getDouble("LAT", 0);
            Lng = extras.getDouble("LNG", 0);
            szName = extras.getString("WPTNAME", "");
            szDesc = extras.getString("DESC", "");
            szDatetime = extras.getString("DATETIME", "");
            if (Lat != 0 && Lng != 0) {
                addMarker(Lat, Lng, szName, szDesc, szDatetime, R.drawable.ic_stars_purple_24dp);
                new Handler().postDelayed(new DelayedCenterRunnable(this, Lat, Lng), 200);
            } else {
                new Handler().postDelayed(new DelayedNoCoordsRunnable(this), 200);
            }
        } else {
            new Handler().postDelayed(new DelayedStartRunnable(this), 200);
        }
    }


    /**
     * The toggle item's title matches the stored preference each time the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.osm_map_menu, menu);

        updateMenuItem = menu.findItem(R.id.update_mylocation);
        updateMyLocation = prefs.getBoolean("updateMyLocation", false);
        if (updateMyLocation)
            updateMenuItem.setTitle(R.string.hide_mylocation_button);
        else {
            updateMenuItem.setTitle(R.string.show_mylocation_button);
        }
        return true;
    }

    /**
     * The map is detached before its reference is dropped, and both databases are closed. The
     * PendingIntent location registration is removed only when no track is being recorded, so a
     * recording goes on until it is stopped from the menu.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDetach();
        }
        mapView = null;

        if (tileProvider != null) {
            tileProvider.detach();
        }
        tileProvider = null;

        if (logsDb != null) logsDb.close();
        if (trackpointDb != null) trackpointDb.close();
        // The removal matches the registration because getLocationPendingIntent builds an equal
        // PendingIntent each time.
        if (!saveTrack) removeLocationUpdate();

    }

    @Override
    public void onGpxFileSelected(String item) {
        gpxDialog.dismiss();
        if (item != null) new LoadGpxFileTask().execute(new File(getGpxDirectory(), item));
    }

    /**
     * Each handled item returns true; any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.locationstatus:
                try {
                    showLocationStatus();
                } catch (Exception e) {
                    Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                }
                return true;

            // Flips the stored preference and applies it to the overlay and button at once. The
            // permission check runs after every toggle, including one that turns updates off.
            case R.id.update_mylocation:
                updateMyLocation = prefs.getBoolean("updateMyLocation", false);
                if (updateMyLocation) {
                    updateMyLocation = false;
                    prefs.edit().putBoolean("updateMyLocation", updateMyLocation).apply();
                    updateMenuItem.setTitle(R.string.show_mylocation_button);
                    myLocationOverlay.disableMyLocation();
                    myLocationOverlay.disableFollowLocation();
                    myLocationButton.setVisibility(View.GONE);
                } else {
                    updateMyLocation = true;
                    prefs.edit().putBoolean("updateMyLocation", updateMyLocation).apply();
                    updateMenuItem.setTitle(R.string.hide_mylocation_button);
                    myLocationOverlay.enableMyLocation();
                    myLocationOverlay.enableFollowLocation();
                    myLocationButton.setVisibility(View.VISIBLE);
                }
                //check permissions
                if ((ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                        (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    requestLocationPermission();
                }

                return true;

            // Three cases. A camera photo with logReady stores the entered name and description at
            // photoLocation with the altitude field. A picked image with photoLocation and
            // logReady stores them with elevation 0. A pending picture without logReady is stored
            // with description "TBD". With no pending picture the user is asked to take one.
            case R.id.saveLog:
                String dt = getTimestamp();
                if (logReady && photoTaken) {     //save log
                    try {
                        long newLogId = logsDb.insertLog(eventId, pictureName, name, description, photoLocation.latitude,
                                photoLocation.longitude, altitude, dt);
                        Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.saved), Snackbar.LENGTH_LONG).show();
                        logReady = false;
                        photoTaken = false;
                        addLogMarker(new LogItem(newLogId, eventId, pictureName, name, description, dt, photoLocation.latitude, photoLocation.longitude, altitude));
                    } catch (SQLException se) {
                        se.printStackTrace();
                    }
                } else if (imagePicked && photoLocation != null && logReady) {
                    //save a log for the picked image
                    latitude = photoLocation.latitude;
                    longitude = photoLocation.longitude;
                    try {
                        long newLogId = logsDb.insertLog(eventId, pictureName, name, description, latitude, longitude, 0, dt);
                        Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.saved), Snackbar.LENGTH_LONG).show();
                        logReady = false;
                        imagePicked = false;
                        addLogMarker(new LogItem(newLogId, eventId, pictureName, name, description, dt, latitude, longitude, 0));
                    } catch (SQLException se) {
                        se.printStackTrace();
                    }
                } else {   //no log ready to be saved
                    //is there any picture taken
                    if (photoTaken == false && imagePicked == false) {
                        Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.take_picture), Snackbar.LENGTH_LONG).show();
                    } else {    //if picture exists, save it automatically as a log
                        // A picture waiting for its dialog is saved as is; if logReady is already
                        // true here, nothing is stored.
                        if (logReady == false && photoLocation != null) {
                            latitude = photoLocation.latitude;
                            longitude = photoLocation.longitude;
                            try {
                                long newLogId = logsDb.insertLog(eventId, pictureName, name, "TBD"
                                        , latitude, longitude, altitude, dt);
                                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.saved), Snackbar.LENGTH_LONG).show();
                                photoTaken = false;
                                imagePicked = false;
                                addLogMarker(new LogItem(newLogId, eventId, pictureName, name, "TBD", dt, latitude, longitude, altitude));
                            } catch (SQLException se) {
                                se.printStackTrace();
                            }
                        }
                    }
                }
                return true;

            case R.id.showPoints:  //show Waypoints
                showLogs(); //show waypoints in DB
                return true;

            // Preferences are reloaded so the manualLocation choice is current. photoLocation is
            // fixed before the camera opens, and result 22 reuses it; with no tap in manual mode
            // and no fix, the camera never starts.
            case R.id.camera:   //take picture
                loadPreferences();
                if (manualLocation && tapLocation != null) {
                    //if user choose to position the itemLog by manual tap
                    photoLocation = tapLocation;
                } else {
                    //use the location fixed by GPS
                    if (lastLocation != null) {
                        photoLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_fixed_location), Snackbar.LENGTH_LONG).show();
                        return true;
                    }
                }

                try {
                    Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(pictureIntent, 22);
                } catch (Exception e) {
                    Log.d(this.toString(), e.toString());
                    Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                }
                return true;

            // Opens the name and description dialog for the pending picture. logReady is set as
            // soon as the dialog shows, not when it is confirmed.
            case R.id.newPoint:
                try {
                    if (photoLocation != null && (photoTaken || imagePicked)) {
                        latitude = photoLocation.latitude;
                        longitude = photoLocation.longitude;

                        GeoPoint geoPoint = new GeoPoint(latitude, longitude);
                        mapController.setCenter(geoPoint);    //center map on new log
                        showNewWaypointDialog();
                        logReady = true;
                    } else if (photoTaken == false) {
                        Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.take_picture), Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_fixed_location), Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                }

                return true;

            // The gallery needs manual placement: manualLocation must be on and a tap recorded,
            // and the tap becomes photoLocation before the picker opens.
            case R.id.pickImage:
                loadPreferences();
                try {
                    if (tapLocation != null && manualLocation) {
                        photoLocation = tapLocation;
                        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pickImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(pickImageIntent, 33);
                    } else if (!manualLocation) { //require manual setting of location
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.check_tap_location), Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.tap_location), Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                }
                return true;

            // Copies every stored trackpoint into trackpoints in cursor order, then asks for a
            // file name. When the table is empty, the list keeps its old contents and no prompt
            // appears.
            case R.id.saveTrack2File:
                //get trackpoints from database, write to a new gpx file.
                Cursor trackCursor;
                double lat, lng, ele;
                String datetime;

                trackCursor = trackpointDb.getAllTrkpts();
                if (trackCursor.getCount() > 0 && trackCursor.moveToFirst()) {
                    trackpoints.clear();
                    for (int i = 0; i < trackCursor.getCount(); i++) {

                        lat = trackCursor.getDouble(trackCursor.getColumnIndexOrThrow("lat"));
                        lng = trackCursor.getDouble(trackCursor.getColumnIndexOrThrow("lng"));
                        ele = trackCursor.getDouble(trackCursor.getColumnIndexOrThrow("ele"));
                        datetime = trackCursor.getString(trackCursor.getColumnIndexOrThrow("datetime"));
                        Trackpoint trkpt = new Trackpoint(lat, lng, ele, datetime);
                        trackpoints.add(trkpt);
                        trackCursor.moveToNext();
                    }
                    promptGpxFileName();
                } else {
                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_trackpoints), Snackbar.LENGTH_LONG).show();
                }
                return true;

            case R.id.loadGpxFile:   //show GPX track on disk
                // Loading waits for the user to confirm; the OK and Cancel listeners take over
                // from here.
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_file_download_black_24dp)
                        .setTitle(getString(R.string.download_gpx))
                        .setMessage(getString(R.string.download_gpx_alarm))
                        .setPositiveButton(getString(R.string.ok), new LoadGpxClickListener(this))
                        .setNegativeButton(getString(R.string.cancel), new LoadGpxCancelClickListener(this))
                        .show();
                return true;

            case R.id.resetTrackInDB:
                confirmClearTracks();
                return true;

            case R.id.showTrackInDB:
                if (mapView != null) showTrackpoints();
                return true;

            // Each number stored in OSMTILESOURCE must match applyTileSource: 0 default, 1
            // OpenTopo, 2 public transport, 3 hike and bike, 4 topo, 5 satellite.
            case R.id.default_map:
                prefs.edit().putInt("OSMTILESOURCE", 0).apply();
                mapView.setTileSource(TileSourceFactory.MAPNIK);
                mapView.invalidate();
                return true;

            case R.id.public_transport_map:
                prefs.edit().putInt("OSMTILESOURCE", 2).apply();
                mapView.setTileSource(TileSourceFactory.PUBLIC_TRANSPORT);
                mapView.invalidate();
                return true;

            case R.id.hike_bike_map:
                prefs.edit().putInt("OSMTILESOURCE", 3).apply();
                mapView.setTileSource(TileSourceFactory.HIKEBIKEMAP);
                mapView.invalidate();
                return true;

            case R.id.open_topo_map:
                prefs.edit().putInt("OSMTILESOURCE", 1).apply();
                mapView.setTileSource(TileSourceFactory.OpenTopo);
                mapView.invalidate();
                return true;

            case R.id.usgs_topo_map:
                prefs.edit().putInt("OSMTILESOURCE", 4).apply();
                mapView.setTileSource(TileSourceFactory.USGS_TOPO);
                mapView.invalidate();
                return true;

            case R.id.usgs_sat_map:
                prefs.edit().putInt("OSMTILESOURCE", 5).apply();
                mapView.setTileSource(TileSourceFactory.USGS_SAT);
                mapView.invalidate();
                return true;

            case R.id.clearMap:
                // Clearing removes the tap, rotation, scale bar and my-location overlays too, so
                // setupOverlays rebuilds them with a fresh my-location overlay.
                mapView.getOverlays().clear();
                setupOverlays();
                mapView.invalidate();
                return true;

            case R.id.startSaveTrack:
                // The flag is persisted so loadPreferences restores it. Updates go to a
                // PendingIntent broadcast, which Play services delivers even when this activity is
                // not running.
                prefs.edit().putBoolean("SAVETRACK", true).apply();
                saveTrack = true;
                requestLocationUpdate();
                return true;

            case R.id.stopSaveTrack:
                prefs.edit().putBoolean("SAVETRACK", false).apply();
                saveTrack = false;
                // Turning recording off removes the PendingIntent registration but leaves the
                // foreground callback in place.
                removeLocationUpdate();
                return true;

            case android.R.id.home:
                try {
                    // CLEAR_TOP returns to an existing MainActivity and closes the activities
                    // above it, this one included.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                }

                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the foreground callback stops here; a track recording through the PendingIntent
        // goes on.
        locationClient.removeLocationUpdates(locationCallback);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Shows a reason while either location permission is denied; onResume then asks no more.
        // An empty result array, which Android delivers when the request is interrupted, fails the
        // length check and is ignored.
        if (requestCode == permissionRequestCode && grantResults.length >= 2 &&
                (grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                        grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
            locationPermissionDenied = true;
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.permission_request), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the two flags that settings or the toggle item may have changed while the
        // activity was away.
        refreshSettings();
      // Unlike onStart, this asks for permissions when either one is missing, unless the user has
      // just denied them. Updates start only when both are granted.
      if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            if (!locationPermissionDenied) requestLocationPermission();
        } else {
          // Called on the main thread, so Looper.myLooper() delivers the callback on the UI
          // thread. The request already holds the intervals that onStart loaded.
          locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
      }

    }

    @Override
    public void onStart() {
        // onStart runs before onResume, so loadPreferences has set up locationRequest before
        // onResume registers it.
        super.onStart();

        //check preferences
        loadPreferences();

        // ask for permissions only when neither location permission is granted
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            requestLocationPermission();
        }
    }

    public void removeLocationUpdate() {
        // Works because getLocationPendingIntent returns a PendingIntent equal to the registered
        // one: same receiver, action and request code 0.
        Log.i(logTag, "Removing location updates");
        locationClient.removeLocationUpdates(getLocationPendingIntent());
    }

    /**
     * Requests location updates from the fused location provider.
     */
    public void requestLocationUpdate() {
        // Without location permission the provider throws SecurityException; it is only printed,
        // so no updates start and saveTrack stays as set.
        try {
            Log.i(logTag, "Starting location updates");
            locationClient.requestLocationUpdates(locationRequest, getLocationPendingIntent());
        } catch (SecurityException securityException) {
            securityException.printStackTrace();
        }
    }

    /**
     * The EditText goes to the OK listener, which reads the typed name when the user confirms.
     */
    private void promptGpxFileName() {
        String title, message;
        title = getString(R.string.gpx_file_name);
        message = getString(R.string.input_gpx_file_name);

        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(getString(R.string.ok), new GpxNameOkClickListener(this, input))
                .setNegativeButton(getString(R.string.cancel), new GpxNameCancelClickListener(this)).show();
    }


    private PendingIntent getLocationPendingIntent() {
        // The action lets the receiver tell location broadcasts apart. FLAG_UPDATE_CURRENT keeps a
        // single PendingIntent, reused for both request and removal.
        Intent intent = new Intent(this, LocationUpdateBroadcastReceiver.class);
        intent.setAction(LocationUpdateIntentService.ACTION_PROCESS_UPDATES);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds "Pic_" plus a 14-digit stamp of the current second plus imageFormat, and stores that
     * name in pictureName as a side effect. It returns null when the folder is unavailable; two
     * files made in the same second get the same name.
     */
    private File createImageFile() {
        loadPreferences();

        File imageFile = null;
        File eventFolder = null;

        if (getEventFolder(eventId) != null && getEventFolder(eventId).exists()) {
            eventFolder = getEventFolder(eventId);
            Locale locale = Locale.getDefault();
            String stamp = new SimpleDateFormat("yyyyMMddHHmmss", locale).format(new Date());
            pictureName = "Pic_" + stamp + imageFormat;
            imageFile = new File(eventFolder, pictureName);
            return imageFile;
        }
        return null;
    }

    /**
     * Numeric settings are stored as strings and parsed here, so a stored value that is not a
     * number throws NumberFormatException to the caller. SHOWTRACK is read twice with the same
     * result.
     */
    private void loadPreferences() {

        imageFormat = prefs.getString("IMAGEFORMAT", ".jpg");
        showTrack = prefs.getBoolean("SHOWTRACK", false);
        manualLocation = prefs.getBoolean("MANUALLOCATION", false);
        locAccuracy = Float.parseFloat(prefs.getString("LOCACCURACY", "50"));
        fastestInterval = Long.parseLong(prefs.getString("FASTESTINTERVAL", "16"));
        timeInterval = Long.parseLong(prefs.getString("TIMEINTERVAL", "5000"));
        showTrack = prefs.getBoolean("SHOWTRACK", false);
        saveTrack = prefs.getBoolean("SAVETRACK", false);
        showWaypointFile = prefs.getBoolean("SHOWWPTGPXFILE", false);
        minDistance = Float.parseFloat(prefs.getString("MINDISTANCE", "5"));
        splitDistance = Float.parseFloat(prefs.getString("SPLITTRACK", "100"));
        // Registrations made after this call use the new interval, fastest interval and
        // displacement.
        locationRequest.setInterval(timeInterval).setFastestInterval(fastestInterval).setSmallestDisplacement(minDistance);
    }

    /**
     * From API 29 the folder is ".../com.minotor.trekkinglogs/gpx" under the app-specific external
     * files directory, which needs no storage permission. Below that it sits under shared storage
     * and returns null with a message when no card is mounted.
     */
    private File getGpxDirectory() {
        final String appName = "com.minotor.trekkinglogs";
        final File rootDirectory, gpxDirectory;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            gpxDirectory = new File(getExternalFilesDir(null) + "/" + appName + "/gpx");
            if (!gpxDirectory.exists()) {
                gpxDirectory.mkdirs();
            }
            return gpxDirectory;
        } else {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
                return null;
            } else {
                rootDirectory = new File(Environment.getExternalStorageDirectory() + "/" + appName + "/gpx");
                if (!rootDirectory.exists()) {
                    rootDirectory.mkdirs();
                }
                return rootDirectory;
            }
        }
    }


    /**
     * Besides filling the dialog, this copies the fix into the latitude, longitude and altitude
     * fields, which the save branches and InsertTrackpointTask read.
     */
    private void showLocationStatus() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.location_status));
        dialog.setContentView(R.layout.location_status_dialog);

        TextView textViewDateTime = dialog.findViewById(R.id.date_time_string);
        TextView tvStatus = dialog.findViewById(R.id.locationStatus);
        TextView tvAccuracy = dialog.findViewById(R.id.locationAccuracy);
        TextView tvLat = dialog.findViewById(R.id.latitude);
        TextView tvLng = dialog.findViewById(R.id.longitude);
        TextView tvEle = dialog.findViewById(R.id.elevation);

        if (lastLocation != null) {
            tvStatus.setText(getResources().getString(R.string.fixed));
            textViewDateTime.setText(fixTime);
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            altitude = lastLocation.getAltitude();
            float accuracy = lastLocation.getAccuracy();
            // Six decimals are kept, so 47.1234567 shows as 47.123457; elevation uses one decimal,
            // and the row is blank when the fix has no altitude.
            tvLat.setText(getString(R.string.two_string3, getString(R.string.latitude),
                    String.format(Locale.getDefault(), "%.6f", latitude)));
            tvLng.setText(getString(R.string.two_string3, getString(R.string.longitude),
                    String.format(Locale.getDefault(), "%.6f", longitude)));

            if (lastLocation.hasAltitude()) {
                tvEle.setText(getString(R.string.two_string3, getString(R.string.elevation),
                        String.format(Locale.getDefault(), "%.1f", altitude)));
            } else {
                tvEle.setText("");
            }
            tvAccuracy.setText(getString(R.string.two_string3, getString(R.string.locAccuracy), String.valueOf(accuracy)));
        } else {
            tvStatus.setText(getResources().getString(R.string.not_fixed));
        }
        dialog.show();
    }

    /**
     * The two EditTexts go to WaypointSaveClickListener, which reads them when the user confirms;
     * the null Cancel listener only dismisses.
     */
    private void showNewWaypointDialog() {
        AlertDialog.Builder builder;
        AlertDialog alertDialog;

        LayoutInflater.from(this);
        View linearlayout = View.inflate(this, R.layout.new_waypoint_dialog, null);

        //UI
        final EditText edtName = linearlayout.findViewById(R.id.wptName);
        final EditText edtDescription = linearlayout.findViewById(R.id.description);

        //Dialog
        builder = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_add_location_black_24dp)
                .setTitle(getString(R.string.create_waypoint))
                .setView(linearlayout)
                .setPositiveButton(getString(R.string.yes), new WaypointSaveClickListener(this, edtName, edtDescription))
                .setNegativeButton(getString(R.string.cancel), null);
        alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Any stored code outside 1 to 5, for example 7, falls to the default switch branch and gets
     * the standard tile source, as 0 does.
     */
    private void applyTileSource() {
        int tileSourceCode = prefs.getInt("OSMTILESOURCE", 0);
        if (tileSourceCode != 0) {
            switch (tileSourceCode) {
                case 1:
                    mapView.setTileSource(TileSourceFactory.OpenTopo);
                    break;
                case 2:
                    mapView.setTileSource(TileSourceFactory.PUBLIC_TRANSPORT);
                    break;
                case 3:
                    mapView.setTileSource(TileSourceFactory.HIKEBIKEMAP);
                    break;
                case 4:
                    mapView.setTileSource(TileSourceFactory.USGS_TOPO);
                    break;
                case 5:
                    mapView.setTileSource(TileSourceFactory.USGS_SAT);
                    break;
                default:
                    mapView.setTileSource(TileSourceFactory.MAPNIK);

            }
        } else {
            mapView.setTileSource(TileSourceFactory.MAPNIK);
        }
    }

    /**
     * The tile source is applied before the first draw; the zoom starts at level 16 and the zoom
     * buttons always show.
     */
    private void setupMap() {
        mapView = findViewById(R.id.map);
        applyTileSource(); //use different tile source (map)
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.ALWAYS); //always show zoom buttons
        mapView.setMultiTouchControls(true);
        mapView.setTilesScaledToDpi(true);
        mapController = mapView.getController();
        mapController.setZoom((double) 16);
        mapView.invalidate();
    }

    /**
     * Reads every log of eventId, builds a LogItem per row and hands the list to drawLogs, which
     * draws the markers and zooms to them. A SQLException is printed, and the finally block closes
     * the cursor in either case.
     */
    private void showLogs() {
        List<LogItem> logItems = new ArrayList<>();
        Cursor logCursor = null;
        LatLng loc;
        long logId, log_eventId;
        String name;
        String description;
        String pictureName, dateTime;
        double latitude, longitude, altitude;

        logItems.clear();
        try {
            logCursor = logsDb.getLogsOfEvent(eventId);

            LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();

            // Each row is read into locals, so the shared pictureName, latitude, longitude,
            // altitude and dateTime fields of a picture not yet saved keep their values. Markers
            // are drawn only when the event has at least one log.
            if (logCursor.getCount() > 0) {
                logCursor.moveToFirst();
                for (int i = 0; i < logCursor.getCount(); i++) {
                    logId = logCursor.getLong(logCursor.getColumnIndexOrThrow("_id"));
                    log_eventId = logCursor.getLong(logCursor.getColumnIndexOrThrow("eventid"));
                    description = logCursor.getString(logCursor.getColumnIndexOrThrow("description"));
                    name = logCursor.getString(logCursor.getColumnIndexOrThrow("name"));
                    pictureName = logCursor.getString(logCursor.getColumnIndexOrThrow("picture"));
                    latitude = logCursor.getDouble(logCursor.getColumnIndexOrThrow("lat"));
                    longitude = logCursor.getDouble(logCursor.getColumnIndexOrThrow("lng"));
                    altitude = logCursor.getDouble(logCursor.getColumnIndexOrThrow("ele"));
                    dateTime = logCursor.getString(logCursor.getColumnIndexOrThrow("datetime"));

                    LogItem logItem = new LogItem(logId, log_eventId, pictureName, name, description, dateTime, latitude, longitude, altitude);
                    loc = new LatLng(latitude, longitude);
                    logItems.add(logItem);
                    // Moving only while not on the last row keeps the cursor valid for the final
                    // pass of the count-bounded loop.
                    if (!logCursor.isLast()) logCursor.moveToNext();
                }
                drawLogs(logItems);
            }

        } catch (SQLException se) {
            se.printStackTrace();
        } finally {
            if (logCursor != null) logCursor.close();
        }
    }

    /**
     * Adds one marker per stored trackpoint, with its datetime as the snippet, then zooms to fit
     * them all. An empty table shows a message and adds nothing.
     */
    private void showTrackpoints() {
        Cursor cursor;
        List<GeoPoint> geoPoints = new ArrayList<>();

        double lat, lng;
        String datetime;
        Trackpoint trackpoint;
        cursor = trackpointDb.getAllTrkpts();

        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                //read trackpoints and zoom to show them
                lat = cursor.getDouble(cursor.getColumnIndexOrThrow("lat"));
                lng = cursor.getDouble(cursor.getColumnIndexOrThrow("lng"));
                datetime = cursor.getString(cursor.getColumnIndexOrThrow("datetime"));
                trackpoint = new Trackpoint(lat, lng, 0.0, datetime);
                geoPoints.add(new GeoPoint(lat, lng));
                //let each marker show datetime
                addMarker(lat, lng, getString(R.string.trackpoint), "", datetime, R.drawable.ic_trackpoint_transparent_blue);
                cursor.moveToNext();
            }
            zoomToPoints(geoPoints);
        } else {
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_trackpoints), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for fine and coarse together; the answer comes back through onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        //request permission to access GPS and location
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                permissionRequestCode);
    }

    private void setupOverlays() {
        //add a event receiver for single tap, double tap, long press
        mapEventsReceiver = new MapEventsListener(this);
        mapEventsOverlay = new MapEventsOverlay(mapEventsReceiver);
        // Inserted at index 0 because osmdroid passes touches to overlays from the top down, so
        // markers added later get taps before this map-wide receiver.
        mapView.getOverlays().add(0, mapEventsOverlay);

        //add overlay for rotation gesture
        rotationOverlay = new RotationGestureOverlay(mapView);
        rotationOverlay.setEnabled(true);
        mapView.getOverlays().add(rotationOverlay);

        //add a Scale bar
        ScaleBarOverlay scaleBarOverlay = new ScaleBarOverlay(mapView);
        mapView.getOverlays().add(scaleBarOverlay);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The bar's horizontal offset is half the screen width in pixels, and it sits 10 pixels
        // from the top.
        scaleBarOverlay.setScaleBarOffset(dm.widthPixels / 2, 10);

        //Add MyLocation overlay
        // Location provider
        GpsMyLocationProvider locationProvider = new GpsMyLocationProvider(this);
        // The same MINDISTANCE and TIMEINTERVAL preferences also limit the overlay's own provider,
        // and are written back into the fields.
        minDistance = Float.parseFloat(prefs.getString("MINDISTANCE", "5"));
        timeInterval = Long.parseLong(prefs.getString("TIMEINTERVAL", "5000"));
        locationProvider.setLocationUpdateMinDistance(minDistance);
        locationProvider.setLocationUpdateMinTime(timeInterval);
        myLocationOverlay = new MyLocationNewOverlay(locationProvider, mapView);

        // The overlay and button follow the stored preference, so rebuilding after clearMap keeps
        // the user's choice.
        updateMyLocation = prefs.getBoolean("updateMyLocation", false);
        if (updateMyLocation) {
            myLocationOverlay.enableMyLocation();
            myLocationOverlay.enableFollowLocation();
            myLocationButton.setVisibility(View.VISIBLE);
        } else {
            myLocationOverlay.disableMyLocation();
            myLocationOverlay.disableFollowLocation();
            myLocationButton.setVisibility(View.GONE);
        }
        mapView.getOverlays().add(myLocationOverlay);
        mapView.invalidate();
    }

    private void loadTrack(File gpxFile) {
        // Runs on a worker thread and replaces the list as a whole.
        trackLocations = UtilityGPX.decodeGPXTrack(gpxFile);
    }

    /**
     * Splits the track wherever two neighbours are splitDistance metres or more apart. With 100 m
     * and points A, B (30 m on), C (250 m on) and D (40 m on), the first segment holds A, A, B,
     * because the first point is added before the loop and again inside it. The second holds C and
     * D. The zoom box covers all four points.
     */
    private void drawTrack(List<Location> trackLocations) {
        List<GeoPoint> polylineGeoPoints = new ArrayList<>(); //for separate polylines
        List<GeoPoint> geoPointsToZoom = new ArrayList<>();
        GeoPoint geoPoint, previousGeoPoint;
        polylineGeoPoints.clear();
        Polyline polyline;
        List<Polyline> polylines = new ArrayList<>();

        int listSize = trackLocations.size();
        int waypointsSize = waypoints.size();

        if (!trackLocations.isEmpty()) {
            previousGeoPoint = new GeoPoint(trackLocations.get(0).getLatitude(), trackLocations.get(0).getLongitude());
            polylineGeoPoints.add(previousGeoPoint);
            for (int i = 0; i < listSize; i++) {
                geoPointsToZoom.add(new GeoPoint(trackLocations.get(i).getLatitude(), trackLocations.get(i).getLongitude()));
                geoPoint = new GeoPoint(trackLocations.get(i).getLatitude(), trackLocations.get(i).getLongitude());
                // The distance check is strict, so a gap of exactly splitDistance starts a new
                // segment.
                if (distanceMeters(previousGeoPoint, geoPoint) < splitDistance) {
                    polylineGeoPoints.add(geoPoint);
                } else {
                    polyline = new Polyline(mapView);
                    polyline.setPoints(polylineGeoPoints);
                    polyline.setColor(Color.RED);
                    polyline.setWidth(4);
                    polyline.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapView));
                    polyline.setTitle(getString(R.string.from_gpx_file));
                    polylines.add(polyline);
                    polylineGeoPoints.clear();
                    polylineGeoPoints.add(geoPoint);
                }
                previousGeoPoint = new GeoPoint(geoPoint.getLatitude(), geoPoint.getLongitude());
            }

            // the last segment is not closed by a split, draw it as well
            if (polylineGeoPoints.size() > 1) {
                polyline = new Polyline(mapView);
                polyline.setPoints(polylineGeoPoints);
                polyline.setColor(Color.RED);
                polyline.setWidth(4);
                polyline.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapView));
                polyline.setTitle(getString(R.string.from_gpx_file));
                polylines.add(polyline);
            }

            for (Polyline pline : polylines) {
                mapView.getOverlays().add(pline);
            }

            mapView.invalidate();
            zoomToPoints(geoPointsToZoom);
        }
    }

    /**
     * The longitude span takes the dateline into account, so points on both sides of it get a
     * narrow box rather than one spanning the globe.
     */
    private void zoomToPoints(List<GeoPoint> geoPoints) {
        BoundingBox box = BoundingBox.fromGeoPoints(geoPoints);
        mapController.zoomToSpan(box.getLatitudeSpan(), box.getLongitudeSpanWithDateLine());
        mapController.setCenter(new GeoPoint(box.getCenterLatitude(), box.getCenterLongitude()));
        mapView.invalidate();
    }

    /**
     * The datetime goes in the snippet and subDescription in the sub-description line of the info
     * bubble.
     */
    private void addMarker(Double lat, Double lng, String title, String subDescription, String datetime, int iconResId) {
        Marker marker = new Marker(mapView); //not marker item
        marker.setIcon(ResourcesCompat.getDrawable(getResources(), iconResId, null));
        marker.setPosition(new GeoPoint(lat, lng));
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
        marker.setTitle(title);
        marker.setSnippet(datetime);
        marker.setSubDescription(subDescription);
        marker.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapView));

        mapView.getOverlays().add(marker);
        mapView.invalidate();
    }

    private void loadWaypoints(File gpxFile) {
        // Runs on a worker thread; it also refreshes the flag that showWaypoints checks again on
        // the UI thread.
        waypoints = UtilityGPX.decodeGPXWaypoint(gpxFile);
        showWaypointFile = prefs.getBoolean("SHOWWPTGPXFILE", false);
    }

    /**
     * Formats "yyyy-MM-dd HH:mm:ss" with the first configured locale, read through getLocales from
     * API 24 and the older locale field below it. The same format stamps both logs and
     * trackpoints.
     */
    private String getTimestamp() {
        String dt;
        SimpleDateFormat sdf;
        Locale locale;

        Date date = new Date();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        dt = sdf.format(date);
        return dt;
    }

    /**
     * Reads only these two flags; intervals and distances stay as loadPreferences last set them.
     */
    private void refreshSettings() {
        updateMyLocation = prefs.getBoolean("updateMyLocation", false);
        waypointWithPicture = prefs.getBoolean("WAYPOINTWITHPICTURE", true);
    }

    private void confirmClearTracks() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.clear_tracks_in_db))
                .setMessage(getString(R.string.delete_all_tracks_in_db))
                .setPositiveButton(getString(R.string.ok), new ClearTracksOkClickListener(this))
                .setNegativeButton(getString(R.string.cancel), new ClearTracksCancelClickListener(this))
                .show();
    }

    /**
     * Draws only when the list has entries and SHOWWPTGPXFILE is on, so a GPX file with only a
     * track draws no markers.
     */
    private void showWaypoints(List<Waypoint> waypoints) {
        showWaypointFile = prefs.getBoolean("SHOWWPTGPXFILE", false);
        if (!waypoints.isEmpty() && showWaypointFile) {
            drawWaypoints(waypoints);
        }
    }

    /**
     * Title, snippet and sub-description carry name, datetime and description, and the view zooms
     * to fit every log.
     */
    private void drawLogs(List<LogItem> logItems) {
        List<GeoPoint> geoPointsToZoom = new ArrayList<>();
        geoPointsToZoom.clear();

        for (LogItem logItem : logItems) {
            geoPointsToZoom.add(new GeoPoint(logItem.getLat(), logItem.getLng()));
            Marker marker = new Marker(mapView); //not marker item
            marker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_stars_purple_24dp, null));
            marker.setPosition(new GeoPoint(logItem.getLat(), logItem.getLng()));
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
            marker.setTitle(logItem.getName());
            marker.setSnippet(logItem.getDatetime());
            marker.setSubDescription(logItem.getDescription());
            marker.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapView));

            mapView.getOverlays().add(marker);
        }
        mapView.invalidate();
        zoomToPoints(geoPointsToZoom);
    }

    private void drawWaypoints(List<Waypoint> waypoints) {
        GeoPoint geoPoint;
        List<GeoPoint> geoPointsToZoom = new ArrayList<>();
        geoPointsToZoom.clear();

        for (Waypoint wpt : waypoints) {
            geoPoint = new GeoPoint(wpt.getLatitude(), wpt.getLongitude());
            geoPointsToZoom.add(geoPoint);
            Marker marker = new Marker(mapView); //not marker item
            marker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_stars_purple_24dp, null));
            marker.setPosition(new GeoPoint(wpt.getLatitude(), wpt.getLongitude()));
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
            marker.setTitle(wpt.getName());
            marker.setSnippet(wpt.getDatetime());
            marker.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapView));

            mapView.getOverlays().add(marker);
        }
        mapView.invalidate();
        zoomToPoints(geoPointsToZoom);
    }

    /**
     * Used after a single save; it packs datetime, name and description into the title on three
     * lines, and the view does not zoom.
     */
    private void addLogMarker(LogItem logItem) {
        Marker marker = new Marker(mapView); //not marker item
        marker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_stars_purple_24dp, null));
        marker.setPosition(new GeoPoint(logItem.getLat(), logItem.getLng()));
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
        marker.setTitle(logItem.getDatetime() + "\n" + logItem.getName() + "\n" + logItem.getDescription());
        marker.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapView));
        mapView.getOverlays().add(marker);
        mapView.invalidate();
    }

    /**
     * One folder per event, named "event" plus the id; eventId 7 gives
     * ".../com.minotor.trekkinglogs/event7". From API 29 it sits under the app-specific external
     * files directory. Below that it sits under shared external storage and returns null when no
     * card is mounted.
     */
    private File getEventFolder(long eventID) {
        final String appName = "com.minotor.trekkinglogs";
        final File rootFolder, eventFolder;

        // From API 29 no mounted check is needed, so this path never returns null itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            eventFolder = new File(getExternalFilesDir(null) + "/" + appName + "/event" + String.valueOf(eventID));
            if (!eventFolder.exists()) {
                eventFolder.mkdirs();
            }
        } else {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            } else {
                rootFolder = new File(Environment.getExternalStorageDirectory() + "/" + appName + "/event" + String.valueOf(eventID));
                if (!rootFolder.exists()) {
                    rootFolder.mkdirs();
                }
                eventFolder = rootFolder;
            }
        }
        return eventFolder;
    }

    /**
     * Used for full-size pictures. The FileProvider URI in EXTRA_OUTPUT with grant flags lets the
     * camera write straight into imageFile, and result 55 then opens the waypoint dialog.
     */
    private void captureImage(File imageFile) {
        try {
            if (lastLocation != null) { //only take the picture if we have current location
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureUri = FileProvider.getUriForFile(this, "com.minotor.trekkinglogs.provider", imageFile);
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                startActivityForResult(cameraIntent, 55); //after the picture is taken, show the new waypoint dialog
            } else {
                Log.i(logTag, getResources().getString(R.string.no_fixed_location));
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_fixed_location), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
        }
    }

    private void loadGpxFile(File file) {
        // Track and waypoints come from the same file, on the worker thread of LoadGpxFileTask.
        trackLocations = UtilityGPX.decodeGPXTrack(file);
        waypoints = UtilityGPX.decodeGPXWaypoint(file);

    }

    /**
     * Location.distanceBetween puts the distance in metres between the two points into the first
     * array slot, which is returned.
     */
    private float distanceMeters(GeoPoint geoPoint1, GeoPoint geoPoint2) {
        float[] distance = new float[1];

        Location.distanceBetween(geoPoint1.getLatitude(), geoPoint1.getLongitude(),
                geoPoint2.getLatitude(), geoPoint2.getLongitude(), distance);
        return distance[0];
    }

    //scale down the image and save it as JPEG

    private String saveBitmap(Bitmap bitmap, File filename) {
        Bitmap resizedBitmap;
        int desiredSize = 768;
        try {
            FileOutputStream stream = new FileOutputStream(filename);
            desiredSize = Integer.parseInt(prefs.getString("IMAGERESOLUTION", "768"));
            resizedBitmap = UtilityClass.scaleBitmapAndKeepAspectRatio(bitmap, desiredSize, desiredSize);
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();

            MediaScannerConnection.scanFile(this, new String[]{filename.getPath()}, new String[]{"image/jpeg"}, null);
            Log.d("TAG", "File Saved::--->" + filename.getAbsolutePath());

            return filename.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Stores the current latitude, longitude and altitude fields with a timestamp on a worker
     * thread; the params are ignored. The result is false only when the insert threw.
     */
    public class InsertTrackpointTask extends AsyncTask<String, Void, Boolean> {

        public InsertTrackpointTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... params) {
            Boolean success = false;

            try {
                trackpointDb.insertTrkpt(latitude, longitude, altitude, getTimestamp());
                success = true;
            } catch (Exception e) {
                // Exceptions without a message are not printed, but the result is still false.
                if (e.getMessage() != null) e.printStackTrace();
            }
            return success;
        }

        @Override
        public void onPostExecute(Boolean success) {
            super.onPostExecute(success);
        }
    }

    /**
     * Decodes a picked GPX copy off the UI thread; the progress bar shows from before the decoding
     * until the drawing ends.
     */
    private class LoadGpxTrackWaypointsTask extends AsyncTask<File, Void, Void> {

        public LoadGpxTrackWaypointsTask() {
        }

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public Void doInBackground(File... files) {

            loadTrack(files[0]);
            loadWaypoints(files[0]);
            return null;
        }
        @Override
        public void onPostExecute(Void aVoid) {

            // The size checks skip drawing for empty results, so an empty or unreadable file only
            // hides the progress bar.
            if(trackLocations.size() > 0) drawTrack(trackLocations);
            if (waypoints.size() > 0) showWaypoints(waypoints);

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    // AsyncTask to load gpx file
    private class LoadGpxFileTask extends AsyncTask<File, Void, Void> {

        public LoadGpxFileTask() {
        }

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public Void doInBackground(File... files) {
            loadGpxFile(files[0]);
            return null;
        }
        @Override
        public void onPostExecute(Void aVoid) {

            // Runs on the UI thread after decoding, so adding overlays to mapView is allowed here.
            drawTrack(trackLocations); //this is where track is drawn
            showWaypoints(waypoints);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
