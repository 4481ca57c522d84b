/*
 * Runs the map screen of one ongoing event: the user takes or picks photos, saves them as logs
 * (waypoints) in a database, records GPS trackpoints and loads or saves GPX files. onCreate opens
 * the two database adapters and asks for the map asynchronously. onMapReady configures the map and
 * starts location updates, whose callback keeps the last accepted fix in the shared fields
 * lastLocation, latitude, longitude and altitude. Menu items start camera, gallery or file-chooser
 * activities, and onActivityResult picks up their answers by request code. Instance fields such as
 * selectedLatLng, pictureName, cameraPicked, galleryPicked and logPending carry state from a menu
 * action through the returned result to a later save, and the public static accessors expose
 * private state to other classes.
 */
package com.minotor.trekkinglogs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.db.LogsDBAdapter;
import com.minotor.trekkinglogs.db.TrkpointDBAdapter;

import unnamed.WaypointClickListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is to handle all users interaction to
 * create logs for an event, and then view the event in a map
 * showing the locations of the logs.
 */
public class MapOreoActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnInfoWindowClickListener, GpxFilesRecyclerViewDialogFragment.GpxFileSelectedListener {

    /**
     * Log tag for most messages here; saveBitmapToFile logs under the literal string "TAG"
     * instead.
     */
    final String TAG = "TrekkingLogs";

    /**
     * Mirrors the preference "updateMyLocation" and is handed to setMyLocationEnabled. It is
     * reread in onCreateOptionsMenu and refreshMapState, and flipped by the update_mylocation menu
     * item.
     */
    private boolean updateMyLocation;

    /**
     * Shared scratch coordinates. They are written by the location callback, the status dialog,
     * the waypoint save listener and showLogsOnMap, which leaves the last log's position here.
     * InsertTrackpointTask reads them on a background thread.
     */
    private double latitude, longitude, altitude;
    /**
     * pictureName holds the file name of the last created, captured or picked image and goes into
     * every log insert. imageFormat is the file-name extension read from preference IMAGEFORMAT,
     * ".png" by default. currentDateTime is restamped on every location result and shown in the
     * status dialog. logName is set by the two name dialogs.
     */
    private String description = "", pictureName, logName = "", datetime, currentDateTime = "", mapTypeName = "Satellite", imageFormat;

    /**
     * eventId comes from the launching intent's "OnGoingEvent" extra, or else from the preference
     * of the same name; 0 means no event, and the delayed map setup draws logs only when it is
     * above 0. Both intervals are milliseconds for the LocationRequest and are overwritten by
     * loadPreferences.
     */
    private long eventId, timeInterval = 5000, fastestInterval = 16;

    /**
     * Set when the newPoint item opens the name dialog, and cleared once saveLog writes the named
     * log.
     */
    private boolean logPending = false;
    /**
     * cameraPicked is set by the thumbnail camera result (22) and galleryPicked by the gallery
     * result (33); each is cleared after its log is inserted. While saveTrack is true, every
     * accepted fix stores a trackpoint, and onDestroy leaves the broadcast location updates
     * registered.
     */
    private boolean cameraPicked = false, galleryPicked = false, showTrack = false, saveTrack = false;
    /**
     * With manualLocation on, a map tap only records tapLocation and drops no marker, and the
     * camera and pick-image actions place the photo at the tapped point. waypointWithPicture
     * mirrors preference WAYPOINTWITHPICTURE and is reachable through the static accessors.
     */
    private boolean manualLocation = false, showWaypointGpx= false, waypointWithPicture = true;

    /**
     * tapLocation is the last tapped map point. selectedLatLng is where the pending photo log will
     * be placed.
     */
    private LatLng tapLocation, selectedLatLng;

    /**
     * Working points of the split loops in drawTrack and drawRoute; previousPoint is the point
     * before currentPoint.
     */
    private LatLng currentPoint, previousPoint;
    /**
     * The segment being built. drawTrack and drawRoute replace it each time they start, and it is
     * also appended to polylines when drawn.
     */
    private PolylineOptions currentPolyline;
    private List<Location> trackLocations = new ArrayList<>();
    private List<Waypoint> waypoints = new ArrayList<>();
    private List<Trackpoint> trackpoints= new ArrayList<>();
    /**
     * Finished track segments. drawTrack and drawRoute append to it and no code here empties it,
     * so segments from earlier loads are added to the map again by the next draw.
     */
    private List<PolylineOptions> polylines= new ArrayList<>();
    /**
     * Gap in metres between consecutive track points that starts a new segment. With 100, points
     * 30 m apart stay on one line, while a 150 m jump breaks the line there.
     */
    private float splitDistance = 100;

    /**
     * Bounds for a GPX file loaded through the chooser, fed by drawTrack and addWaypointMarkers
     * and read by drawPolylines. It is final and never reset, so the points of every earlier load
     * stay included.
     */
    private final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

    /**
     * Filled by loadWaypoints in the same order as waypoints, and only when all waypoints are
     * shown. This keeps index i in both lists pointing at the same waypoint for
     * addWaypointMarkers.
     */
    private List<LatLng> waypointPoints = new ArrayList<>();
    private List<String> waypointNames = new ArrayList<>();

    /**
     * Both adapters are opened in onCreate and closed in onDestroy; no query here reopens them.
     */
    private TrkpointDBAdapter trkpointDb;
    private LogsDBAdapter logsDb;

    /**
     * Static so that other classes can reach it through getGoogleMap. It is null until onMapReady
     * runs, and several menu actions use it without a null check.
     */
    public static GoogleMap googleMap;

    private FusedLocationProviderClient locationClient;
    /**
     * Must match the code checked in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 123;
    /**
     * locationAccuracy is the largest reported error, in metres, that the callback accepts.
     * minDistance is the smallest move, in metres, between updates; it defaults to 20 here but
     * loadPreferences uses "5" when the preference is missing.
     */
    private float locationAccuracy = 50, minDistance = 20;
    /**
     * Last fix that passed the accuracy filter; null until the first one. The camera, status and
     * waypoint-save paths refuse to work without it.
     */
    private Location lastLocation;

    /**
     * Field initialisers run in declaration order, so timeInterval, fastestInterval and
     * minDistance already hold their defaults here. loadPreferences later pushes preference values
     * into this same object through its setters.
     */
    private final LocationRequest locationRequest = LocationRequest.create()
            .setInterval(timeInterval)
            .setFastestInterval(fastestInterval)
            .setSmallestDisplacement(minDistance)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    private FloatingActionButton newFab;
    private ProgressBar progressBar;
    private MenuItem myLocationMenuItem;

    /**
     * cameraFile is the full-size capture target, set from outside through setCameraFile.
     * selectedGpxFile is the cache copy of a chosen GPX. imageFile is the last file made by
     * createImageFile or by a gallery result.
     */
    private File cameraFile, selectedGpxFile, imageFile;
    private Uri cameraUri;
    /**
     * Receives the foreground updates on the main looper (see onMapReady); onDestroy removes it.
     */
    private LocationCallback locationCallback = new LocationUpdateCallback();

    private SharedPreferences preferences;

    private Toolbar toolbar;

    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;

    /**
     * Dismissed in onGpxFileSelected once a file name comes back.
     */
    private GpxFilesRecyclerViewDialogFragment gpxFilesDialog = new GpxFilesRecyclerViewDialogFragment();

    /**
     * 0 means the normal style is applied and 1 the night style; the night_mode item flips between
     * them.
     */
    private int nightModeState = 0;

