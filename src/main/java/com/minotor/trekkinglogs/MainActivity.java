/*
 * Runs the app's main screen, where a navigation drawer and an options menu swap fragments inside
 * one container and start file, database, map and sharing actions. A flag saved in preferences
 * decides at creation whether the layout includes an ad banner. Data moves between the database
 * tables, reached through the events, logs and grade adapters, and per-type folders on external
 * storage. GPX and JSON exports read the ongoing event, whose id is kept in the default
 * preferences under 'OnGoingEvent'. JSON import adds a new event with its logs, and saving or
 * loading the database copies the whole database file. The file pickers call back into this
 * activity, and the pending-share flags set from the menu decide whether a picked file is shared,
 * opened or imported.
 */
package com.minotor.trekkinglogs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.db.AbstractDbAdapter;
import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.GradeDBAdapter;
import com.minotor.trekkinglogs.db.LogsDBAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three picker callbacks so each dialog fragment can hand back the chosen file
 * name. The pickers are fields created once and reused on every show, so any keyword, title or
 * mode set on them stays in place until the next menu path sets it again.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        PdfFilesRecyclerViewDialogFragment.PdfFileSelectedListener,
        DBFilesRecyclerViewDialogFragment.DBFileSelectedListener,
        JSonFilesRecyclerViewDialogFragment.JSonFileSelectedListener {

    // gpx
    private File gpxDir;
    /**
     * Holds the row count from the last loadWaypoints call that found logs and sizes the parallel
     * arrays below. When an event has no logs, these arrays keep their earlier contents while the
     * waypoint list is emptied.
     */
    private int waypointCount;
    /**
     * Refilled by loadWaypoints; it is the list written by exportGpx.
     */
    private List<Waypoint> waypoints = new ArrayList<>();
    /**
     * These are parallel arrays indexed by cursor position, so index i of each array describes the
     * same log row. Only names, coordinates, elevations and datetimes go into the Waypoint
     * objects.
     */
    private String[] descriptions;
    private String[] names;
    private long[] waypointIds;
    private double[] latitudes;
    private double[] longitudes;
    private String[] datetimes;
    private double[] elevations;
    /**
     * Cached copy of the stored ongoing-event id, refreshed in onCreate and exportGpx. Most other
     * paths call readOngoingEventId directly so they always get the value currently stored.
     */
    private long ongoingEventId;
    /**
     * Shared by loadEventSubject and exportGpx. loadEventSubject writes it only when the event row
     * is found and returns the field in every case, so the value can come from an earlier lookup.
     */
    private String eventSubject = "";

    // UI
    private TextView progressMessage; // 進度條訊息
    /**
     * Used by ImageDownscaleTask on the UI-thread callbacks. It is hidden at creation and shown
     * only while a downscale runs.
     */
    private ProgressBar progressBar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;

    // fragments
    private EventsRecyclerViewFragment eventsFragment = new EventsRecyclerViewFragment();
    /**
     * Each screen fragment is one instance created with the activity and reused by every replace
     * in the drawer handler, so a fragment's arguments and state carry over between visits.
     */
    private EventLogsRecyclerViewFragment logsFragment = new EventLogsRecyclerViewFragment();
    private LogsViewPagerFragment logsPagerFragment = new LogsViewPagerFragment();
    private EventsViewPagerFragment eventsPagerFragment = new EventsViewPagerFragment();
    private HelpsViewPagerFragment helpsFragment = new HelpsViewPagerFragment();
    private SplashFragment splashFragment = new SplashFragment();
    private PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
    private GradesRecyclerViewFragment gradesFragment = new GradesRecyclerViewFragment();
    /**
     * Each menu path sets the keyword, and the open mode or title where it has one, on this reused
     * picker before calling show. The picker reports the chosen name through the matching listener
     * method of this activity.
     */
    private PdfFilesRecyclerViewDialogFragment pdfFilesDialog = new PdfFilesRecyclerViewDialogFragment();
    private DBFilesRecyclerViewDialogFragment dbFilesDialog = new DBFilesRecyclerViewDialogFragment();
    private JSonFilesRecyclerViewDialogFragment jsonFilesDialog = new JSonFilesRecyclerViewDialogFragment();
    private SettingsFragment settingsFragment = new SettingsFragment();
    /**
     * Tag of the fragment last placed in the container. The log pager case compares against it so
     * its arguments are set only when the pager is not already showing. It starts empty, so the
     * first comparison always goes ahead.
     */
    private String currentFragmentTag = "";
    /**
     * Every replace, detach, attach and picker show in this activity goes through this single
     * support manager.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Links the request made in requestStoragePermissions to the check in
     * onRequestPermissionsResult. Results arriving with any other code are ignored there.
     */
    private final int permissionRequestCode = 123;
    /**
     * Points to the separate 'TREKKINGLOGS' store rather than the default preferences, which hold
     * the ongoing event id, the share switch and the image resolution. Here it supplies only the
     * ad flag.
     */
    private SharedPreferences preferences;

    /**
     * Set each time showSaveDbDialog inflates its layout. The OK handler reads it, so it refers to
     * the field in the most recent dialog.
     */
    private EditText dbFileNameInput;
    /**
     * The picker callbacks take a parameter with this same name, which hides this field inside
     * them.
     */
    private String selectedFileName=null;
    /**
     * Re-read from the default preferences key 'SHAREDB' each time the share menu item is chosen.
     * Until then it stays false, so onDBFileSelected imports whatever file is picked.
     */
    private boolean shareDbEnabled=false; // default value
    /**
     * True from choosing the share menu until the share chooser starts, the dialog is cancelled or
     * Load DB is confirmed.
     * While true, a picked db file is shared instead of imported.
     */
    private boolean shareDbPending=false;
    /**
     * Tells onPdfFileSelected to send the picked file instead of viewing it. It is reset after the
     * chooser starts, on Share PDF's Cancel and when Open PDF is confirmed.
     */
    private boolean sharePdfPending=false;

    // banner
    private boolean adsDisabled=false;

    // set after the first back press, reset after a delay
    private boolean exitPressed;

    /**
     * Downscales an event's images off the UI thread. The single Long argument is the event id,
     * and progress arrives as (done, total) pairs. storageSizeKb must be recorded before execute
     * is called so onPostExecute can report the space freed.
     */
    private class ImageDownscaleTask extends AsyncTask<Long, Integer, Void>{

        public ImageDownscaleTask(){}

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            progressMessage.setVisibility(View.VISIBLE);
            // Nothing below turns indeterminate mode off, so the bar keeps that mode for the whole
            // run. Progress updates change its stored maximum and position and the percentage
            // text.
            progressBar.setIndeterminate(true);
        } // UI thread

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Only two-value updates are shown. The percentage uses integer division of done*100
            // by total: 3 rewritten pictures in a folder of 12 entries gives 300/12 = 25. The
            // total counts every folder entry, not only the images that get rewritten.
            if (values.length == 2) {
                progressBar.setMax(values[1]);
                progressBar.setProgress(values[0]);

                progressMessage.setText(getString(R.string.two_string4, String.valueOf(values[0]*100/values[1]), getString(R.string.percent)));
            }
        } // UI thread

        @Override
        protected Void doInBackground(Long... longs) {
            // Reset at the start of each run because the counter is an activity field that all
            // task instances share.
            processedImageCount=0;
            File eventDir=getEventDirectory(longs[0]);

            if (eventDir!=null) {
                SharedPreferences prefs = null;
                String IMAGERESOLUTION = "768";
                // Starts from a 768-pixel bound, which the IMAGERESOLUTION preference string
                // replaces when it is set. The string is parsed with parseInt, so a value that is
                // not a decimal integer throws NumberFormatException inside doInBackground.
                int imageSizeX=Integer.parseInt(IMAGERESOLUTION);// pixels

                prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                if ( prefs!= null) {
                    IMAGERESOLUTION=prefs.getString("IMAGERESOLUTION", IMAGERESOLUTION);
                    imageSizeX=Integer.parseInt(IMAGERESOLUTION);// pixels
                }

                // Used as the percentage denominator, this count covers every entry in the folder,
                // including non-image files and subfolders, while only qualifying images are
                // processed.
                int totalPictures=eventDir.listFiles().length;

                for (File f:eventDir.listFiles()) {
                    if (f.isFile() && UtilityClass.isImageFileCheck(f)) {
                        // Files of 20 KiB or less, that is 20*1024 = 20480 bytes, are skipped
                        // without being decoded.
                        if (f.length()>20*1024) { // larger than 20K
                            // Decodes the whole picture into memory. A null result, for a file the
                            // decoder cannot read, is rejected by the check below.
                            Bitmap picture = BitmapFactory.decodeFile(f.getAbsolutePath());

                            // Only pictures wider or taller than the bound are rewritten. With the
                            // 768 default, a 1024x600 picture qualifies and a 700x700 one does
                            // not. The helper receives the same bound for both width and height.
                            if (picture!=null && (picture.getWidth()>imageSizeX || picture.getHeight()>imageSizeX)) {
                                try {
                                    Bitmap scaledPicture = null;

                                    scaledPicture = UtilityClass.scaleBitmapAndKeepAspectRatio(picture, imageSizeX, imageSizeX);

                                    // reduce the quality as well
                                    FileOutputStream fos = new FileOutputStream(f);
                                    // Overwrites the original file in place with JPEG data at
                                    // quality 90, whatever format it had before, so the file keeps
                                    // its name and extension.
                                    scaledPicture.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                    fos.flush();
                                    fos.close();

                                    String[] filePath = {f.getPath()}; // just created path
                                    String[] mimeType = {"image/jpeg"};
                                    // Asks the media scanner to re-index the rewritten path as
                                    // image/jpeg. The null callback means the scan's completion is
                                    // not observed.
                                    MediaScannerConnection.scanFile(MainActivity.this, filePath, mimeType, null);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // Counted for every picture that passed the size test, including
                                // one whose write ended in an IOException, and published together
                                // with the folder's entry count.
                                ++processedImageCount;
                                publishProgress(processedImageCount, totalPictures);
                            }
                        }
                    }
                }
            } else {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.unknown_ongoing_event), Snackbar.LENGTH_SHORT).show();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressBar!= null) {
                progressBar.setVisibility(View.GONE);
                progressMessage.setVisibility(View.GONE);
            }

            // Freed space is the KiB total recorded before the run minus the total now, divided by
            // 1024 and shown with three decimals. For example, 5120 KiB before and 2048 KiB after
            // shows 3.000 megabytes.
            Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.storage_space_released) +String.format(Locale.getDefault(), "%.3f",(storageSizeKb-getEventImageSizeKb(readOngoingEventId()))/1024.0)+getString(R.string.mega_byte),
                    Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Image total in KiB for the ongoing event, taken when the slim-storage menu item is chosen.
     * It is updated only for a positive event id; otherwise the dialog shows the value left from
     * earlier, which starts at zero.
     */
    private double storageSizeKb=0;

    /**
     * Counts the pictures rewritten in the current run. It is passed to publishProgress together
     * with the folder's entry count.
     */
    private int processedImageCount=0;

    /**
     * Only writes the request code, result code and intent to the log. No request code is acted on
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("trekkinglogs", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    @Override
    public void onBackPressed() {
        // Looks up the drawer by id again instead of using the drawerLayout field; both refer to
        // the same view id.
        DrawerLayout dl=findViewById(R.id.drawer_layout);

        if (dl.isDrawerOpen(GravityCompat.START)) {
            dl.closeDrawer(GravityCompat.START);
        } else {
            // A second press while the flag is still set is passed to the framework's back
            // handling.
            if (exitPressed)
                super.onBackPressed(); // close app when pressing back twice

            exitPressed=true;
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.confirm_exit), Snackbar.LENGTH_LONG).show();
            // A Handler on the main looper clears the flag after 2000 ms, so two presses more than
            // two seconds apart both show the confirmation message instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPressed=false;
                    // revert to default
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences=getSharedPreferences("TREKKINGLOGS", MODE_PRIVATE);

        // The ad flag picks one of two layouts. Both must contain the toolbar, drawer, progress
        // bar, progress text and navigation view looked up below. The banner view is looked up
        // only in the ad case and is checked for null before loading.
        adsDisabled=preferences.getBoolean("ISADDISABLED", false);

        if (adsDisabled) {
            setContentView(R.layout.activity_main_no_ads);
        }
        else {
            setContentView(R.layout.activity_main);

            // Ad initialisation is given an empty completion callback, and the banner request is
            // built and loaded right away without waiting for it to finish.
            MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            AdView mAdView = findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            if (mAdView != null) {
                mAdView.loadAd(adRequest);
            }
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        progressMessage = findViewById(R.id.progress_msg);
        progressMessage.setVisibility(View.GONE);

        // The toggle links the toolbar's navigation button to the drawer. syncState sets the icon
        // to match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ongoingEventId=readOngoingEventId();

        // The events list is added only on a fresh start. After recreation the FragmentManager
        // restores the previous fragment itself, and currentFragmentTag then stays empty.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.container, eventsFragment, "EVENTSGRIDVIEW").commit();
            currentFragmentTag = "EVENTSGRIDVIEW";
            // Drawer items are checked by position in this class: index 0 for the events list here
            // and in the import paths, and index 4 for grades in loadGradeSetup.
            navigationView.getMenu().getItem(0).setChecked(true); // default item
        }

        View headerView = navigationView.getHeaderView(0);
        TextView appNameTv = headerView.findViewById(R.id.nav_header_appname);
        // The header label is built from a two-argument format string holding the app name and a
        // fixed text.
        String appName = getString(R.string.two_string1, getString(R.string.app_name), "1.1.3");
        appNameTv.setText(appName);

        ImageView iv = headerView.findViewById(R.id.nav_header_icon);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Whenever the grade table has no rows at all, each creation offers to load the default
        // difficulty levels until at least one grade exists.
        if (!hasGrades())
            showLoadDifficultyDialog();

        // The privacy policy entry is hidden from the drawer here, even though
        // onNavigationItemSelected has a case for it.
        MenuItem privacyPolicyItem = navigationView.getMenu().findItem(R.id.privacy_policy);
        privacyPolicyItem.setVisible(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Handles a name returned by the database picker. It either replaces the live database with
     * that file and refreshes the events list, or sends the file to another app, depending on the
     * two share flags.
     */
    @Override
    public void onDBFileSelected(String selectedFileName) {
        // This path is used only by the sharing branch. importDatabase builds its own path from
        // the name.
        File folder = getDbDirectory();
        File selectedDbFile = new File(folder, selectedFileName);

        if (selectedFileName !=null) {
            // Imports unless sharing is both enabled and pending. With enabled true and pending
            // false, as after Load DB, the file is imported. With both true, it is shared. With
            // enabled false, it is always imported.
            if (!shareDbEnabled || !shareDbPending) { // import db file
                importDatabase(selectedFileName);

                // The events list must be rebuilt to show the replaced database. Detaching and
                // reattaching recreates its view when it is visible; otherwise it is put into the
                // container without a tag.
                if (eventsFragment.isVisible()) {
                    fragmentManager.beginTransaction().detach(eventsFragment).commit();
                    fragmentManager.beginTransaction().attach(eventsFragment).commit();
                    getSupportActionBar().setTitle(getString(R.string.title_events_gridview));
                    navigationView.getMenu().getItem(0).setChecked(true);
                }
                else {
                    fragmentManager.beginTransaction().replace(R.id.container, eventsFragment).commit();
                    currentFragmentTag="EVENTSGRIDVIEW";
                    getSupportActionBar().setTitle(getString(R.string.title_events_gridview));
                    navigationView.getMenu().getItem(0).setChecked(true);
                }
            }
            else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The authority string must match the FileProvider declared for the app. The
                // content URI lets the receiving app read the file through the grant flags rather
                // than by path.
                Uri msgUri = FileProvider.getUriForFile(this, "com.minotor.trekkinglogs.provider", selectedDbFile);
                intent.setType("File/db");
                intent.putExtra(Intent.EXTRA_STREAM, msgUri);
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // createChooser is a static method called through the instance here; it wraps the
                // intent under the share title. The pending flag is cleared only after the chooser
                // starts.
                startActivity(intent.createChooser(intent, getString(R.string.share_content)));
                shareDbPending=false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the picked name, parses the file and inserts its contents as a new event. The 'loaded'
     * message is posted a second later even when the file is missing or cannot be parsed.
     */
    @Override
    public void onJSonFileSelected(String selectedFileName) {
        File jsonFile=null;

        Snackbar.make(findViewById(android.R.id.content), selectedFileName, Snackbar.LENGTH_LONG).show();
        jsonFile=new File(getJsonDirectory(), selectedFileName);

        if (jsonFile.exists()) {
            JSONObject object=JsonUtil.getJSonFromFile(jsonFile);

            // A null result from JsonUtil skips the import, so nothing is inserted and only the
            // two messages appear.
            if  (object!=null) {
                importJsonEvent(object);
            }
        }

        showDelayedSnackbar(getString(R.string.json_file_loaded));
    }

    /**
     * Each fragment case replaces the container, records the tag and sets the toolbar title. The
     * cases that start activities or dialogs leave the container as it is. Every path closes the
     * drawer and returns true so the tapped item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.events:
                fragmentManager.beginTransaction().replace(R.id.container, eventsFragment, "EVENTSGRIDVIEW").commit();
                currentFragmentTag="EVENTSGRIDVIEW";
                toolbar.setTitle(getResources().getString(R.string.title_events_gridview));
                // The events list is always shown here; the count only decides whether the
                // no-events message appears as well.
                if (countEvents()==0) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_events), Snackbar.LENGTH_LONG).show();
                }
                break;

            case R.id.eventsViewPager:
                // The event pager and both log screens need at least one event. With none,
                // showEventsGridWithMessage shows the events list instead.
                if (countEvents()>0) {
                    fragmentManager.beginTransaction().replace(R.id.container, eventsPagerFragment, "EVENTSVIEWPAGER").commit();
                    currentFragmentTag = "EVENTSVIEWPAGER";
                    toolbar.setTitle(getResources().getString(R.string.title_events_viewpager));
                }
                else {
                    showEventsGridWithMessage();
                }
                break;

            case R.id.logs:
                if (countEvents()>0) {
                    fragmentManager.beginTransaction().replace(R.id.container, logsFragment, "LOGSGRIDVIEW").commit();
                    currentFragmentTag="LOGSGRIDVIEW";
                    toolbar.setTitle(getResources().getString(R.string.title_logs_gridview));
                }
                else{
                    showEventsGridWithMessage();
                }
                break;

            case R.id.logsViewPager:
                if (countEvents()>0) {
                    // Skips rebuilding when the log pager is already the current fragment.
                    // Otherwise the current ongoing id goes into the reused pager's arguments
                    // under 'OnGoingEvent' before the replace.
                    if (!currentFragmentTag.equals("LOGSVIEWPAGER")) { // only send one time
                    Bundle data = new Bundle(); // for fragment
                    data.putLong("OnGoingEvent", readOngoingEventId());
                    logsPagerFragment.setArguments(data);
                    fragmentManager.beginTransaction().replace(R.id.container, logsPagerFragment, "LOGSVIEWPAGER").commit();
                    currentFragmentTag = "LOGSVIEWPAGER";
                    toolbar.setTitle(getResources().getString(R.string.title_logs_viewpager));
                }}
                else{
                    showEventsGridWithMessage();
                }
                break;

            case R.id.grades:
                fragmentManager.beginTransaction().replace(R.id.container, gradesFragment, "GRADEGRIDVIEW").commit();
                currentFragmentTag="GRADEGRIDVIEW";
                toolbar.setTitle(getResources().getString(R.string.grade));
                break;

            case R.id.map:
                // Position 1 is preselected and no item listener is set, so the choice is read
                // from the dialog's list only when OK is pressed.
                String[] mapsource=getResources().getStringArray(R.array.mapSource);

                AlertDialog mapDialog=new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.choose_map_source))
                        .setSingleChoiceItems(mapsource, 1, null)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // mapSource: 0 Google Maps, 1 OpenStreetMap
                                int checked=((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                // The event id is passed under the same 'OnGoingEvent' key that
                                // the log pager's arguments use. Pressing OK without changing the
                                // preselection opens OSMMapViewer.
                                Intent mapIntent=new Intent(MainActivity.this, checked==0 ? MapOreoActivity.class : OSMMapViewer.class);
                                mapIntent.putExtra("OnGoingEvent", readOngoingEventId());
                                startActivity(mapIntent);
                            }
                        })
                        .show();
                break;

            case R.id.goalTop100:

                PackageManager packageManager = getPackageManager();
                // getLaunchIntentForPackage returns null when that package is not installed or has
                // no launcher entry, and that case shows the install prompt below.
                Intent intent = packageManager.getLaunchIntentForPackage("com.minotor.goaltop100taiwan");

                if (intent!=null) {
                    // We found the activity now start the activity
                    this.startActivity(intent);
                }
                else {
                    AlertDialog dialog=new AlertDialog.Builder(this)
                            .setIcon(R.drawable.ic_terrain_black_24dp)
                            .setTitle(getString(R.string.install_goalTop100Taiwan))
                            .setMessage(getString(R.string.goto_install_page))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK opens the details page address, built from the same
                                    // package name, through a VIEW intent.
                                    String url = "https://play.google.com/store/apps/details?id="+"com.minotor.goaltop100taiwan";
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                break;

            case R.id.settings:
                fragmentManager.beginTransaction().replace(R.id.container, settingsFragment, "PREFERENCE").commit();
                currentFragmentTag="PREFERENCE";
                toolbar.setTitle(getResources().getString(R.string.title_settings));
                break;

            case R.id.privacy_policy:
                fragmentManager.beginTransaction().replace(R.id.container, privacyPolicyFragment, "PRIVACYPOLICY").commit();
                currentFragmentTag="PRIVACYPOLICY";
                toolbar.setTitle(getResources().getString(R.string.privacy_policy));
                break;

            case R.id.login_google:
                Intent in=new Intent(MainActivity.this, com.minotor.trekkinglogs.LoginActivity.class);
                startActivity(in);
                break;

            case R.id.help:
                fragmentManager.beginTransaction().replace(R.id.container, helpsFragment, "HELPS").commit();
                currentFragmentTag="HELPS";
                toolbar.setTitle(getResources().getString(R.string.title_help));
                break;

            case R.id.facebook:
                // Opens the fixed page with whatever app handles VIEW for that address; the
                // toolbar menu's fb item does the same.
                Uri uri = Uri.parse("https://social.example/app-page");
                Intent fb= new Intent(Intent.ACTION_VIEW,uri);
                startActivity(fb);
                break;

            default:
                break;
        }

        // The drawer is closed for every item, including those that only start another activity or
        // open a dialog.
        DrawerLayout dl=findViewById(R.id.drawer_layout);
        dl.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Most items only open a confirmation dialog, and the real work runs in its OK handler.
     * Returning true marks the item handled, and unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.exportGpx: // export data; save to gpx
                AlertDialog alertDialog=new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_save_black_24dp)
                        .setTitle(getString(R.string.export_gpx))
                        .setMessage(getString(R.string.export_gpx_msg))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs on the UI thread inside the click handler: it queries the
                                // database and writes the file before the handler returns.
                                exportGpx();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

                return true;

            case R.id.loadDB: // load a saved db file
                AlertDialog loadDBDialog=new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_file_download_black_24dp)
                        .setTitle(getString(R.string.download_db))
                        .setMessage(getString(R.string.download_db_alarm))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the share flag here makes the next pick an import,
                                // whatever an earlier share request left behind.
                                shareDbPending=false;
                                dbFilesDialog.setSignatureKeyword("db");

                                dbFilesDialog.show(fragmentManager, "dbFilesRecyclerViewDialogFragment");
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

                return true;

            case R.id.loadDifficultyLevel:
                showLoadDifficultyDialog();
                return true;

            case R.id.saveDB:
                showSaveDbDialog();
                return true;

            case R.id.shareDB:
                SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                shareDbEnabled=prefs.getBoolean("SHAREDB", false);
                // The SHAREDB setting is read again on every share request. The pending flag is
                // raised before the setting is known and lowered again on the disabled branch and
                // on Cancel.
                shareDbPending=true;

                if (shareDbEnabled) {
                    AlertDialog shareDbDialog=new AlertDialog.Builder(this)
                            .setIcon(R.drawable.ic_share_black_24dp)
                            .setTitle(getString(R.string.share_db))
                            .setMessage(getString(R.string.share_db_file))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dbFilesDialog.setSignatureKeyword("db");

                                    dbFilesDialog.show(fragmentManager, "dbFilesRecyclerViewDialogFragment");
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    shareDbPending=false;
                                }
                            })
                            .show();
                }
                else { // not enabled
                    shareDbPending=false;
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.share_db_not_enabled), Snackbar.LENGTH_LONG).show();
                }

                return true;

            case R.id.exportJson: //  export db data of event: <subject><date>.json
                AlertDialog exportJsonDialog=new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_save_black_24dp)
                        .setTitle(getString(R.string.export_json))
                        .setMessage(getString(R.string.export_json_msg))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // event file naming rule
                                EventItemJSon item = buildEventJson(readOngoingEventId());
                                // buildEventJson returns null when no event row exists for the
                                // stored id, and then nothing is written.
                                if (item == null) {
                                    showDelayedSnackbar(getString(R.string.unknown_ongoing_event));
                                    return;
                                }
                                String subject=item.getSubject();
                                String jsonString=JsonUtil.getEventJsonString(MainActivity.this, item);
                                // Today's date is added with no separator. A subject 'Ridge' gives
                                // 'Ridge' followed by the date as yyyy-MM-dd and '.json', so
                                // exporting the same event twice on one day targets the same name.
                                String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

                                File folder = getJsonDirectory();
                                if (folder == null)
                                    return; // getJsonDirectory has shown that storage is missing
                                File saveFile = new File(folder, subject+dateString+".json");

                                // An empty string from JsonUtil means there is nothing to write,
                                // and the not-found message is shown instead.
                                if (!jsonString.isEmpty()) {
                                    JsonUtil.saveJSonFile(folder, saveFile, jsonString);

                                    showDelayedSnackbar(getString(R.string.json_with_media_saved));
                                }
                                else {
                                    showDelayedSnackbar(getString(R.string.no_json_file_found));
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

                return true;

            case R.id.loadJson: // load single selected json file
                AlertDialog loadJsonDialog=new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_save_black_24dp)
                        .setTitle(getString(R.string.load_json))
                        .setMessage(getString(R.string.load_json_msg))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The keyword and title are set on the reused picker before show,
                                // and the chosen name comes back through onJSonFileSelected.
                                jsonFilesDialog.setSignatureKeyword("json");
                                jsonFilesDialog.setTitleText(getString(R.string.load_json_msg));
                                jsonFilesDialog.show(fragmentManager, "jsonFilesRecyclerViewDialogFragment");
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

                return true;

            case R.id.sharePdf:
                // The flag is raised as soon as the item is chosen, before the dialog is answered.
                // OK opens the picker in non-open mode, and onPdfFileSelected then sends the
                // chosen file.
                sharePdfPending=true;

                AlertDialog sharePdfDialog=new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_share_black_24dp)
                        .setTitle(getString(R.string.share_pdf))
                        .setMessage(getString(R.string.share_pdf_file))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pdfFilesDialog.setSignatureKeyword("pdf");
                                pdfFilesDialog.setOpenMode(false);

                                pdfFilesDialog.show(fragmentManager, "pdfFilesRecyclerViewDialogFragment");
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sharePdfPending=false;
                            }
                        })
                        .show();
                return true;

            case R.id.fb:
                Uri uri = Uri.parse("https://social.example/app-page");
                Intent fb= new Intent(Intent.ACTION_VIEW,uri);
                startActivity(fb);
                return true;

            case R.id.openPdf:
                AlertDialog openPdfDialog=new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_picture_as_pdf_black_24dp)
                        .setTitle(getString(R.string.open_pdf))
                        .setMessage(getString(R.string.open_pdf_file))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing any leftover share flag makes onPdfFileSelected open
                                // the picked file in a viewer.
                                sharePdfPending=false;
                                pdfFilesDialog.setSignatureKeyword("pdf");
                                pdfFilesDialog.setOpenMode(true);

                                pdfFilesDialog.show(fragmentManager, "pdfFilesRecyclerViewDialogFragment");
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return true;

            case R.id.slim_storage_space:
                // The stored size is refreshed only for a positive ongoing id. Otherwise the
                // message shows whatever storageSizeKb held before.
                if (readOngoingEventId()>0) {
                    storageSizeKb=getEventImageSizeKb(readOngoingEventId());
                }

                AlertDialog resetStorageSpaceDialog=new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_warning_red_24dp)
                        .setTitle(loadEventSubject(readOngoingEventId()))
                        .setMessage(getString(R.string.current_storage_space)+String.format(Locale.getDefault(), "%.3f",storageSizeKb/1024.0)+getString(R.string.mega_byte)+"\n\n"+getString(R.string.reduce_confirmation))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The task gets the id read at click time. Its final report
                                // subtracts the current size from storageSizeKb, which was taken
                                // when the menu item was chosen.
                                new ImageDownscaleTask().execute(readOngoingEventId());
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Static accessor for callers holding this activity. It returns the reused pdf picker with
     * whatever keyword and mode were last set on it.
     */
    public static PdfFilesRecyclerViewDialogFragment getPdfFilePicker(MainActivity activity) {
        return activity.pdfFilesDialog;
    }

    @Override
    public void onPdfFileSelected(String selectedFileName) {
        // A missing file does nothing. Viewing sends VIEW with the pdf MIME type so a reader opens
        // the file directly; sharing wraps SEND in a chooser and then clears the flag.
        File folder = getPdfDirectory();
        File targetFile = new File(folder, selectedFileName);

        if (targetFile.exists()) {
            if (!sharePdfPending) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri msgUri = FileProvider.getUriForFile(this, "com.minotor.trekkinglogs.provider", targetFile);
                intent.setDataAndType(msgUri, "application/pdf");
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);
            }
            else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                Uri msgUri = FileProvider.getUriForFile(this, "com.minotor.trekkinglogs.provider", targetFile);
                intent.setType("File/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, msgUri);
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent.createChooser(intent, getString(R.string.share_pdf)));
                sharePdfPending=false;
            }
        }
    }

    /**
     * When either of the two permissions is denied, a reason is shown; onStart requests them again
     * at the next start.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode ) {
            // Only checked when both entries came back. An interrupted request returns empty
            // arrays, which skip the message here.
            if (grantResults.length >= 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED ) {// one of them is denied
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.permission_request), Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The request is made only when neither permission is granted, so holding either one skips
        // it. Because this runs on every start, a refusal leads to a new prompt next time.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermissions();
        }
    }

    // ****************************** common method ****************************** //

    private File getJsonDirectory(){
        // From Android Q on, the app-specific external folder is used. Before that, the shared
        // external storage root is used only while it is mounted. Otherwise a message is shown and
        // null is returned. The subfolder is created on demand, and the mkdirs result is not
        // checked.
        File jsonDir=null;
        String jsonDirPath="";
        String state = Environment.getExternalStorageState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            jsonDirPath=getExternalFilesDir(null) + "/com.minotor.trekkinglogs/json";
        }
        else if (Environment.MEDIA_MOUNTED.equals(state)) { // 有外接記憶卡
            jsonDirPath=Environment.getExternalStorageDirectory() + "/com.minotor.trekkinglogs/json";
        }
        else {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
            return null;
        }

        jsonDir=new File(jsonDirPath);

        if (!jsonDir.exists())
            jsonDir.mkdirs();

        return jsonDir;
    }

    /**
     * Follows the same storage rules as getJsonDirectory with a 'pdf' leaf folder.
     * onPdfFileSelected builds the picked file's path under it.
     */
    private File getPdfDirectory(){
        File pdfDir=null;
        String pdfDirPath="";
        String state = Environment.getExternalStorageState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pdfDirPath=getExternalFilesDir(null) + "/com.minotor.trekkinglogs/pdf";
        }
        else if (Environment.MEDIA_MOUNTED.equals(state)) { // 有外接記憶卡
            pdfDirPath=Environment.getExternalStorageDirectory() + "/com.minotor.trekkinglogs/pdf";
        }
        else {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
            return null;
        }

        pdfDir=new File(pdfDirPath);

        if (!pdfDir.exists())
            pdfDir.mkdirs();

        return pdfDir;
    }

    /**
     * Follows the same storage rules with a 'db' leaf folder. Database import, backup and sharing
     * all build their file paths under it.
     */
    private File getDbDirectory(){
        File dbDir=null;
        String dbDirPath="";
        String state = Environment.getExternalStorageState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dbDirPath=getExternalFilesDir(null)+ "/com.minotor.trekkinglogs/db";
        }
        else if (Environment.MEDIA_MOUNTED.equals(state)) { // 有外接記憶卡
            dbDirPath=Environment.getExternalStorageDirectory() + "/com.minotor.trekkinglogs/db";
        }
        else {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
            return null;
        }

        dbDir=new File(dbDirPath);

        if (!dbDir.exists())
            dbDir.mkdirs();

        return dbDir;
    }

    /**
     * Unlike the other folder helpers, this one returns null without showing any message when
     * storage is unmounted. Its local variable hides the gpxDir field, which exportGpx sets from
     * the return value.
     */
    private File getGpxDir() {
        File gpxDir=null;
        String gpxDirPath="";
        String state = Environment.getExternalStorageState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            gpxDirPath=getExternalFilesDir(null)+ "/com.minotor.trekkinglogs/gpx";
        }
        else if (Environment.MEDIA_MOUNTED.equals(state)) { // 有外接記憶卡
            gpxDirPath=Environment.getExternalStorageDirectory() + "/com.minotor.trekkinglogs/gpx";
        }
        else {
            return null;
        }

        gpxDir=new File(gpxDirPath);

        if (!gpxDir.exists())
            gpxDir.mkdirs();

        return gpxDir;
    }

    /**
     * The default preferences hold the id under 'OnGoingEvent', and 0 means none has been stored.
     * It is read fresh on each call, so a newly saved value is seen right away.
     */
    private long readOngoingEventId() {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return defaultPreferences.getLong("OnGoingEvent", 0);
    }

    /**
     * Fills the parallel arrays and the emptied list with one Waypoint per log row. The counter is
     * bounded by getCount, and the isLast check stops the cursor from moving past the final row.
     */
    private void loadWaypoints(long eventId) {
        // Cleared first, so an event with no logs leaves the list empty and exportGpx reports that
        // there are no waypoints.
        waypoints.clear();
        LogsDBAdapter logsDBAdapter = new LogsDBAdapter(this);
        logsDBAdapter.open();

        Cursor cursor = null;

        try {
            cursor = logsDBAdapter.getLogsOfEvent(eventId);

            if ((cursor != null) && (cursor.moveToFirst())) {
                waypointCount = cursor.getCount();
                descriptions = new String[waypointCount];
                names = new String[waypointCount];
                waypointIds = new long[waypointCount];
                latitudes = new double[waypointCount];
                longitudes = new double[waypointCount];
                elevations = new double[waypointCount];
                datetimes = new String[waypointCount];

                cursor.moveToFirst();

                for (int counter = 0; counter < waypointCount; counter++) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // absent, and that exception leaves this method instead of reaching the
                    // SQLException handler.
                    waypointIds[counter] = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    descriptions[counter] = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                    names[counter] = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    latitudes[counter] = cursor.getDouble(cursor.getColumnIndexOrThrow("lat"));
                    longitudes[counter] = cursor.getDouble(cursor.getColumnIndexOrThrow("lng"));
                    elevations[counter] = cursor.getDouble(cursor.getColumnIndexOrThrow("ele"));
                    datetimes[counter] = cursor.getString(cursor.getColumnIndexOrThrow("datetime"));

                    // Each Waypoint gets the name, position, elevation and the datetime text
                    // exactly as stored.
                    Waypoint waypoint=new Waypoint(names[counter], latitudes[counter], longitudes[counter], elevations[counter], datetimes[counter]);

                    waypoints.add(waypoint);

                    if (!cursor.isLast()) {
                        cursor.moveToNext();
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            // The cursor is closed before the adapter, so the adapter's database is still open
            // while the cursor is released.
            logsDBAdapter.close();
        }
    }

    /**
     * Reads the ongoing event, refills the waypoint list and the subject, then writes one file
     * named with the subject, today's date and '.gpx'. A file is written only when at least one
     * waypoint and a non-empty subject exist. An IOException from the writer is only printed, so
     * no message appears in that case.
     */
    private void exportGpx(){
        try {
            ongoingEventId=readOngoingEventId();
            gpxDir=getGpxDir();

            loadWaypoints(ongoingEventId);
            eventSubject=loadEventSubject(readOngoingEventId());

            String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

            if (!waypoints.isEmpty() &&  !eventSubject.isEmpty()) {
                // Exports of one event on the same day reuse this name.
                File waypointFile=new File(gpxDir, eventSubject+dateString+".gpx");
                GPXWaypointWriter.writeGpxFile(waypoints, waypointFile, eventSubject);
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.gpx_file_saved), Snackbar.LENGTH_LONG).show();
            }
            else {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_waypoint), Snackbar.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the grade code has at least one row. It opens its own adapter, so when
     * loadGradeSetup calls it, two grade adapters are open at once.
     */
    private boolean hasGrade(String grade){
        boolean result = false;
        GradeDBAdapter gradeDBAdapter = new GradeDBAdapter(this);
        gradeDBAdapter.open();
        Cursor cursor = null;

        try {
            cursor = gradeDBAdapter.getTargetGrade(grade);

            if (cursor.getCount()>=1)
                result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            gradeDBAdapter.close();
        }

        return result;
    }

    /**
     * Any grade row at all counts. onCreate uses a false result to offer loading the default
     * levels.
     */
    private boolean hasGrades(){
        boolean result = false;
        GradeDBAdapter gradeDBAdapter = new GradeDBAdapter(this);
        gradeDBAdapter.open();
        Cursor cursor = null;

        try {
            cursor = gradeDBAdapter.getAllGrade();

            if (cursor.getCount()>0)
                result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            gradeDBAdapter.close();
        }

        return result;
    }

    private String loadEventSubject(long eventId) {
        EventsDBAdapter eventsDBAdapter = new EventsDBAdapter(this);
        eventsDBAdapter.open();

        Cursor cursor = null;

        try {
            cursor = eventsDBAdapter.getEvent(eventId);

            if ((cursor != null) && (cursor.moveToFirst())) {
                // Stored in the field rather than a local variable, so the value outlives the call
                // and exportGpx reads it after this returns.
                eventSubject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            eventsDBAdapter.close();
        }

        return eventSubject;
    }

    /**
     * Replaces the live database file with the chosen backup by a channel transfer starting at
     * position 0. Any exception is only logged with the tag 'RestoreDB', and no message is shown
     * for it.
     */
    private void importDatabase(String selectedBakupFile) {
        try {
            File folder = getDbDirectory();

            if (folder.exists() ) {
                File currentDB = getDatabasePath(AbstractDbAdapter.DATABASE_NAME);
                File backupDB = new File(folder, selectedBakupFile);

                if(backupDB.exists()) {
                    FileChannel src = new FileInputStream(backupDB).getChannel();
                    FileChannel dst = new FileOutputStream(currentDB).getChannel();
                    // FileOutputStream truncates the destination when it opens, so a backup
                    // shorter than the current database leaves none of the old bytes behind.
                    // transferFrom copies up to src.size() bytes.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();

                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.db_download_success), Snackbar.LENGTH_LONG).show();
                }
                else {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_backup_db), Snackbar.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("RestoreDB", e.toString());
        }
    }

    /**
     * Copies the live database to the typed name plus '.db' in the db folder, replacing any file
     * with that name. For example, entering 'trip' gives 'trip.db', and an empty entry gives a
     * file named just '.db'. Nothing is written when the database file does not exist yet;
     * failures are logged under 'BackupDB'.
     */
    private void backupDatabase(String newBackupFileName) {
        try {
            File folder = getDbDirectory();

            if (!folder.exists() ) {
                folder.mkdirs();
            }

            // Get access to the databases on the device and choose the correct database
            String backupDBFile= newBackupFileName+".db";
            File currentDB = getDatabasePath(AbstractDbAdapter.DATABASE_NAME);
            File newBackupFile = new File(folder, backupDBFile);

            if (currentDB.exists()) {
               FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(newBackupFile).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();

                Snackbar.make(findViewById(android.R.id.content), getString(R.string.db_save_success), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("BackupDB", e.toString());
        }
    }

    /**
     * Returns 0 when the count query throws SQLException, and callers treat that the same as
     * having no events.
     */
    private Integer countEvents() {
        Integer count=0;
        EventsDBAdapter eventsDBAdapter=new EventsDBAdapter(this);
        eventsDBAdapter.open();

        try {
            count = eventsDBAdapter.getEventsCount();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            eventsDBAdapter.close();
        }

        return count;
    }

    /**
     * Returns null when the id has no row. loadEvent then builds its EventItem with that null
     * grade, and buildEventJson exports no grade code for it.
     */
    private GradeItem loadGrade(long gradeItemId) {
        GradeItem gradeItem = null;
        GradeDBAdapter gradeDBAdapter = new GradeDBAdapter(this);
        gradeDBAdapter.open();

        Cursor cursor = null;

        try {
            cursor = gradeDBAdapter.getGrade(gradeItemId);

            if ((cursor != null) && (cursor.moveToFirst())) {
                String grade = cursor.getString(cursor.getColumnIndexOrThrow("grade"));
                String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                gradeItem = new GradeItem(gradeItemId, grade, description);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            gradeDBAdapter.close();
        }

        return gradeItem;
    }

    /**
     * Reads one event row and resolves its grade. Any exception is printed, and the event is
     * returned as null unless the EventItem was already built before the exception.
     */
    private EventItem loadEvent(long eventId) {
        EventItem eventItem = null;

        EventsDBAdapter eventsDBAdapter = new EventsDBAdapter(this);
        eventsDBAdapter.open();

        Cursor cursor = null;

        try {
            cursor = eventsDBAdapter.getEvent(eventId);

            if ((cursor != null) && (cursor.moveToFirst())) {
                String subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
                String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow("imagepath"));
                long gradeId = cursor.getLong(cursor.getColumnIndexOrThrow("gradeId"));
                Integer duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                Integer movingTime = cursor.getInt(cursor.getColumnIndexOrThrow("movingTime"));
                Integer stillTime = cursor.getInt(cursor.getColumnIndexOrThrow("stillTime"));
                Integer climbElevation = cursor.getInt(cursor.getColumnIndexOrThrow("climbElevation"));
                Integer dropElevation = cursor.getInt(cursor.getColumnIndexOrThrow("dropElevation"));
                Integer highAltitude = cursor.getInt(cursor.getColumnIndexOrThrow("highAltitude"));

                // The grade is fetched through its own adapter while this events adapter is still
                // open.
                GradeItem gradeItem = loadGrade(gradeId);

                eventItem = new EventItem(eventId, subject, gradeItem, duration, movingTime, stillTime, climbElevation, dropElevation, highAltitude, description, imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            eventsDBAdapter.close();
        }

        return eventItem;
    }

    /**
     * Turns each stored 'yyyy-MM-dd HH:mm:ss' text into epoch milliseconds in the default time
     * zone. Text that fails to parse is printed and exported as 0. A new formatter is built on
     * every iteration.
     */
    private List<LogItemJSon> toLogJsonList(List<LogItem> logItemList){
        List<LogItemJSon> logItemJSonList=new ArrayList<>();
        logItemJSonList.clear();

        for (LogItem logItem:logItemList) {
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            long dateTime=0; // millisecond form 1970/01/01

            try {
                // Uses the same pattern, locale and zone as the formatter importJsonEvent uses to
                // turn milliseconds back into text. On one device, an export followed by a
                // re-import therefore gives the same wall-clock text.
                dateTime=format.parse(logItem.getDatetime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            LogItemJSon logItemJSon=new LogItemJSon(logItem.getName(), logItem.getDescription(), dateTime, logItem.getLat(), logItem.getLng(), logItem.getEle());
            logItemJSonList.add(logItemJSon);
        }

        return logItemJSonList;
    }

    /**
     * Builds one LogItem per row of the event and moves the cursor once per loop. After the last
     * row, moveToNext just returns false, and the row count ends the loop.
     */
    private List<LogItem> loadLogItems(long eventId) {
        List<LogItem> logItems = new ArrayList<>();
        logItems.clear();
        LogsDBAdapter logsDBAdapter = new LogsDBAdapter(this);
        logsDBAdapter.open();

        Cursor cursor = null;

        try {
            cursor = logsDBAdapter.getLogsOfEvent(eventId);

            if ((cursor != null) && (cursor.moveToFirst())) {

                for (int i = 0; i < cursor.getCount(); i++) {
                    long rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    // The image path comes from the 'picture' column; buildEventJson leaves it out
                    // when converting.
                    String imagepath = cursor.getString(cursor.getColumnIndexOrThrow("picture"));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                    String datetime = cursor.getString(cursor.getColumnIndexOrThrow("datetime"));
                    double lat = cursor.getDouble(cursor.getColumnIndexOrThrow("lat"));
                    double lng = cursor.getDouble(cursor.getColumnIndexOrThrow("lng"));
                    double ele = cursor.getDouble(cursor.getColumnIndexOrThrow("ele"));

                    LogItem item=new LogItem(rowId, eventId, imagepath, name, description, datetime,lat,lng,ele);
                    logItems.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            logsDBAdapter.close();
        }

        return logItems;
    }

    /**
     * Exports the grade code, not the grade id, together with the logs converted by toLogJsonList.
     * Image paths are not included. Returns null when the event has no row; a grade id without a
     * row exports no grade.
     */
    private EventItemJSon buildEventJson(long eventId){
        // loadEvent returns null both for a missing row and for a query that failed before the
        // item was built.
        EventItem eventItem = loadEvent(eventId);
        if (eventItem == null)
            return null;
        List<LogItem> logItems = loadLogItems(eventId);

        return new EventItemJSon(eventItem.getSubject(), (eventItem.getGradeItem() != null) ? eventItem.getGradeItem().getGrade() : null, eventItem.getDuration(), eventItem.getMovingTime(),
                eventItem.getStillTime(), eventItem.getClimbElevation(), eventItem.getDropElevation(), eventItem.getHighAltitude(), eventItem.getDescription(),
                toLogJsonList(logItems));
    }

    // import one event with its logs as a new event
    private void importJsonEvent(JSONObject object){
        // Inserts the event first, then each log under the new id. The new event gets grade id 1
        // and an empty image path, and so does each log. Numbers are read with getString and
        // parsed, so JSON numbers and numeric text both work. Text that is not a whole number
        // makes parseInt throw NumberFormatException, which leaves this method. The keys moving,
        // still, climb, drop and maxaltitude hold moving time, still time, climb, drop and highest
        // altitude.
        long insertedId=0;
        EventsDBAdapter eventsDBAdapter=new EventsDBAdapter(this);
        eventsDBAdapter.open();
        JSONArray logJsonArray=null;
        String subject="";
        long gradeId=1;
        Integer duration = 0;
        Integer movingTime = 0;
        Integer stillTime = 0;
        Integer climbElevation = 0;
        Integer dropElevation = 0;
        Integer highAltitude = 0;
        String description = "";
        String logDescription="";
        String imagepath = "";

        try {
            subject=object.getString("subject");
            duration = Integer.parseInt(object.getString("duration"));
            movingTime = Integer.parseInt(object.getString("moving"));
            stillTime = Integer.parseInt(object.getString("still"));
            climbElevation = Integer.parseInt(object.getString("climb"));
            dropElevation = Integer.parseInt(object.getString("drop"));
            highAltitude= Integer.parseInt(object.getString("maxaltitude"));
            description=object.getString("description");

            insertedId=eventsDBAdapter.insertEvent(subject, gradeId, duration, movingTime, stillTime, climbElevation, dropElevation, highAltitude, description, imagepath);

            // A zero id is treated as a failed insert, so the logs are not read and only the
            // failure message is shown.
            if (insertedId!=0) {
                logJsonArray = object.getJSONArray("logs");
                LogsDBAdapter logsDBAdapter = new LogsDBAdapter(this);
                logsDBAdapter.open();

                for (int i = 0; i < logJsonArray.length(); i++) {
                    JSONObject log=logJsonArray.getJSONObject(i);
                    String name = log.getString("name");
                    logDescription = log.getString("description");

                    // 'datetime' holds epoch milliseconds, which are formatted back into the
                    // stored text form in the default time zone. 'latitude', 'longitude' and
                    // 'altitude' fill lat, lng and ele.
                    long dateTime=log.getLong("datetime");
                    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String logDateTime=simpleDateFormat.format(dateTime);
                    double lat = log.getDouble("latitude");
                    double lng = log.getDouble("longitude");
                    double ele = log.getDouble("altitude");

                    // Each log is inserted on its own with no surrounding transaction, so a
                    // JSONException partway through keeps the event and the logs inserted before
                    // it.
                    logsDBAdapter.insertLog(insertedId, imagepath, name, logDescription, lat, lng, ele, logDateTime);
                }
            }
            else {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.import_failed), Snackbar.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Runs whether the import succeeded or not, so the events list is rebuilt in both cases.
        scheduleRefresh();
    }

    /**
     * Adds up the image files directly inside the event folder, not in subfolders, and returns
     * KiB. For example, images of 1024, 2048 and 512 bytes give 3584/1024 = 3.5. The folder helper
     * creates a missing folder, so an event without images reads as 0.
     */
    private double getEventImageSizeKb(final long eventId){
        double totalBytes=0;
        File eventDir=getEventDirectory(eventId);

        if (eventDir != null && eventDir.exists()) {
            File[] fileArray = eventDir.listFiles();

            for (File file : fileArray) {
                if (file.isFile() && UtilityClass.isImageFileCheck(file)) {
                    totalBytes += file.length();
                }
            }
        }

        return totalBytes/1024.0;
    }

    /**
     * The per-event folder name is "event" followed by the id; id 7 gives
     * ".../com.minotor.trekkinglogs/event7". The folder is created if absent, and null is returned
     * when external storage is unavailable.
     */
    private File getEventDirectory(long eventId) {
        File eventDir=null;
        String eventDirPath="";
        String state = Environment.getExternalStorageState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            eventDirPath=getExternalFilesDir(null)+ "/com.minotor.trekkinglogs/event"+String.valueOf(eventId);
        }
        else if (Environment.MEDIA_MOUNTED.equals(state)) { // 有外接記憶卡
            eventDirPath=Environment.getExternalStorageDirectory() + "/com.minotor.trekkinglogs/event"+String.valueOf(eventId);
        }
        else {
            return null;
        }

        eventDir=new File(eventDirPath);

        if (!eventDir.exists())
            eventDir.mkdirs();

        return eventDir;
    }

    /**
     * After half a second, detaches and reattaches the events list so it rebuilds from the new
     * rows. isAdded skips this when the list is not in the container at that moment.
     */
    private void scheduleRefresh(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (eventsFragment.isAdded()) {
                    fragmentManager.beginTransaction().detach(eventsFragment).commit();
                    fragmentManager.beginTransaction().attach(eventsFragment).commit();
                }
            }
        }, 500);  // wait for .5 second
    }

    /**
     * Used when a screen needs events but none exist. The check on drawer item 0 is posted 300 ms
     * later, after the tapped item's handler returns true and the tapped item is shown as
     * selected, so the events entry ends up checked instead.
     */
    private void showEventsGridWithMessage(){ // show EventsRecyclerViewFragment with message
        fragmentManager.beginTransaction().replace(R.id.container, eventsFragment, "EVENTSGRIDVIEW").commit();
        currentFragmentTag="EVENTSGRIDVIEW";
        toolbar.setTitle(getResources().getString(R.string.title_events_gridview));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationView.getMenu().getItem(0).setChecked(true);
            }
        }, 300);
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_events), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Requests write and read storage permission in this order, because onRequestPermissionsResult
     * checks indexes 0 and 1 of the results.
     */
    private void requestStoragePermissions(){
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                permissionRequestCode);
    }

    /**
     * Adds whichever of the nine default grade codes, A1 to A4, B1, B2 and C1 to C3, is missing,
     * with texts from string resources, so running it twice adds no duplicates. Afterwards the
     * grades list is shown or redrawn and drawer item 4 is checked.
     */
    private void loadGradeSetup(){
        GradeDBAdapter gradeDBAdapter=new GradeDBAdapter(this);
        gradeDBAdapter.open();

        try{
            if (!hasGrade("A1")) {
                gradeDBAdapter.insertGrade("A1", getString(R.string.a1));
            }

            if (!hasGrade("A2")) {
                gradeDBAdapter.insertGrade("A2", getString(R.string.a2));
            }

            if (!hasGrade("A3")) {
                gradeDBAdapter.insertGrade("A3", getString(R.string.a3));
            }

            if (!hasGrade("A4")) {
                gradeDBAdapter.insertGrade("A4", getString(R.string.a4));
            }

            if (!hasGrade("B1")) {
                gradeDBAdapter.insertGrade("B1", getString(R.string.b1));
            }

            if (!hasGrade("B2")) {
                gradeDBAdapter.insertGrade("B2", getString(R.string.b2));
            }

            if (!hasGrade("C1")) {
                gradeDBAdapter.insertGrade("C1", getString(R.string.c1));
            }

            if (!hasGrade("C2")) {
                gradeDBAdapter.insertGrade("C2", getString(R.string.c2));
            }

            if (!hasGrade("C3")) {
                gradeDBAdapter.insertGrade("C3", getString(R.string.c3));
            }

            // When the grades list is visible, detaching and reattaching redraws it with the new
            // rows. Otherwise it replaces the container without a tag, while currentFragmentTag is
            // still updated.
            if (gradesFragment.isVisible()) {
                fragmentManager.beginTransaction().detach(gradesFragment).commit();
                fragmentManager.beginTransaction().attach(gradesFragment).commit();
                getSupportActionBar().setTitle(getString(R.string.gradeTitle));
                navigationView.getMenu().getItem(4).setChecked(true);
            }
            else {
                fragmentManager.beginTransaction().replace(R.id.container, gradesFragment).commit();
                currentFragmentTag="GRADEGRIDVIEW";
                getSupportActionBar().setTitle(getString(R.string.gradeTitle));
                navigationView.getMenu().getItem(4).setChecked(true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            gradeDBAdapter.close();
        }
    }

    /**
     * Shown from onCreate when no grade exists and from the options menu. OK runs loadGradeSetup,
     * and Cancel leaves the table unchanged.
     */
    private void showLoadDifficultyDialog(){
        AlertDialog loadDifficultyLevel=new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_file_download_black_24dp)
                .setTitle(getString(R.string.load_difficulty_level))
                .setMessage(getString(R.string.load_difficulty_level_msg))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadGradeSetup();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Inflates a fresh input view each time and stores its text field in dbFileNameInput. The
     * typed text is passed on unchanged as the backup name, without the '.db' extension.
     */
    private void showSaveDbDialog(){
        View view= View.inflate(MainActivity.this, R.layout.save_db_dialog, null);
        dbFileNameInput=view.findViewById(R.id.db_file_name);

        AlertDialog saveDb=new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_save_black_24dp)
                .setView(view)
                .setTitle(getString(R.string.save_db))
                .setMessage(getString(R.string.input_db_file_name))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backupDatabase(dbFileNameInput.getText().toString());
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Posts the message one second later through a main-looper Handler. That way it appears after
     * the dialog click handling or the immediate snackbar shown in the same step, as in
     * onJSonFileSelected.
     */
    private void showDelayedSnackbar(final String msg){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
            }
        }, 1000);
    }
}