    /**
     * Stores the shared latitude, longitude and altitude with a timestamp as one trackpoint, off
     * the main thread. The fields are read when doInBackground runs, not when execute is called,
     * so a newer fix can be the one stored.
     */
    public class InsertTrackpointTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The result is true only when the insert call returns without throwing.
            Boolean flag = false;
            try {
                trkpointDb.insertTrkpt(latitude, longitude, altitude, fetchDateTime());
                flag = true;
            } catch (Exception e) {
                // Failures are swallowed; a stack trace is printed only when the exception carries
                // a message.
                if (e.getMessage() != null) {
                    e.printStackTrace();
                }
            }
            return  flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Fills the map's info windows with a photo badge, a title and a date line. One inflated view
     * is reused for every marker, and it is inflated when the adapter is built, so the adapter
     * needs the activity's inflater to be ready (setupMap creates it).
     */
    public class PhotoInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private View contentsView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);

        /**
         * Returning null keeps the map's default frame and asks getInfoContents for the inside.
         * When the window is already open it is hidden and shown again, which rebuilds it.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            if (marker != null && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // The snippet names a file in the event directory. An existing image is loaded by
            // Picasso, resized to 480 by 480 and center-cropped. Loading is asynchronous, so
            // MarkerCallback reopens the window once the image arrives; otherwise the grey
            // placeholder is shown.
            ImageView badge = contentsView.findViewById(R.id.badge);

            if (marker.getSnippet() != null) {
                File imageFile = new File(getEventDirectory(eventId), marker.getSnippet());

                if (imageFile.exists() && UtilityClass.isImageFileCheck(imageFile)) {
                    Uri imageUri = Uri.fromFile(imageFile);
                    Picasso.get().load(imageUri).resize(480, 480).centerCrop().into(badge, new MarkerCallback(marker));
                } else {
                    // Below API 23 the vector placeholder is inflated through
                    // VectorDrawableCompat; newer versions load it through Resources with the
                    // theme.
                    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
                        badge.setImageDrawable(VectorDrawableCompat.create(getResources(),R.drawable.ic_insert_photo_gray_24dp, getTheme()));
                    } else {
                        badge.setImageDrawable(getResources().getDrawable(R.drawable.ic_insert_photo_gray_24dp,getTheme()));
                    }
                }
            } else {
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
                    badge.setImageDrawable(VectorDrawableCompat.create(getResources(),R.drawable.ic_insert_photo_gray_24dp, getTheme()));
                } else {
                    badge.setImageDrawable(getResources().getDrawable(R.drawable.ic_insert_photo_gray_24dp,getTheme()));
                }
            }

            ((TextView) contentsView.findViewById(R.id.title)).setText(marker.getTitle().split("=")[0]);
            ((TextView) contentsView.findViewById(R.id.snippet)).setText(marker.getSnippet());
            ((TextView) contentsView.findViewById(R.id.datetime)).setText(marker.getTitle().substring(marker.getTitle().lastIndexOf("=")+1));
            // Titles are built as "name=datetime" by addPhotoMarker: "Summit=noon" shows "Summit"
            // and "noon". A title with no "=", such as "TBD", shows "TBD" twice, because
            // lastIndexOf gives -1 and substring(0) returns the whole text. Opening any info
            // window also zooms the camera to level 14.
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(14.0f));

            return contentsView;
        }
    }

    /**
     * Reads the preference directly rather than the eventId field, so it can differ from an id
     * that came in through the intent.
     */
    public long getEventId(){
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getLong("OnGoingEvent",0);
    }

    /**
     * Returns the static map, which stays null until onMapReady.
     */
    public static GoogleMap getGoogleMap() {
        return googleMap;
    }

    /**
     * From here through invokeShowWaypointDialog, static bridges that take an activity instance
     * and read, write or call its private members, so that classes outside this one can drive the
     * photo and waypoint flow.
     */
    public static void setTapLocation(MapOreoActivity activity, LatLng latLng) {
        activity.tapLocation = latLng;
    }

    public static long getEventIdValue(MapOreoActivity activity) {
        return activity.eventId;
    }

    public static File invokeGetEventDirectory(MapOreoActivity activity, long eventId) {
        return activity.getEventDirectory(eventId);
    }

    public static String fetchDateTime(MapOreoActivity activity) {
        return activity.fetchDateTime();
    }

    public static LogsDBAdapter getLogsDb(MapOreoActivity activity) {
        return activity.logsDb;
    }

    public static String getPictureName(MapOreoActivity activity) {
        return activity.pictureName;
    }

    public static void setPictureName(MapOreoActivity activity, String pictureName) {
        activity.pictureName = pictureName;
    }

    public static Location getLastLocation(MapOreoActivity activity) {
        return activity.lastLocation;
    }

    public static void invokeAddPhotoMarker(MapOreoActivity activity, LatLng latLng, String title, String photoName, String datetime) {
        activity.addPhotoMarker(latLng, title, photoName, datetime);
    }

    public static SharedPreferences getPreferences(MapOreoActivity activity) {
        return activity.preferences;
    }

    public static void setWaypointWithPicture(MapOreoActivity activity, boolean waypointWithPicture) {
        activity.waypointWithPicture = waypointWithPicture;
    }

    public static boolean getWaypointWithPicture(MapOreoActivity activity) {
        return activity.waypointWithPicture;
    }

    public static File invokeCreateImageFile(MapOreoActivity activity) {
        return activity.createImageFile();
    }

    public static void setCameraFile(MapOreoActivity activity, File cameraFile) {
        activity.cameraFile = cameraFile;
    }

    public static File getCameraFile(MapOreoActivity activity) {
        return activity.cameraFile;
    }

    public static void invokeStartCamera(MapOreoActivity activity, File imageFile) {
        activity.startCameraCapture(imageFile);
    }

    public static void invokeShowWaypointDialog(MapOreoActivity activity) {
        activity.showWaypointDialog();
    }

    /**
     * Handles answers to the activities started here, by request code. A cancelled result skips
     * all cases, so nothing is saved and no flag changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode , Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode!= RESULT_CANCELED){
            switch (requestCode){
                // Reloads the preferences and the two preference-backed flags.
                case 11:
                    loadPreferences();
                    refreshMapState();
                    break;
                // Thumbnail camera result, started by the camera item without EXTRA_OUTPUT, so the
                // small bitmap arrives in the "data" extra. If createImageFile returns null,
                // opening the file throws a NullPointerException; saveBitmapToFile does not catch
                // it, so it reaches the outer catch and shows the failure snackbar.
                case 22:
                    if (intent != null){
                        try{
                            Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                            String imagePath =saveBitmapToFile(bitmap, createImageFile());
                            File cameraPic = new File(imagePath);
                            // pictureName is set again from the saved path; createImageFile has
                            // already set it to the same name.
                            pictureName =  cameraPic.getName();

                            cameraPicked = true;

                            // The marker icon is a 144 by 144 copy of the photo, scaled without
                            // filtering. It sits at selectedLatLng, which the camera item chose
                            // before launching, and its snippet comes from imageFile, which
                            // createImageFile set to the same file.
                            Bitmap bmarker = Bitmap.createScaledBitmap(bitmap, 144, 144, false);
                            googleMap.addMarker(new MarkerOptions()
                                    .position(this.selectedLatLng)
                                    .title("TBD")
                                    .snippet(imageFile.getName())
                                    .icon(BitmapDescriptorFactory.fromBitmap(bmarker))
                            );
                            // With AUTOSAVELOG on, the log is written at once, using the fix's
                            // altitude or 0 when there is no fix. Clearing cameraPicked then keeps
                            // saveLog from writing the same photo a second time.
                            if (preferences.getBoolean("AUTOSAVELOG", false)){
                                try {
                                    this.logsDb.insertLog(this.eventId, this.pictureName, this.description, "TBD",
                                            this.selectedLatLng.latitude, this.selectedLatLng.longitude, this.lastLocation != null ? this.lastLocation.getAltitude() : 0, fetchDateTime());
                                    cameraPicked = false;
                                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.saved), Snackbar.LENGTH_LONG).show();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_media_file), Snackbar.LENGTH_LONG).show();
                    }
                    break;
                // Gallery result: the picked image is decoded with ImageDecoder from API 28 or
                // MediaStore before that, then re-encoded into the event directory. Its marker
                // goes at tapLocation, which pickImage required to be set.
                case 33:
                    if (intent != null){
                        Uri imageUri = intent.getData();
                        try{
                            Bitmap selectedBitmap;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), imageUri);
                                selectedBitmap = ImageDecoder.decodeBitmap(source);
                            } else {
                                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                            }

                            File pickedImageFile = selectedBitmap != null ? createImageFile() : null;  //also null when no storage is mounted
                            if (pickedImageFile != null) {
                                String imagePath = saveBitmapToFile(selectedBitmap, pickedImageFile);
                                imageFile = new File(imagePath);
                                String title = imageFile.getName();

                                // Only a file that now exists and passes the image check becomes a
                                // pending log; otherwise nothing is marked and no message appears.
                                if (imageFile.exists() && UtilityClass.isImageFileCheck(imageFile)) {
                                    Bitmap bmp = Bitmap.createScaledBitmap(selectedBitmap, 144, 144, false);
                                    googleMap.addMarker(new MarkerOptions()
                                            .position(this.tapLocation)
                                            .title("TBD")
                                            .snippet(imageFile.getName())
                                            .icon(BitmapDescriptorFactory.fromBitmap(bmp))
                                    );

                                    this.galleryPicked = true;
                                    this.pictureName = imageFile.getName();
                                    this.selectedLatLng = this.tapLocation;

                                    // An auto-saved gallery log always gets altitude 0, since a
                                    // tapped point has no elevation.
                                    if (preferences.getBoolean("AUTOSAVELOG", false)){
                                        try {
                                            this.logsDb.insertLog(this.eventId, this.pictureName, this.description, "TBD",
                                                    this.selectedLatLng.latitude, this.selectedLatLng.longitude, 0d, fetchDateTime());
                                            this.galleryPicked = false;
                                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.saved), Snackbar.LENGTH_LONG).show();
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.image_saved_as_log), Snackbar.LENGTH_LONG).show();
                                    } else {
                                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.click_save_menuitem), Snackbar.LENGTH_LONG).show();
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
                case 44:
                    if(intent != null){
                        Uri result = intent.getData();
                        // The chooser may answer with a content URI, which has no file path: its content is copied,
                        // and only a whole copy is loaded.
                        selectedGpxFile = new File(getCacheDir(), "selected.gpx");
                        // LoadGpxFileTask runs only when copyInputStreamToFile reports success. A
                        // URI that cannot be opened is just logged.
                        try {
                            if (UtilityClass.copyInputStreamToFile(getContentResolver().openInputStream(result), selectedGpxFile))
                                new LoadGpxFileTask().execute(selectedGpxFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Full-size camera result, started by startCameraCapture, which wrote the photo
                // into cameraFile through a content URI. The broadcast asks the media scanner to
                // index it, and pictureName takes its name for the waypoint about to be saved.
                case 55:
                    try {
                        if (this.lastLocation!=null){
                            if (cameraFile.exists()){
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileProvider.getUriForFile(this, "com.minotor.trekkinglogs.provider", cameraFile));
                                mediaScanIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                sendBroadcast(mediaScanIntent);
                                this.pictureName = cameraFile.getName();
                            } else {
                                Log.i(TAG,"Failed to save image!");
                            }
                        } else {
                            Log.i(TAG,this.getResources().getString(R.string.no_fixed_location));
                            Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.no_fixed_location), Snackbar.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        Log.e(TAG,e.toString());
                    }
                    // The waypoint dialog opens whatever the outcome above; its save listener
                    // checks again for a fix.
                    showWaypointDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Moves the task to the background instead of finishing, so the activity, its map and its
     * foreground location callback stay alive.
     */
    @Override
    public void onBackPressed() {
        this.moveTaskToBack(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the screen. The event id is taken from the intent first, with the preference as
     * fallback. The map arrives later in onMapReady, and the two databases stay open until
     * onDestroy.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_maps);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle!= null){
            this.eventId = bundle.getLong("OnGoingEvent",0);
        }

        newFab = findViewById(R.id.newFab);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // Writes the XML defaults into the preferences before anything reads them; the false
        // argument leaves values already stored untouched.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // 0 means the intent carried no event id.
        if (this.eventId == 0){
            this.eventId = preferences.getLong("OnGoingEvent",0);
        }

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        //Android Oreo requires create a notification channel before notification is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one showNotification uses, or its notifications go
            // nowhere from API 26 on.
            notificationChannel = new NotificationChannel("Channel_Trekking_Logs","Trekking Logs Notice", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(this.getString(R.string.notice_from_trekkinglogs));
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(true);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager!= null){
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Asynchronous: onMapReady runs later with the map, so googleMap is still null when
        // onCreate returns.
        mapFragment.getMapAsync(this);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_mapview);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.logsDb = new LogsDBAdapter(this);
        logsDb.open();

        trkpointDb = new TrkpointDBAdapter(this);
        trkpointDb.open();

        // The floating button's click handling lives in WaypointClickListener, which gets this
        // activity so it can use the static accessors above.
        newFab.setOnClickListener(new WaypointClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_menu, menu);
        this.myLocationMenuItem = menu.findItem(R.id.update_mylocation);
        this.updateMyLocation = preferences.getBoolean("updateMyLocation", false);

        if (this.updateMyLocation) {
            myLocationMenuItem.setTitle(R.string.hide_mylocation_button);
        } else {
            myLocationMenuItem.setTitle(R.string.show_mylocation_button);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.removeLocationUpdates(locationCallback);
        if (this.logsDb != null) {
            logsDb.close();
        }

        if (this.trkpointDb != null){
            this.trkpointDb.close();
        }
        if (!saveTrack) removeLocationUpdate();
    }

    @Override
    public void onGpxFileSelected(String gpxFileName) {
        gpxFilesDialog.dismiss();

        if (gpxFileName!= null) {
            new DecodeGpxTrackTask().execute(new File(getGpxDirectory(), gpxFileName));
        }
    }

    /**
     * Has no effect in practice: setupMap first registers this activity and then replaces it with
     * its own info-window click listener.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapReady(final GoogleMap map) {
        googleMap = map;

        setupMap();

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(updateMyLocation);
            locationClient.requestLocationUpdates(this.locationRequest, locationCallback, Looper.myLooper());
        } else {
            requestLocationPermission();
        }

        // A Handler built without arguments uses this thread's looper, so the block runs on the
        // main thread one second later. It restores saveTrack from the preference and, when an
        // event is set, draws that event's logs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (preferences.getBoolean("SAVETRACK", false)) {
                    saveTrack = true;
                }

                if (eventId > 0) {
                    showLogsOnMap();
                }
            }
        }, 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case android.R.id.home:
                try{
                    // CLEAR_TOP returns to an existing main screen and drops the activities above
                    // it, instead of stacking a new one.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                } catch (Exception e){
                    Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                }
                return true;


            case R.id.camera:
                // Preferences are reloaded first so that a changed manual-location setting takes
                // effect. The photo goes at the tapped point in manual mode, otherwise at the last
                // fix; with neither, nothing starts.
                this.loadPreferences();
                if (this.manualLocation && this.tapLocation != null){
                    this.selectedLatLng = this.tapLocation;
                } else if (this.lastLocation != null){
                    this.selectedLatLng = new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude());
                } else {
                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_fixed_location), Snackbar.LENGTH_LONG).show();
                    return true;
                }

                // No EXTRA_OUTPUT is set, so the camera app returns only a thumbnail, handled
                // under code 22.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                try {
                    startActivityForResult(takePictureIntent, 22);
                } catch (Exception e) {
                    Log.d(this.toString(), e.toString());
                    Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                }
                return true;

            case R.id.clearMap:
                // Removes every marker and polyline from the map; the stored lists and the
                // databases are left as they are.
                googleMap.clear();
                return true;

            case R.id.hybrid_map:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                // Each map-type item saves its choice under MAPLAYER, which setupMap and every
                // accepted location result apply again.
                preferences.edit().putInt("MAPLAYER", GoogleMap.MAP_TYPE_HYBRID).apply();
                return true;

            case R.id.loadGpxFile:
                // Asks for confirmation before LoadGpxConfirmListener opens the file chooser.
                AlertDialog.Builder loadGpxAlert = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_file_download_black_24dp)
                        .setTitle(this.getString(R.string.download_gpx))
                        .setMessage(this.getString(R.string.download_gpx_alarm))
                        .setPositiveButton(this.getString(R.string.ok), new LoadGpxConfirmListener())
                        .setNegativeButton(this.getString(R.string.cancel), new LoadGpxCancelListener());
                loadGpxAlert.show();
                return true;

            case R.id.locationstatus:
                try {
                    showLocationStatusDialog();
                } catch (Exception e){
                    Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                }
                return true;

            case R.id.newPoint:
                try {
                    // Needs a captured or picked photo with a position. If cameraPicked is false,
                    // the take-picture hint shows, even when a gallery image lacks a position. The
                    // no-fix message is reached only when a camera photo exists but selectedLatLng
                    // is null. The named log is written later by saveLog.
                    if (this.selectedLatLng != null && (cameraPicked || galleryPicked)) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(selectedLatLng));
                        latitude = selectedLatLng.latitude;
                        longitude = selectedLatLng.longitude;
                        showWaypointNameDialog();
                        logPending = true;
                    } else if (!cameraPicked){
                        Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.take_picture), Snackbar.LENGTH_LONG).show();
                    }else {
                        Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.no_fixed_location), Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                }
                return true;

            case R.id.normal_map:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                preferences.edit().putInt("MAPLAYER", GoogleMap.MAP_TYPE_NORMAL).apply();
                return true;

            case R.id.night_mode:
                // Custom styles are applied only on the normal map type. A false return from
                // setMapStyle means the style JSON did not parse, and the state still flips.
                if (googleMap.getMapType()==GoogleMap.MAP_TYPE_NORMAL) {
                    boolean success = false;
                    try {
                        if (this.nightModeState == 0) {
                            success = googleMap.setMapStyle(
                                    MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_night));
                            this.nightModeState = 1;
                        } else if (this.nightModeState == 1) {
                            success = googleMap.setMapStyle(
                                    MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_normal));
                            this.nightModeState = 0;
                        }

                        if (!success) {
                            Log.e(TAG, "Style parsing failed.");
                        }
                    } catch (Resources.NotFoundException e) {
                        Log.e(TAG, "Can't find style. Error: ", e);
                    }
                } else {
                    Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.support_normal_map_only), Snackbar.LENGTH_LONG).show();
                }
                return true;


            case R.id.pickImage:
                this.loadPreferences();
                try {
                    // Picking needs manual mode and a tapped point. With manual mode off the user
                    // is told to turn it on; with it on but no tap yet, to tap the map.
                    if (this.tapLocation != null && manualLocation) {
                        this.selectedLatLng = this.tapLocation;
                        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pickImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        this.startActivityForResult(pickImageIntent, 33);
                    } else {
                        if (!manualLocation) {
                            Snackbar.make(findViewById(android.R.id.content), this.getString(R.string.check_tap_location), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), this.getString(R.string.tap_location), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e){
                    Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                }
                return true;

            case R.id.resetTrackInDB:
                confirmClearTracks();
                return true;

            case R.id.saveLog: {
                // Three ways to save. A named camera log (logPending and cameraPicked) uses
                // logName and the current altitude. A named gallery log uses altitude 0 and
                // returns early. A photo saved without naming writes the description into the name
                // slot and "TBD" as the description.
                String datetime= this.fetchDateTime();
                if (logPending && cameraPicked){
                    try {
                        this.logsDb.insertLog(this.eventId, this.pictureName, this.logName, this.description,
                                this.selectedLatLng.latitude, this.selectedLatLng.longitude, this.altitude, datetime);
                        Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.saved), Snackbar.LENGTH_LONG).show();
                        logPending = false;
                        cameraPicked = false;
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (galleryPicked && this.selectedLatLng != null && logPending) {
                        latitude = this.selectedLatLng.latitude;
                        longitude = this.selectedLatLng.longitude;
                        try {
                            this.logsDb.insertLog(this.eventId, this.pictureName, this.logName, this.description,
                                    latitude, longitude, 0, datetime);
                            Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.saved), Snackbar.LENGTH_LONG).show();
                            logPending = false;
                            galleryPicked = false;
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // Example: a camera photo taken with AUTOSAVELOG off, then save pressed
                    // without newPoint, has logPending false and cameraPicked true, so the third
                    // branch writes it with the current altitude.
                    if (!cameraPicked && !galleryPicked) {
                        Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.take_picture), Snackbar.LENGTH_LONG).show();
                    } else if (!logPending && this.selectedLatLng != null) {
                        latitude = this.selectedLatLng.latitude;
                        longitude = this.selectedLatLng.longitude;
                        try {
                            this.logsDb.insertLog(this.eventId, this.pictureName, this.description, "TBD",
                                    latitude, longitude, this.altitude, datetime);
                            Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.saved), Snackbar.LENGTH_LONG).show();
                            cameraPicked = false;
                            galleryPicked = false;
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }

            case R.id.saveTrack2File: {
                // Copies every stored trackpoint into the trackpoints list; the dialog's confirm
                // listener then writes that list as a GPX file and empties it.
                Cursor cursor = trkpointDb.getAllTrkpts();
                if (cursor.getCount() > 0 && cursor.moveToFirst()){
                    double latitude, longitude, elevation;
                    String datetime;
                    trackpoints.clear();
                    // moveToFirst has placed the cursor on row 0, and the loop advances once per
                    // row, so getCount iterations read every row once.
                    for (int i = 0; i < cursor.getCount(); i++){
                        latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("lat"));
                        longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("lng"));
                        elevation = cursor.getDouble(cursor.getColumnIndexOrThrow("ele"));
                        datetime = cursor.getString(cursor.getColumnIndexOrThrow("datetime"));
                        Trackpoint trackpoint = new Trackpoint(latitude, longitude, elevation, datetime);
                        trackpoints.add(trackpoint);
                        cursor.moveToNext();
                    }
                    showGpxNameDialog();
                } else {
                    Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.no_trackpoints), Snackbar.LENGTH_LONG).show();
                }
                return true;
            }

            case R.id.showPoints:
                if (googleMap != null) {
                    showLogsOnMap();
                }
                return true;

            case R.id.showTrackInDB:
                if (googleMap != null) {
                    showTrackpointsOnMap();
                }
                return true;

            case R.id.startSaveTrack:
                // The stored flag lets onMapReady and loadPreferences restore recording after a
                // restart. requestLocationUpdate adds broadcast updates next to the foreground
                // callback.
                preferences.edit().putBoolean("SAVETRACK", true).apply();
                saveTrack = true;
                requestLocationUpdate();
                showNotification(this.getString(R.string.gps_tracking_enabled));
                return true;

            case R.id.stopSaveTrack:
                // Turning recording off also removes the broadcast updates that onResume and
                // startSaveTrack registered.
                preferences.edit().putBoolean("SAVETRACK", false).apply();
                saveTrack = false;
                removeLocationUpdate();
                showNotification(this.getString(R.string.gps_tracking_disabled));
                return true;

            case R.id.satellite_map:
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                preferences.edit().putInt("MAPLAYER", GoogleMap.MAP_TYPE_SATELLITE).apply();
                return true;

            case R.id.terrain_map:
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                preferences.edit().putInt("MAPLAYER", GoogleMap.MAP_TYPE_TERRAIN).apply();
                return true;

            case R.id.update_mylocation:
                // Flips the stored value rather than the field, so the toggle follows the
                // preference even if the field is stale. setMyLocationEnabled needs the location
                // permissions, so without them the user is asked instead.
                updateMyLocation = preferences.getBoolean("updateMyLocation", false);

                if (updateMyLocation){
                    updateMyLocation = false;
                    preferences.edit().putBoolean("updateMyLocation", updateMyLocation).apply();
                    myLocationMenuItem.setTitle(R.string.show_mylocation_button);
                } else {
                    updateMyLocation = true;
                    preferences.edit().putBoolean("updateMyLocation", updateMyLocation).apply();
                    myLocationMenuItem.setTitle(R.string.hide_mylocation_button);
                }

                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(updateMyLocation);
                } else {
                    requestLocationPermission();
                }
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == this.permissionRequestCode) {
            if (grantResults.length >= 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED){
                    Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.permission_request), Snackbar.LENGTH_LONG).show();
                } else {
                    locationClient.requestLocationUpdates(this.locationRequest, locationCallback, Looper.myLooper());
                }
                return;
            }
        }
    }

    /**
     * Registers the broadcast updates on every resume once either permission is held. Each call
     * builds an equal PendingIntent, so it refers to the same registration as earlier calls.
     */
    protected void onResume() {
        super.onResume();
        refreshMapState();

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            requestLocationUpdate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadPreferences();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

        } else {
            requestLocationPermission();
        }
    }

    /**
     * Removal works because createLocationPendingIntent returns a PendingIntent equal to the one
     * used to register: same receiver, action and request code 0.
     */
    public void removeLocationUpdate() {
        Log.i(TAG,"Removing location updates");
        locationClient.removeLocationUpdates(createLocationPendingIntent());
    }

    /**
     * Throws SecurityException without location permission; it is caught and printed, and no
     * updates start.
     */
    public void requestLocationUpdate() {
        try {
            Log.i(TAG,"Starting location updates");
            locationClient.requestLocationUpdates(this.locationRequest, createLocationPendingIntent());
        } catch (SecurityException securityException) {
            securityException.printStackTrace();
        }
    }

    /**
     * Loads a GPX file chosen through the system chooser. Parsing and segment building run in the
     * background and touch no map object; the polylines and markers are added in onPostExecute on
     * the main thread, where the map must be used.
     */
    private class LoadGpxFileTask extends AsyncTask<File, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(File... files) {
            drawTrack(files[0]);
            loadWaypoints(files[0]);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            drawPolylines();
            addWaypointMarkers();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picasso callback that reopens the marker's info window once the badge image has loaded. The
     * map draws an info window as a snapshot, so the new image shows only after this refresh; load
     * errors are ignored.
     */
    private class MarkerCallback implements com.squareup.picasso.Callback{
        Marker marker = null;
        MarkerCallback(Marker marker){
            this.marker=marker;
        }
        @Override
        public void onError(Exception e) {}
        @Override
        public void onSuccess() {
            if (marker!=null && marker.isInfoWindowShown()){
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
        }

    }

    /**
     * Timestamp for logs and trackpoints in the pattern "yyyy-MM-dd HH:mm:ss", using the first
     * configured locale. From API 24 that is the first entry of the locale list; before, the
     * single configuration locale.
     */
    private String fetchDateTime(){
        String format = "yyyy-MM-dd HH:mm:ss";
        Date currentDate = new Date();
        Locale locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }

        return new SimpleDateFormat(format, locale).format(currentDate);
    }

    /**
     * Asks for the file name under which the trackpoints collected by saveTrack2File are written.
     */
    private void showGpxNameDialog(){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(this.getString(R.string.gpx_file_name));
        builderSingle.setMessage(this.getString(R.string.input_gpx_file_name));

        final EditText inputEditText = new EditText(this);
        builderSingle.setView(inputEditText);

        builderSingle.setPositiveButton(this.getString(R.string.ok), new GpxNameConfirmListener(inputEditText));
        builderSingle.setNegativeButton(this.getString(R.string.cancel), new GpxNameCancelListener());
        builderSingle.show();

    }

    private class GpxNameConfirmListener implements DialogInterface.OnClickListener {
        EditText inputEditText;
        GpxNameConfirmListener(EditText inputEditText){
            this.inputEditText = inputEditText;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String inputName = inputEditText.getText().toString();

            java.io.File file = new java.io.File(getGpxDirectory(), inputName.trim().endsWith(".gpx")? inputName: inputName+".gpx");
            UtilityGPX.writeGPXTrackpoint(trackpoints, file);
            trackpoints.clear();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    private class GpxNameCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * All stored trackpoints are deleted only after OK; cancel just closes the dialog.
     */
    private void confirmClearTracks(){
        AlertDialog.Builder clearTrackAlert = new AlertDialog.Builder(this);
        clearTrackAlert.setTitle(this.getString(R.string.clear_tracks_in_db));
        clearTrackAlert.setMessage(this.getString(R.string.delete_all_tracks_in_db));
        clearTrackAlert.setPositiveButton(this.getString(R.string.ok), new ClearTracksConfirmListener());
        clearTrackAlert.setNegativeButton(this.getString(R.string.cancel), new ClearTracksCancelListener());
        clearTrackAlert.show();
    }

    private class ClearTracksConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            trkpointDb.deleteTrkpts();
        }
    }

    private class ClearTracksCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Scales the bitmap to fit an IMAGERESOLUTION square (768 by default) while keeping its aspect
     * ratio, then writes JPEG at quality 90 whatever extension the file name has. The file is
     * passed to the media scanner. Returns the absolute path, or "" on an IOException.
     */
    private String saveBitmapToFile(Bitmap bitmap, File file) {
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            int resolution = Integer.parseInt(this.preferences.getString("IMAGERESOLUTION", "768"));
            Bitmap scaledBitmap = UtilityClass.scaleBitmapAndKeepAspectRatio(bitmap, resolution, resolution);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
            Log.d("TAG", "File Saved::--->" + file.getAbsolutePath());

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Location updates sent as broadcasts to LocationUpdateBroadcastReceiver with the processing
     * action. FLAG_UPDATE_CURRENT and request code 0 make every call return the same
     * PendingIntent, which the register and remove calls rely on.
     */
    private PendingIntent createLocationPendingIntent() {
        Intent intent =  new Intent(this, LocationUpdateBroadcastReceiver.class);
        intent.setAction(LocationUpdateIntentService.ACTION_PROCESS_UPDATES);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Full-size capture: the camera writes straight into imageFile through a FileProvider content
     * URI, with read and write grants, and the answer arrives under code 55. It needs a fix;
     * without one only a message is shown.
     */
    protected void startCameraCapture(File imageFile) {
        try{
            if(this.lastLocation!=null){
                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                this.cameraUri = FileProvider.getUriForFile(this, "com.minotor.trekkinglogs.provider", imageFile);
                imageCaptureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                this.startActivityForResult(imageCaptureIntent, 55);
            } else {
                Log.i(TAG,this.getResources().getString(R.string.no_fixed_location));
                Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.no_fixed_location), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e){
            Log.e(TAG,e.toString());
            Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Names the file "Pic_", then the local time in the 14 digits of yyyyMMddHHmmss, then
     * imageFormat. Two photos within the same second get the same name. Sets pictureName and
     * imageFile as side effects, and returns null when no event directory is available.
     */
    private File createImageFile(){
        loadPreferences();

        if (getEventDirectory(eventId)!=null && getEventDirectory(eventId).exists()) {
            String imageFileName = "Pic_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + imageFormat;
            pictureName = imageFileName;
            File storageDir = getEventDirectory(eventId);
            imageFile = new File(storageDir, imageFileName);
            return imageFile;
        }
        else {
            return null;
        }
    }

    /**
     * Above API 28 uses the app's own external files directory, created when missing. Older
     * versions use the shared external storage root when mounted, and return null otherwise. Event
     * 7 resolves to ".../com.minotor.trekkinglogs/event7"; the mkdirs result is not checked.
     */
    private File getEventDirectory(long eventId){
        if (android.os.Build.VERSION.SDK_INT> Build.VERSION_CODES.P) {
            File dir = new File(this.getExternalFilesDir(null)  + "/com.minotor.trekkinglogs/event" +String.valueOf(eventId));
            if (!dir.exists()){
                dir.mkdirs();
            }
            return dir;
        } else {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                java.io.File dir = new java.io.File(Environment.getExternalStorageDirectory() + "/com.minotor.trekkinglogs/event" + String.valueOf(eventId));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                return dir;
            } else {
                return null;
            }
        }
    }

    /**
     * The numeric preferences are stored as strings, so each is parsed here; text that is not a
     * number throws NumberFormatException. The new interval and distance values are written into
     * locationRequest.
     */
    private void loadPreferences(){
        this.imageFormat = this.preferences.getString("IMAGEFORMAT",".png");
        this.showTrack= this.preferences.getBoolean("SHOWTRACK", false);
        this.manualLocation = this.preferences.getBoolean("MANUALLOCATION", false);
        this.locationAccuracy = Float.parseFloat(this.preferences.getString("LOCACCURACY", "50"));
        this.fastestInterval = Long.parseLong(this.preferences.getString("FASTESTINTERVAL", "16"));
        this.timeInterval = Long.parseLong(this.preferences.getString("TIMEINTERVAL", "5000"));
        this.saveTrack = this.preferences.getBoolean("SAVETRACK", false);
        this.showWaypointGpx = this.preferences.getBoolean("SHOWWPTGPXFILE", false);
        this.minDistance = Float.parseFloat(this.preferences.getString("MINDISTANCE","5"));
        this.splitDistance = Float.parseFloat(this.preferences.getString("SPLITTRACK","100"));
        this.locationRequest.setInterval(timeInterval).setFastestInterval(fastestInterval).setSmallestDisplacement(minDistance);
    }

    /**
     * Same layout and version switch as getEventDirectory, with the fixed folder "gpx". When
     * storage is not mounted it shows a snackbar and returns null.
     */
    private File getGpxDirectory(){
        if (android.os.Build.VERSION.SDK_INT> Build.VERSION_CODES.P) {
            File dir = new File(this.getExternalFilesDir(null)  + "/com.minotor.trekkinglogs/gpx");
            if (!dir.exists()){
                dir.mkdirs();
            }
            return dir;
        } else {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                java.io.File dir = new java.io.File(Environment.getExternalStorageDirectory() + "/com.minotor.trekkinglogs/gpx");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                return dir;
            } else {
                Snackbar.make(findViewById(android.R.id.content), this.getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
                return null;
            }
        }
    }

    /**
     * Shows the last accepted fix: its time, coordinates to six decimals, elevation to one decimal
     * when present, and accuracy. It also overwrites the shared latitude, longitude and altitude,
     * and uses the default locale, so the decimal separator follows the device language.
     */
    private void showLocationStatusDialog(){
        Dialog locationStatusDialog = new Dialog(this);
        locationStatusDialog.setTitle(this.getResources().getString(R.string.location_status));
        locationStatusDialog.setContentView(R.layout.location_status_dialog);

        TextView dateTime_string = locationStatusDialog.findViewById(R.id.date_time_string);
        TextView locationStatus = locationStatusDialog.findViewById(R.id.locationStatus);
        TextView mLocationAccuracy = locationStatusDialog.findViewById(R.id.locationAccuracy);
        TextView mLatitude = locationStatusDialog.findViewById(R.id.latitude);
        TextView mLongitude = locationStatusDialog.findViewById(R.id.longitude);
        TextView mElevation = locationStatusDialog.findViewById(R.id.elevation);

        float locAccuracy;
        if (this.lastLocation!=null) {
            locationStatus.setText(this.getResources().getString(R.string.fixed));
            dateTime_string.setText(this.currentDateTime);
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            altitude = lastLocation.getAltitude();
            locAccuracy = lastLocation.getAccuracy();

            mLatitude.setText(this.getString(R.string.two_string3,this.getString(R.string.latitude), (String.format(Locale.getDefault(), "%.6f", latitude))));
            mLongitude.setText(this.getString(R.string.two_string3,this.getString(R.string.longitude), (String.format(Locale.getDefault(), "%.6f", longitude))));

            if (lastLocation.hasAltitude()){
                mElevation.setText(this.getString(R.string.two_string3,this.getString(R.string.elevation),(String.format(Locale.getDefault(), "%.1f", altitude))));
            } else {
                mElevation.setText("");
            }
            mLocationAccuracy.setText(this.getString(R.string.two_string3,this.getString(R.string.locAccuracy), String.valueOf(locAccuracy)));
        } else {
            locationStatus.setText(this.getResources().getString(R.string.not_fixed));
        }

        locationStatusDialog.show();
    }

    /**
     * Asks for a name and a description for a new waypoint; cancel has no listener and just closes
     * the dialog.
     */
    private void showWaypointDialog(){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View waypointDialogView = View.inflate(this, R.layout.new_waypoint_dialog, null);
        final EditText waypointName = waypointDialogView.findViewById(R.id.wptName);
        final EditText waypointDescription = waypointDialogView.findViewById(R.id.description);

        AlertDialog.Builder waypointDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_add_location_black_24dp)
                .setTitle(this.getString(R.string.create_waypoint))
                .setView(waypointDialogView)
                .setPositiveButton(this.getString(R.string.yes), new SaveWaypointDialogListener(waypointName, waypointDescription))
                .setNegativeButton(this.getString(R.string.cancel), null);

        waypointDialog.show();
    }

    /**
     * Saves the waypoint at the current fix, not at selectedLatLng, with altitude -999 when the
     * fix has none. The photo is whatever name pictureName last held. A -1 from insertLog is
     * turned into an exception, so the marker is added only after a successful insert.
     */
    private class SaveWaypointDialogListener implements DialogInterface.OnClickListener {
        final EditText waypointName;
        final EditText waypointDescription;

        SaveWaypointDialogListener(EditText name, EditText description){
            this.waypointName = name;
            this.waypointDescription = description;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String wpt_name = waypointName.getText().toString();
            if (lastLocation == null) {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_fixed_location), Snackbar.LENGTH_LONG).show();
                return;
            }

            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            altitude = lastLocation.hasAltitude() ? lastLocation.getAltitude() : -999;
            logName = wpt_name;

            String wpt_description = waypointDescription.getText().toString();
            String wpt_datetime = fetchDateTime();
            try {
                if (logsDb.insertLog(eventId, pictureName, logName, wpt_description, latitude, longitude, altitude, wpt_datetime) == -1)
                    throw new SQLException("The waypoint was not saved");
                addPhotoMarker(new LatLng(latitude, longitude), logName, pictureName, wpt_datetime);

                Snackbar.make(findViewById(android.R.id.content), getString(R.string.saved), Snackbar.LENGTH_LONG).show();
            } catch (Exception e){
                Log.e(TAG,e.toString());
                Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts through the channel made in onCreate, only on API 26 and above. The fixed id 1 makes
     * each notice replace the previous one.
     */
    private void showNotification(String message){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification.Builder notificationBuilder = new Notification.Builder(this, "Channel_Trekking_Logs")
                    .setSmallIcon(R.drawable.ic_notifications_black_24dp)
                    .setContentTitle(getString(R.string.notice_from_trekkinglogs))
                    .setContentText(message)
                    .setChannelId("Channel_Trekking_Logs");
            notificationManager.notify(1, notificationBuilder.build());
        }
    }

    private void refreshMapState () {
        // Rereads the two preference-backed flags so that changes made elsewhere apply on resume
        // and on the return under code 11.
        this.updateMyLocation = preferences.getBoolean("updateMyLocation", false);
        this.waypointWithPicture =preferences.getBoolean("WAYPOINTWITHPICTURE",true);

        if (hasMap()) {

        } else {
        }
    }

    /**
     * Configures the map once it exists: controls, gestures, tap handling, the saved map type and
     * the photo info window. A plain tap drops a draggable "Waypoint" marker and centres the
     * camera there. In manual mode the tap is only remembered as tapLocation, for the camera and
     * pick-image items.
     */
    private void setupMap() {
        if (googleMap != null) {
            this.refreshMapState();
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setAllGesturesEnabled(true);
            googleMap.setOnInfoWindowClickListener(this);

            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (! manualLocation) {
                        googleMap.addMarker(new MarkerOptions().position(latLng).title("Waypoint").draggable(true));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        tapLocation = latLng;
                    } else {
                        tapLocation = latLng;
                    }
                }
            });

            // Replaces the listener set just above. The snippet "GpxFile" marks a waypoint from a
            // chooser-loaded GPX file, which is looked up in the GPX folder by the title's part
            // before "="; any other snippet is a file name in the event directory. The file opens
            // in a viewer through a read-granted content URI.
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    File mediaFile;
                        if (marker.getSnippet() == null) {
                            return;    // a marker dropped by a tap names no media
                        }
                        if (!marker.getSnippet().equals("GpxFile")) {
                            mediaFile = new File (getEventDirectory(eventId), marker.getSnippet());
                        } else {
                            mediaFile = new File (getGpxDirectory(), marker.getTitle().split("=")[0]);
                        }

                        if (mediaFile.exists()) {
                            try {
                                Intent mediaViewIntent = new Intent(Intent.ACTION_VIEW);
                                Uri mediaUri = FileProvider.getUriForFile(getApplicationContext(), "com.minotor.trekkinglogs.provider", mediaFile);
                                mediaViewIntent.setDataAndType(mediaUri, "image/*");
                                mediaViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(mediaViewIntent);
                            } catch (Exception e){
                                e.printStackTrace();
                                Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), "Image File Not Exist.", Snackbar.LENGTH_LONG).show();
                        }
                    }
            });

            // Applies the saved map type, normal by default.
            int bkgdLayer = this.preferences.getInt("MAPLAYER", GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setMapType(bkgdLayer);
            this.googleMap.setInfoWindowAdapter(new PhotoInfoWindowAdapter());
        }
    }

    /**
     * The order fine, then coarse is what onRequestPermissionsResult relies on when it reads the
     * results by index.
     */
    private void requestLocationPermission(){
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                permissionRequestCode);
    }

    private boolean hasMap(){
        if (googleMap!= null){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Centres at zoom 14 and adds a purple star marker. The title is "name=datetime", which
     * PhotoInfoWindowAdapter splits on "=", and the snippet holds the photo's file name. The
     * anchor 0.5, 0.5 puts the middle of the star on the point.
     */
    private void addPhotoMarker(LatLng latLng, String title, String photoName, String datetime){
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
        googleMap.addMarker(new MarkerOptions().position(latLng).title(title + "=" + datetime).snippet(photoName)
                .icon(createIconFromResource(R.drawable.ic_stars_purple_24dp)).anchor(0.5f, 0.5f));
    }

    /**
     * Foreground fixes, delivered on the main looper. A fix is accepted when its reported accuracy
     * is within locationAccuracy or it reports none: with 50, a 35 m fix is kept and an 80 m fix
     * leaves the previous lastLocation in place. Only accepted fixes update the shared coordinates
     * and, while recording, add a trackpoint.
     */
    private class LocationUpdateCallback extends LocationCallback{

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // The timestamp is refreshed even when the fix below is rejected or null.
            currentDateTime = DateFormat.getDateTimeInstance().format(new Date());
            Location location = locationResult.getLastLocation();
            if (location == null) {
                return;
            }

            if ((location.getAccuracy() <= locationAccuracy) || (!location.hasAccuracy())) {
                lastLocation = location;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                altitude = location.getAltitude();

                if (saveTrack) {
                    new InsertTrackpointTask().execute();
                }

                // setMyLocationEnabled throws without fine-location permission, hence the check.
                // The saved map type is applied again on every accepted fix.
                if (googleMap != null && ContextCompat.checkSelfPermission(getApplicationContext(),
                        android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMapType(preferences.getInt("MAPLAYER",GoogleMap.MAP_TYPE_NORMAL));
                    googleMap.setMyLocationEnabled(updateMyLocation);
                }
            }
        }
    }

    /**
     * Scans one file into the media store as soon as it connects, then opens the resulting URI in
     * a viewer. The finally block disconnects even when no app can show it.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private File scannedFile;
        private MediaScannerConnection mediaScannerConnection;

        public SingleMediaScanner(Context context, File file) {
            scannedFile = file;
            mediaScannerConnection = new MediaScannerConnection(context, this);
            mediaScannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
           mediaScannerConnection.scanFile(scannedFile.getAbsolutePath(),null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri){
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(uri);
            try {
                startActivity(viewIntent);
            } finally {
                mediaScannerConnection.disconnect();
            }
        }
    }

    /**
     * Draws one star marker per log of the current event and then fits the camera to all of them,
     * with 100 px padding over 400 ms. With no rows the camera is left alone, since building empty
     * bounds would throw. The cursor is closed in the finally block.
     */
    private void showLogsOnMap(){
        LatLngBounds.Builder mBoundsBuilder = new LatLngBounds.Builder();
        Cursor logs = null;
        try{
            logs = logsDb.getLogsOfEvent(this.eventId);
            if (logs.getCount() > 0){
                logs.moveToFirst();
                for (int i=0; i<logs.getCount(); i++){
                    String description = logs.getString(logs.getColumnIndexOrThrow("description"));
                    String logName= logs.getString(logs.getColumnIndexOrThrow("name"));
                    String pictureName= logs.getString(logs.getColumnIndexOrThrow("picture"));

                    this.latitude = logs.getDouble(logs.getColumnIndexOrThrow("lat"));
                    this.longitude = logs.getDouble(logs.getColumnIndexOrThrow("lng"));
                    double altitude = logs.getDouble(logs.getColumnIndexOrThrow("ele"));
                    this.datetime = logs.getString(logs.getColumnIndexOrThrow("datetime"));

                    LatLng latlng = new LatLng(latitude, longitude);

                    mBoundsBuilder.include(latlng);
                    this.addPhotoMarker(latlng, logName, pictureName, datetime);
                    // Guarded so the cursor never steps past the last row; the loop count already
                    // matches the row count.
                    if (! logs.isLast()){
                        logs.moveToNext();
                    }
                }

                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBoundsBuilder.build(), 100), 400, null);
            }
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            if (logs != null) {
                logs.close();
            }
        }
    }

    /**
     * Adds the segment under construction and then every stored segment, so currentPolyline must
     * already have been built by drawTrack. The camera fits the bounds only when the track had
     * points, because building empty bounds throws IllegalStateException.
     */
    private void drawPolylines(){
        googleMap.addPolyline(this.currentPolyline);
        this.polylines.add(this.currentPolyline);

        for (PolylineOptions polylineOptions: this.polylines){
            googleMap.addPolyline(polylineOptions);
        }
        if (!trackLocations.isEmpty()) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
        }
    }

    /**
     * One trackpoint marker per stored row, titled datetime+"= ", so the info window shows the
     * datetime as its title and a blank date line. The camera then fits all the points; with no
     * rows a message shows instead.
     */
    private void showTrackpointsOnMap(){
        LatLngBounds.Builder mBoundsBuilder = new LatLngBounds.Builder();
        Cursor trackpoints = trkpointDb.getAllTrkpts();

        if (trackpoints != null && trackpoints.moveToFirst()){
            double latitude, longitude;
            String datetime;
            for (int i=0; i < trackpoints.getCount(); i++){
                latitude = trackpoints.getDouble(trackpoints.getColumnIndexOrThrow("lat"));
                longitude = trackpoints.getDouble(trackpoints.getColumnIndexOrThrow("lng"));
                datetime = trackpoints.getString(trackpoints.getColumnIndexOrThrow("datetime"));

                mBoundsBuilder.include(new LatLng(latitude,longitude));
                googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude,longitude)).title(datetime+"= ")
                        .snippet(this.getString(R.string.tracks_in_db))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.trackpoint)));
                trackpoints.moveToNext();
            }
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBoundsBuilder.build(), 100), 400, null);
        } else {
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_trackpoints), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Adds an azure marker for each GPX waypoint, titled "name=datetime" with snippet "GpxFile",
     * which the info-window click handler uses to look in the GPX folder. The camera animates to
     * each point in turn, so it ends on the last one.
     */
    private void addWaypointMarkers() {
        String wptName, wptDescription;
        for (int i=0; i< waypointPoints.size(); i++){
            boundsBuilder.include(waypointPoints.get(i));
            wptName = this.waypoints.get(i).getName();
            wptDescription= this.waypoints.get(i).getDatetime();
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(waypointPoints.get(i)), 400, null);
            googleMap.addMarker(new MarkerOptions().position(waypointPoints.get(i)).title(wptName+"="+wptDescription).snippet("GpxFile")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        }
    }

    /**
     * Runs in the background and only builds PolylineOptions. The track is split where consecutive
     * points are splitDistance or more apart. Example with 100: point A, then B 40 m on, then C
     * 250 m past B; A and B share the first line, and at C that line moves to polylines and a new
     * one starts at C. The first point is measured against itself (0 m), so it always joins the
     * first line.
     */
    private void drawTrack(File file){
        this.trackLocations = UtilityGPX.decodeGPXTrack(file);
        currentPolyline = new PolylineOptions().width(8f).color(Color.RED);

        int trackPointSize =  trackLocations.size();
        if (!trackLocations.isEmpty()){
            previousPoint = new LatLng(trackLocations.get(0).getLatitude(), trackLocations.get(0).getLongitude());

            for (int i= 0; i<trackPointSize; i++){
                double latitude = trackLocations.get(i).getLatitude();
                double longitude = trackLocations.get(i).getLongitude();
                currentPoint = new LatLng(latitude, longitude);
                boundsBuilder.include(currentPoint);
                if (distanceMeters(previousPoint,currentPoint)< splitDistance){
                    currentPolyline.add(currentPoint);
                } else {
                    polylines.add(currentPolyline);
                    currentPolyline = new PolylineOptions().width(8f).color(Color.RED);
                    currentPolyline.add(currentPoint);
                }
                previousPoint = currentPoint;
            }
        }
    }

    /**
     * Distance in metres on the WGS84 ellipsoid; distanceBetween puts it in the first array
     * element.
     */
    private float distanceMeters(LatLng point1, LatLng point2){
        float [] distanceResults = new float[1];
        Location.distanceBetween(point1.latitude, point1.longitude, point2.latitude, point2.longitude, distanceResults);
        return distanceResults[0];
    }
    
    /**
     * Parses the file's waypoints and rebuilds the point and name lists. The lists stay empty
     * unless SHOWWPTGPXFILE is on, which is how addWaypointMarkers skips them.
     */
    private void loadWaypoints(File file){
        this.waypoints = parseWaypoints(file);
        waypointPoints.clear();
        waypointNames.clear();
        double latitude, longitude, sHeight;

        int size = waypoints.size();
        showWaypointGpx = this.preferences.getBoolean("SHOWWPTGPXFILE", false);
        if (!this.waypoints.isEmpty() && showWaypointGpx){
            for(int i=0; i < size; i++){
                latitude = this.waypoints.get(i).getLatitude();
                longitude = this.waypoints.get(i).getLongitude();
                sHeight = this.waypoints.get(i).getElevation();

                this.waypointNames.add(this.waypoints.get(i).getName());
                LatLng latLng = new LatLng(latitude, longitude);
                waypointPoints.add(latLng);
            }
        }
    }

    /**
     * Decodes both the track points and the waypoints for DecodeGpxTrackTask; it runs in the
     * background and touches no map object.
     */
    private void decodeTrack(File file){
        trackLocations = UtilityGPX.decodeGPXTrack(file);
        waypoints = UtilityGPX.decodeGPXWaypoint(file);
    }

    /**
     * Rasterises a drawable resource, such as the vector star, into an ARGB bitmap of its
     * intrinsic size, because marker icons need a bitmap. The bounds must be set before draw or
     * nothing is painted.
     */
    private BitmapDescriptor createIconFromResource(@DrawableRes int resource) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), resource, null);
        int height = drawable.getIntrinsicHeight();
        int width = drawable.getIntrinsicWidth();
        drawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Reads every wpt element with a DOM parser: lat and lon come from attributes, and ele, name
     * and cmt from child elements. On a parser, SAX or IO error the exception is printed, and the
     * waypoints gathered before the failure are returned, or an empty list if none.
     */
    private List<Waypoint> parseWaypoints(File gpxFile){
        List<Waypoint> waypointsList = new ArrayList<>();
        DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();

        try{
            DocumentBuilder documentBuilder = docBuildFactory.newDocumentBuilder();
            FileInputStream fileInputStream = new FileInputStream(gpxFile);
            Document document = documentBuilder.parse(fileInputStream);
            Element rootElement = document.getDocumentElement();

            NodeList nodeList = rootElement.getElementsByTagName("wpt");
            double latitude, longitude, elevation = 0;
            String name ="", description="";
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                NamedNodeMap namedNodeMap = node.getAttributes();
                Node nodeLatitude = namedNodeMap.getNamedItem("lat");
                Node nodeLongitude = namedNodeMap.getNamedItem("lon");
                latitude = Double.parseDouble(nodeLatitude.getTextContent());
                longitude = Double.parseDouble(nodeLongitude.getTextContent());

                NodeList children = node.getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node childNode = children.item(j);
                    if (childNode.getNodeName().equals("ele")) {
                         elevation = Double.parseDouble(childNode.getTextContent());
                    } else if (childNode.getNodeName().equals("name")) {
                        name = String.valueOf(childNode.getTextContent());
                    } else if (childNode.getNodeName().equals("cmt")) {
                        description = String.valueOf(childNode.getTextContent());
                    }
                }
                waypointsList.add(new Waypoint(name, latitude, longitude, elevation, description));
            }
            fileInputStream.close();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return waypointsList;
    }

    /**
     * Loads a file chosen from the GPX directory list: decoding happens in the background, and
     * drawRoute runs on the main thread afterwards.
     */
    private class DecodeGpxTrackTask extends AsyncTask<File, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(File... files) {
            decodeTrack(files[0]);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            drawRoute(trackLocations, waypoints);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The chooser is offered only when external storage is mounted, and it accepts any openable
     * file; the answer arrives under code 44.
     */
    private class LoadGpxConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "Select a GPX file"), 44);
            } else {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    private class LoadGpxCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Collects the log name for the newPoint flow; the positive listener only stores it in
     * logName.
     */
    private void showWaypointNameDialog(){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(this.getString(R.string.create_waypoint));
        builderSingle.setMessage(this.getString(R.string.input_waypoint_name));

        final EditText waypointName = new EditText(this);
        builderSingle.setView(waypointName);

        builderSingle.setPositiveButton("Ok", new WaypointNameConfirmListener(waypointName));
        builderSingle.setNegativeButton("Cancel", new WaypointNameCancelListener());
        builderSingle.show();
    }

    // Keeps the entered name; the log itself is written by the save menu item.
    private class WaypointNameConfirmListener implements DialogInterface.OnClickListener{
        EditText waypoint;

        WaypointNameConfirmListener(EditText waypoint){
            this.waypoint = waypoint;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            logName = waypoint.getText().toString();
        }
    }

    private class WaypointNameCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Main-thread drawing for files from the GPX list. It splits the track exactly as drawTrack
     * does but with its own bounds, and draws and fits the segments at once. Waypoints are added
     * only when SHOWWPTGPXFILE is on, and their snippet is the from_gpx_file text rather than
     * "GpxFile".
     */
    private void drawRoute(List<Location> trackLocations, List<Waypoint> waypoints){
        currentPolyline = new PolylineOptions().width(8f).color(Color.RED);
        LatLngBounds.Builder mBoundsBuilder = new LatLngBounds.Builder();

        double latitude, longitude;
        int trackPointSize = trackLocations.size();
        int waypointSize = waypoints.size();

        if (!trackLocations.isEmpty()){
            previousPoint = new LatLng(trackLocations.get(0).getLatitude(), trackLocations.get(0).getLongitude());
            for (int i=0; i<trackPointSize; i++){
                latitude = trackLocations.get(i).getLatitude();
                longitude = trackLocations.get(i).getLongitude();
                currentPoint = new LatLng(latitude, longitude);
                mBoundsBuilder.include(currentPoint);
                if (distanceMeters(previousPoint,currentPoint)< splitDistance){
                    currentPolyline.add(currentPoint);
                } else {
                    polylines.add(currentPolyline);
                    currentPolyline = new PolylineOptions().width(8f).color(Color.RED);
                    currentPolyline.add(currentPoint);
                }
                previousPoint = currentPoint;
            }
            googleMap.addPolyline(this.currentPolyline);
            this.polylines.add(this.currentPolyline);

            for (PolylineOptions polylineOptions: this.polylines){
                googleMap.addPolyline(polylineOptions);
            }
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBoundsBuilder.build(), 100), 400, null);
        }

        showWaypointGpx = this.preferences.getBoolean("SHOWWPTGPXFILE", false);
        if (!waypoints.isEmpty() && showWaypointGpx){
            String wptName, wptDatetime;
            double wptElevation;

            for(int i=0; i < waypointSize; i++){
                latitude = waypoints.get(i).getLatitude();
                longitude = waypoints.get(i).getLongitude();
                wptDatetime = waypoints.get(i).getDatetime();
                wptElevation = waypoints.get(i).getElevation();
                wptName = waypoints.get(i).getName();

                LatLng latLng = new LatLng(latitude, longitude);
                mBoundsBuilder.include(latLng);
                googleMap.addMarker(new MarkerOptions().position(latLng).title(wptName+"="+wptDatetime).snippet(this.getString(R.string.from_gpx_file))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                // The camera is refitted after every waypoint, so it ends framing the whole track
                // plus all the waypoints.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBoundsBuilder.build(), 100), 400, null);
            }
        }
    }
}
