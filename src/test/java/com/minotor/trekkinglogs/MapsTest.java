/*
 * Robolectric tests drive the app's two map screens, OSMMapViewer and MapOreoActivity, plus
 * LocationStatus and LocationUpdateBroadcastReceiver, and check what they leave in the logs and
 * trackpoint databases, on the map overlays and in the intents they start. Most maps are opened as
 * a user would open them: mapIntentFromMain stores the ongoing event id, picks an entry in
 * MainActivity's map dialog and hands back the intent that gets started. Google map calls reach
 * dynamic proxies that record each method name and first argument in engineCalls, which
 * googleMapCalls and lastListener then search. Fixes are pushed through the activity's private
 * locationCallback field, or observed through FakeLocationClient's registrations. tearDown clears
 * the async executor, the tracked controller and the static MapOreoActivity.googleMap so no test
 * sees another's state.
 */
package com.minotor.trekkinglogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.minotor.trekkinglogs.db.LogsDBAdapter;
import com.minotor.trekkinglogs.db.TrkpointDBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * The Robolectric application; preferences and database rows written through it are what the
     * activities under test read, since they run in the same application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by open and openOsmWithFakeLocationClient; tests that destroy it themselves null it
     * so tearDown does not destroy it twice.
     */
    private ActivityController<OSMMapViewer> controller;

    @Before
    public void setUp() {
        // AsyncTask work runs at once on the calling thread, so anything an activity starts in the
        // background has finished before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        // Activities built directly with Robolectric.buildActivity, such as the Google map
        // screens, are not held here and are left alone.
        if (controller != null) controller.pause().stop().destroy();
        // googleMap is static, so a map set by makeReady in one test would otherwise still be
        // there in the next.
        MapOreoActivity.googleMap = null;
    }

    /** The intent the drawer's map item starts for the ongoing event; choice 0 is Google Maps, 1 OpenStreetMap. */
    private Intent mapIntentFromMain(long eventId, int choice) {
        // commit writes synchronously, so MainActivity already sees the event id when it builds
        // the map intent.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("OnGoingEvent", eventId).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.map));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking a list row only selects it; the positive button then acts on that choice.
        dialog.getListView().setItemChecked(choice, true);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // When location is not yet granted, the first started intent carries no component because
        // it is the permission request, and the map intent follows it; only one such intent is
        // skipped.
        if (intent.getComponent() == null) intent = shadowOf(main).getNextStartedActivity(); // the permission request
        // The event id has to travel as an extra, or the map would show another event's logs.
        assertEquals(eventId, intent.getLongExtra("OnGoingEvent", -1));
        return intent;
    }

    private OSMMapViewer openOsmFromMain(long eventId) {
        Intent intent = mapIntentFromMain(eventId, 1);
        // Choice 1 must lead to the OSM screen, not the Google one.
        assertEquals(OSMMapViewer.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private OSMMapViewer open(Intent intent) {
        controller = Robolectric.buildActivity(OSMMapViewer.class, intent).setup();
        // Lets main-looper work scheduled within 300 ms run, so overlays added after setup are
        // there before they are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller.get();
    }

    private static MapView mapView(OSMMapViewer activity) {
        return activity.findViewById(R.id.map);
    }

    /**
     * isInstance also matches subclasses; with two Marker overlays and one Polyline, Marker gives
     * 2 and Polyline gives 1.
     */
    private static int count(OSMMapViewer activity, Class<? extends Overlay> type) {
        int n = 0;
        for (Overlay overlay : mapView(activity).getOverlays()) if (type.isInstance(overlay)) n++;
        return n;
    }

    /**
     * Altitude 3000 and accuracy 5 are fixed for every fix; the photo test expects that 3000 as
     * the saved elevation.
     */
    private static Location fix(double lat, double lng, long time) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAltitude(3000);
        location.setAccuracy(5);
        location.setTime(time);
        return location;
    }

    /** What the fused provider does with the on-screen callback the map registers. */
    private static void deliver(OSMMapViewer activity, Location location) {
        // Reads the private field by name, so renaming it in the activity breaks every test that
        // uses this helper.
        LocationCallback callback = ReflectionHelpers.getField(activity, "locationCallback");
        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        // Idling runs whatever the callback posted to the main looper, such as overlay changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog clickAndGetDialog(OSMMapViewer activity, int menuId) {
        activity.onOptionsItemSelected(new RoboMenuItem(menuId));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Dialog buttons run their listener through the main looper. */
    private static void click(AlertDialog dialog, int which) {
        // getButton only returns a button once the dialog is showing, which the screens under test
        // have done by this point.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every stored trackpoint, whatever event it belongs to, and closes the cursor and
     * adapter each call.
     */
    private int trackpointCount() {
        TrkpointDBAdapter db = new TrkpointDBAdapter(context);
        db.open();
        Cursor cursor = db.getAllTrkpts();
        int n = cursor.getCount();
        cursor.close();
        db.close();
        return n;
    }

    private void insertTrackpoints(double... lats) {
        TrkpointDBAdapter db = new TrkpointDBAdapter(context);
        db.open();
        // Longitude is always 120.95 and elevation is 3000 plus the index; the index becomes the
        // last minute digit, so times rise with the index, and only up to ten points keep a
        // two-digit minute.
        for (int i = 0; i < lats.length; i++) db.insertTrkpt(lats[i], 120.95, 3000 + i, "2026-10-01 07:0" + i + ":00");
        db.close();
    }

    @Test
    public void osmMapShowsOneMarkerPerLogOfTheOngoingEvent() {
        LogsDBAdapter logs = new LogsDBAdapter(context);
        logs.open();
        // Two logs belong to event 7 and one to event 8, so only the first two may be drawn for
        // event 7.
        logs.insertLog(7, "Pic_1.jpg", "trailhead", "start", 23.47, 120.95, 2600, "2026-10-01 07:00:00");
        logs.insertLog(7, "Pic_2.jpg", "summit", "top", 23.48, 120.96, 3952, "2026-10-01 11:00:00");
        logs.insertLog(8, "Pic_3.jpg", "lake", "other trip", 24.1, 121.2, 3000, "2026-10-05 09:00:00");
        logs.close();

        OSMMapViewer activity = openOsmFromMain(7);

        assertEquals(2, count(activity, Marker.class));
    }

    @Test
    public void logCoordinatesInExtrasCentreAMarker() {
        // Built directly rather than through MainActivity, so there is no OnGoingEvent extra, only
        // the single log's coordinates and texts.
        Intent intent = new Intent(context, OSMMapViewer.class)
                .putExtra("LAT", 23.47).putExtra("LNG", 120.957)
                .putExtra("WPTNAME", "summit").putExtra("DESC", "top").putExtra("DATETIME", "2026-10-01 11:00:00");

        OSMMapViewer activity = open(intent);

        // The one marker is the log from the extras, and the map centre lands on it within 1e-4
        // degrees.
        assertEquals(1, count(activity, Marker.class));
        IGeoPoint center = mapView(activity).getMapCenter();
        assertEquals(23.47, center.getLatitude(), 1e-4);
        assertEquals(120.957, center.getLongitude(), 1e-4);
    }

    @Test
    public void waypointButtonSavesALogAtTheFix() {
        // With pictures off, saving a waypoint skips the camera and the picture column gets the
        // LogWithoutPicture value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("WAYPOINTWITHPICTURE", false).commit();
        OSMMapViewer activity = openOsmFromMain(3);
        // A fix is delivered first, so the saved log takes that fix's latitude.
        deliver(activity, fix(23.5, 121.0, System.currentTimeMillis()));

        // The floating button opens the dialog holding the wptName and description fields.
        activity.findViewById(R.id.newFab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.wptName)).setText("camp");
        ((EditText) dialog.findViewById(R.id.description)).setText("water here");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        LogsDBAdapter logs = new LogsDBAdapter(context);
        logs.open();
        Cursor cursor = logs.getLogsOfEvent(3);
        assertTrue(cursor.moveToFirst());
        assertEquals("camp", cursor.getString(cursor.getColumnIndexOrThrow("name")));
        assertEquals("water here", cursor.getString(cursor.getColumnIndexOrThrow("description")));
        assertEquals("LogWithoutPicture", cursor.getString(cursor.getColumnIndexOrThrow("picture")));
        assertEquals(23.5, cursor.getDouble(cursor.getColumnIndexOrThrow("lat")), 1e-9);
        cursor.close();
        logs.close();
        // The saved log also becomes the only marker on the map.
        assertEquals(1, count(activity, Marker.class));
    }

    @Test
    public void googleMapWaypointWithoutPictureKeepsNameAndDescriptionInPlace() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("WAYPOINTWITHPICTURE", false).commit();
        // Choice 0 of the drawer dialog must start the Google map screen.
        Intent intent = mapIntentFromMain(4, 0);
        assertEquals(MapOreoActivity.class.getName(), intent.getComponent().getClassName());
        // The Google map never becomes ready here; the save runs before the marker step needs it.
        MapOreoActivity activity = Robolectric.buildActivity(MapOreoActivity.class, intent).setup().get();
        LocationCallback callback = ReflectionHelpers.getField(activity, "locationCallback");
        // Unlike deliver, the main looper is not idled after the callback here.
        callback.onLocationResult(LocationResult.create(Collections.singletonList(fix(23.5, 121.0, System.currentTimeMillis()))));

        activity.findViewById(R.id.newFab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.wptName)).setText("camp");
        ((EditText) dialog.findViewById(R.id.description)).setText("water here");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        LogsDBAdapter logs = new LogsDBAdapter(context);
        logs.open();
        Cursor cursor = logs.getLogsOfEvent(4);
        assertTrue(cursor.moveToFirst());
        assertEquals("camp", cursor.getString(cursor.getColumnIndexOrThrow("name")));
        assertEquals("water here", cursor.getString(cursor.getColumnIndexOrThrow("description")));
        assertEquals("LogWithoutPicture", cursor.getString(cursor.getColumnIndexOrThrow("picture")));
        cursor.close();
        logs.close();
    }

    /** The Google map's engine needs Play services, absent here: this stand-in keeps each call's first argument and answers defaults. */
    private final List<Object[]> engineCalls = new ArrayList<>();

    /**
     * Every call, including those on nested results, appends [method name, first argument or null]
     * to the same engineCalls list. An interface return type gets another such proxy, a primitive
     * gets its default (0 for int, false for boolean) and anything else, void included, gets null.
     */
    private <T> T engine(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // args is null for methods without parameters, which then record a null argument.
            engineCalls.add(new Object[]{method.getName(), args == null ? null : args[0]});
            Class<?> result = method.getReturnType();
            if (result.isInterface()) return engine(result);
            // A new one-element primitive array holds that type's default value, which Array.get
            // returns boxed.
            return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
        }));
    }

    /**
     * First arguments in call order for one method name; for addMarker each entry is the
     * MarkerOptions the app passed.
     */
    private List<Object> googleMapCalls(String method) {
        List<Object> firstArguments = new ArrayList<>();
        for (Object[] call : engineCalls) if (call[0].equals(method)) firstArguments.add(call[1]);
        return firstArguments;
    }

    /** What Play services do once the Google map is ready. */
    private void makeReady(MapOreoActivity activity) {
        // Both factories get a proxy before onMapReady, so camera or icon calls the app makes once
        // the map is ready reach engineCalls rather than the real Play services code.
        CameraUpdateFactory.zza(engine(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(engine(zze.class));
        // GoogleMap passes its calls on to the proxy delegate, so each addMarker, addPolyline or
        // listener setter the app calls shows up in engineCalls.
        activity.onMapReady(new GoogleMap(engine(IGoogleMapDelegate.class)));
    }

    private MapOreoActivity openGoogleFromMain(long eventId) {
        MapOreoActivity activity = Robolectric.buildActivity(MapOreoActivity.class, mapIntentFromMain(eventId, 0)).setup().get();
        makeReady(activity);
        return activity;
    }

    /** The app's own listener inside the wrapper that the map hands to its engine. */
    private <T> T lastListener(String setter, Class<T> type) {
        // Each entry is the wrapper GoogleMap built around the app's listener; the latest one
        // counts, since a later setter call replaces an earlier one.
        List<Object> wrappers = googleMapCalls(setter);
        Object wrapper = wrappers.get(wrappers.size() - 1);
        // Returns the first declared field whose type is exactly the listener interface.
        for (Field field : wrapper.getClass().getDeclaredFields())
            if (field.getType() == type) return type.cast(ReflectionHelpers.getField(wrapper, field.getName()));
        // Reached when the wrapper holds no field of that type; if the setter was never called,
        // get(-1) above has already thrown.
        throw new AssertionError(type);
    }

    /** The load menu, its confirmation, and a chooser that answers with a content URI. */
    private void pickGpx(Activity activity, String name, String gpx) {
        // getBytes uses the platform default charset, enough for the ASCII GPX the tests pass.
        pickGpx(activity, name, new ByteArrayInputStream(gpx.getBytes()));
    }

    private void pickGpx(Activity activity, String name, InputStream gpx) {
        Uri uri = Uri.parse("content://com.example.documents/" + name);
        // Registering the stream makes the content resolver return it when the app opens this URI.
        shadowOf(context.getContentResolver()).registerInputStream(uri, gpx);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.loadGpxFile));
        // The load menu item first asks for confirmation; the chooser is only started after the
        // positive button.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent chooser;
        // Permission requests are started before the chooser and are skipped; if no chooser is
        // ever started, the loop ends in a NullPointerException.
        do chooser = shadowOf(activity).getNextStartedActivityForResult().intent; // after the permission requests
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // The picked file comes back as the result's data URI, as a document picker returns it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpxFilesFromTheChooserLoadOneAfterAnother() {
        // With this preference on, a GPX file's waypoints become markers.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("SHOWWPTGPXFILE", true).commit();
        // Storage is reported as mounted for the load.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MapOreoActivity google = openGoogleFromMain(0);

        pickGpx(google, "peaks.gpx", "<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\">"
                + "<wpt lat=\"23.47\" lon=\"120.95\"><name>summit</name></wpt><wpt lat=\"23.46\" lon=\"120.94\"><name>hut</name></wpt></gpx>");
        // The two wpt elements give two addMarker calls.
        assertEquals(2, googleMapCalls("addMarker").size());
        String walk = "<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\"><wpt lat=\"23.45\" lon=\"120.93\"><name>camp</name></wpt>"
                + "<trk><trkseg><trkpt lat=\"23.4500\" lon=\"120.9300\"/><trkpt lat=\"23.4501\" lon=\"120.9301\"/></trkseg></trk></gpx>";
        pickGpx(google, "walk.gpx", walk);
        // Loading the second file adds only its one waypoint, so the running total is three.
        assertEquals(3, googleMapCalls("addMarker").size());
        // The camp marker's title is its name followed by "=" and more text.
        assertTrue(((MarkerOptions) googleMapCalls("addMarker").get(2)).getTitle().startsWith("camp="));

        // The same file on the OSM map gives one polyline for its single trkseg; the Google
        // activity from above is still alive.
        OSMMapViewer osm = openOsmFromMain(0);
        pickGpx(osm, "walk-osm.gpx", walk);
        assertEquals(1, count(osm, Polyline.class));
    }

    @Test
    public void gpxFromTheChooserThatBreaksOffWhileCopiedIsNotLoaded() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MapOreoActivity google = openGoogleFromMain(0);
        // The count before loading is kept, since the map may draw polylines once it is ready.
        int drawn = googleMapCalls("addPolyline").size();

        // The copy reads the opening tags and then hits an IOException on the first read of the
        // second stream.
        pickGpx(google, "cut.gpx", new SequenceInputStream(new ByteArrayInputStream("<gpx version=\"1.1\"><trk>".getBytes()),
                new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("the provider went away");
                    }
                }));

        // A copy that fails part way must draw no new polyline.
        assertEquals(drawn, googleMapCalls("addPolyline").size());
    }

    @Test
    public void googleMapInfoWindowOfATappedMarkerOpensNothing() {
        MapOreoActivity activity = openGoogleFromMain(0);

        // A tap on the map adds a marker, and that first addMarker call's options carry no
        // snippet.
        lastListener("setOnMapClickListener", GoogleMap.OnMapClickListener.class).onMapClick(new LatLng(23.5, 121.0));
        MarkerOptions tapped = (MarkerOptions) googleMapCalls("addMarker").get(0);
        assertNull(tapped.getSnippet());
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the permission requests
        lastListener("setOnInfoWindowClickListener", GoogleMap.OnInfoWindowClickListener.class)
                .onInfoWindowClick(MapOreoActivity.googleMap.addMarker(tapped)); // the stand-in's marker has no snippet either

        // A marker without a snippet must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void googleMapLocationCallbackFollowsThePermissionAnswerUntilDestroy() {
        // Built without makeReady, so FakeLocationClient can be swapped into the field before the
        // map becomes ready.
        ActivityController<MapOreoActivity> google = Robolectric.buildActivity(MapOreoActivity.class, mapIntentFromMain(0, 0)).setup();
        MapOreoActivity activity = google.get();
        FakeLocationClient fused = new FakeLocationClient(activity);
        ReflectionHelpers.setField(activity, "locationClient", fused);
        makeReady(activity);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Remembered so that a later, new permission request would show up as a different object.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();

        // Both denied under request code 123: the screen must neither ask again nor register for
        // updates.
        activity.onRequestPermissionsResult(123, location, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertTrue(fused.registered.isEmpty());

        // Granting in the shadow application first makes later permission checks in the activity
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        activity.onRequestPermissionsResult(123, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The grant registers exactly one entry, the screen's own callback.
        assertEquals(1, fused.registered.size());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.startSaveTrack));
        google.pause().stop().destroy();
        // The screen's callback is gone; the track recording goes on until it is stopped.
        assertEquals(1, fused.registered.size());
        // The PendingIntent the track recording registered is the only entry left.
        assertTrue(fused.registered.iterator().next() instanceof PendingIntent);
    }

    /** Takes a photo at the fix, shows the event's logs on the map, then saves the photo as a log. */
    private static void savePhotoAfterShowingLogs(Activity activity) {
        // The photo is taken before the logs are shown and saved after, so the test catches
        // showing logs disturbing the pending photo's data.
        takePicture(activity);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.showPoints));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.saveLog));
    }

    @Test
    public void showingLogsLeavesAPhotoLogsPictureAndElevationOnBothMaps() {
        LogsDBAdapter logs = new LogsDBAdapter(context);
        logs.open();
        // Each event starts with one log at elevation 1000 described "start"; the photo log is
        // told apart by its "TBD" description.
        logs.insertLog(5, "Pic_1.jpg", "trailhead", "start", 23.47, 120.95, 1000, "2026-10-01 07:00:00");
        logs.insertLog(6, "Pic_2.jpg", "trailhead", "start", 23.47, 120.95, 1000, "2026-10-01 07:00:00");
        MapOreoActivity google = openGoogleFromMain(5);
        LocationCallback callback = ReflectionHelpers.getField(google, "locationCallback");
        // The Google screen gets its fix straight from the callback; the OSM screen below goes
        // through deliver.
        callback.onLocationResult(LocationResult.create(Collections.singletonList(fix(23.5, 121.0, System.currentTimeMillis()))));
        savePhotoAfterShowingLogs(google);
        OSMMapViewer osm = openOsmFromMain(6);
        deliver(osm, fix(23.6, 121.1, System.currentTimeMillis()));
        savePhotoAfterShowingLogs(osm);

        // The adapter opened above is still open and serves both events.
        for (long event = 5; event <= 6; event++) {
            Cursor cursor = logs.getLogsOfEvent(event);
            // Each event ends with its earlier log plus exactly one photo log.
            assertEquals(2, cursor.getCount());
            while (cursor.moveToNext()) {
                if (!"TBD".equals(cursor.getString(cursor.getColumnIndexOrThrow("description")))) continue;
                // The picture name is Pic_ followed by 14 digits, and the elevation is the fix's
                // altitude of 3000, not the other log's 1000.
                assertTrue(cursor.getString(cursor.getColumnIndexOrThrow("picture")).matches("Pic_\\d{14}\\.jpg"));
                assertEquals(3000, cursor.getDouble(cursor.getColumnIndexOrThrow("ele")), 1e-9);
            }
            cursor.close();
        }
        logs.close();
    }

    @Test
    public void googleMapExportAfterACancelledOneHoldsEachPointOnce() {
        insertTrackpoints(23.1, 23.2);
        MapOreoActivity google = openGoogleFromMain(0);

        google.onOptionsItemSelected(new RoboMenuItem(R.id.saveTrack2File));
        // The first export is cancelled with the negative button before the real one runs.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        google.onOptionsItemSelected(new RoboMenuItem(R.id.saveTrack2File));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("google-walk");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        // Exports land in the app's external files directory under com.minotor.trekkinglogs/gpx,
        // named after the text typed.
        File gpx = new File(context.getExternalFilesDir(null), "com.minotor.trekkinglogs/gpx/google-walk.gpx");
        // Two stored points must give two decoded points, not four after the cancelled attempt.
        assertEquals(2, UtilityGPX.decodeGPXTrack(gpx).size());
    }

    @Test
    public void recordingSavesFixesUntilStop() {
        OSMMapViewer activity = openOsmFromMain(0);
        // Shaped like the broadcast the fused provider sends to the recording PendingIntent: the
        // receiver's action plus the LocationResult under the library's extra key.
        Intent update = new Intent(context, LocationUpdateBroadcastReceiver.class)
                .setAction("com.minotor.trekkinglogs.locationupdate.PROCESS_UPDATES")
                .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                        LocationResult.create(Collections.singletonList(fix(23.5, 121.0, System.currentTimeMillis()))));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.startSaveTrack));
        // While recording, the receiver's update and the screen's own fix each store one
        // trackpoint, giving 2.
        new LocationUpdateBroadcastReceiver().onReceive(context, update);
        deliver(activity, fix(23.6, 121.1, System.currentTimeMillis()));
        assertEquals(2, trackpointCount());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.stopSaveTrack));
        // After stop, neither path stores anything, so the count stays at 2.
        new LocationUpdateBroadcastReceiver().onReceive(context, update);
        deliver(activity, fix(23.7, 121.2, System.currentTimeMillis()));
        assertEquals(2, trackpointCount());
    }

    @Test
    public void savedTrackDecodesInTimeOrderEvenAfterACancelledExport() {
        // Three points with rising times and latitudes 23.1, 23.2, 23.3.
        insertTrackpoints(23.1, 23.2, 23.3);
        OSMMapViewer activity = openOsmFromMain(0);

        // A cancelled export is done first, so the later export starts after it.
        click(clickAndGetDialog(activity, R.id.saveTrack2File), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog dialog = clickAndGetDialog(activity, R.id.saveTrack2File);
        ((EditText) shadowOf(dialog).getView()).setText("walk");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        File gpx = new File(context.getExternalFilesDir(null), "com.minotor.trekkinglogs/gpx/walk.gpx");
        List<Location> track = UtilityGPX.decodeGPXTrack(gpx);
        assertEquals(3, track.size());
        // The first and last decoded points must be the earliest and latest stored, 23.1 and 23.3.
        assertEquals(23.1, track.get(0).getLatitude(), 1e-9);
        assertEquals(23.3, track.get(2).getLatitude(), 1e-9);
    }

    @Test
    public void loadingAGpxFileAddsItsTrackAndWaypoints() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("SHOWWPTGPXFILE", true).commit();
        // Two waypoints, one with elevation, and a single segment of three track points.
        File gpx = new File(context.getCacheDir(), "trip.gpx");
        try (FileWriter writer = new FileWriter(gpx)) {
            writer.write("<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\">"
                    + "<wpt lat=\"23.47\" lon=\"120.95\"><ele>3952</ele><name>summit</name></wpt>"
                    + "<wpt lat=\"23.46\" lon=\"120.94\"><name>hut</name></wpt>"
                    + "<trk><trkseg><trkpt lat=\"23.4600\" lon=\"120.9400\"/><trkpt lat=\"23.4601\" lon=\"120.9401\"/>"
                    + "<trkpt lat=\"23.4602\" lon=\"120.9402\"/></trkseg></trk></gpx>");
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OSMMapViewer activity = openOsmFromMain(0);

        click(clickAndGetDialog(activity, R.id.loadGpxFile), DialogInterface.BUTTON_POSITIVE);
        Intent chooser;
        do chooser = shadowOf(activity).getNextStartedActivityForResult().intent; // after the permission requests
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // A plain file URI, unlike the content URIs pickGpx registers.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gpx)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, count(activity, Polyline.class));
        // One polyline for the segment and one marker per waypoint.
        assertEquals(2, count(activity, Marker.class));
    }

    @Test
    public void clearTracksEmptiesTheTable() {
        insertTrackpoints(23.1, 23.2);
        OSMMapViewer activity = openOsmFromMain(0);

        // The reset dialog's positive button must delete every stored trackpoint.
        click(clickAndGetDialog(activity, R.id.resetTrackInDB), DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, trackpointCount());
    }

    @Test
    public void locationStatusShowsTheGivenFix() {
        // A fixed status with accuracy 4.5, coordinates and elevation 3952.0, all passed as
        // extras.
        Intent intent = new Intent(context, LocationStatus.class).putExtra("LOCATIONFIXED", true)
                .putExtra("LOCATIONACCURACY", 4.5f).putExtra("LATITUDE", 23.47).putExtra("LONGITUDE", 120.957)
                .putExtra("ELEVATION", 3952.0);

        LocationStatus activity = Robolectric.buildActivity(LocationStatus.class, intent).setup().get();

        assertEquals(context.getString(R.string.fixed), ((TextView) activity.findViewById(R.id.locationStatus)).getText().toString());
        // Labels put text before the values, so only the endings are compared.
        assertTrue(((TextView) activity.findViewById(R.id.latitude)).getText().toString().endsWith("23.47"));
        assertTrue(((TextView) activity.findViewById(R.id.elevation)).getText().toString().endsWith("3952.0"));
        assertTrue(((TextView) activity.findViewById(R.id.locationAccuracy)).getText().toString().endsWith("4.5"));
    }

    /** Keeps the fused provider's registrations; registering a callback or PendingIntent again replaces it. */
    private static class FakeLocationClient extends FusedLocationProviderClient {
        /**
         * A LinkedHashSet ignores duplicates and keeps insertion order, so iterator().next() is
         * the earliest entry still registered.
         */
        final Set<Object> registered = new LinkedHashSet<>();
        /**
         * Only the callback overload stores the request; registering a PendingIntent leaves it as
         * it was.
         */
        LocationRequest request;

        FakeLocationClient(Activity activity) {
            super(activity);
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            this.request = request;
            registered.add(callback);
            // Callers get a null Task back from every override.
            return null;
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) {
            registered.add(intent);
            return null;
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            registered.remove(callback);
            return null;
        }

        @Override
        public Task<Void> removeLocationUpdates(PendingIntent intent) {
            registered.remove(intent);
            return null;
        }
    }

    /** Opens the OSM map with location granted, its fused provider replaced before the map resumes. */
    private FakeLocationClient openOsmWithFakeLocationClient() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // create() alone leaves the activity unresumed, so the client can be swapped before
        // onResume asks it for updates; setup() would resume at once.
        controller = Robolectric.buildActivity(OSMMapViewer.class, mapIntentFromMain(0, 1)).create();
        FakeLocationClient client = new FakeLocationClient(controller.get());
        // The field is set after onCreate, so the activity's own value is replaced rather than
        // overwritten later.
        ReflectionHelpers.setField(controller.get(), "locationClient", client);
        controller.start().postCreate(null).resume().visible();
        return client;
    }

    @Test
    public void locationSettingsReachTheLocationRequest() {
        // The settings are strings in the preferences; the screen has to parse them into the
        // request's interval, fastest interval and smallest displacement.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("TIMEINTERVAL", "60000")
                .putString("FASTESTINTERVAL", "30000").putString("MINDISTANCE", "50").commit();

        FakeLocationClient client = openOsmWithFakeLocationClient();

        assertEquals(60000, client.request.getInterval());
        assertEquals(30000, client.request.getFastestInterval());
        assertEquals(50f, client.request.getSmallestDisplacement(), 0);
    }

    @Test
    public void pausedMapStopsItsScreenUpdatesUntilResumed() {
        FakeLocationClient client = openOsmWithFakeLocationClient();
        // The same callback object is expected to be removed on pause and registered again on
        // resume.
        Object callback = ReflectionHelpers.getField(controller.get(), "locationCallback");

        controller.pause();
        assertFalse(client.registered.contains(callback));
        controller.resume();
        assertTrue(client.registered.contains(callback));
    }

    @Test
    public void trackRecordingGoesOnAfterTheMapCloses() {
        FakeLocationClient client = openOsmWithFakeLocationClient();
        // Starting a track registers a PendingIntent alongside the screen's callback.
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.startSaveTrack));

        controller.pause().stop().destroy();
        // Already destroyed here, so tearDown must not destroy it again.
        controller = null;

        assertEquals(1, client.registered.size());
        assertTrue(client.registered.iterator().next() instanceof PendingIntent);
    }

    @Test
    public void deniedLocationIsNotAskedForAgainAtOnce() {
        OSMMapViewer activity = openOsmFromMain(0);
        // The first request started for a result is the permission dialog from setup.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ; // onResume's overlapping request
        // The extras carry the permission names and their results, both denied.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{
                        PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        controller.pause().resume(); // the permission dialog had covered the map

        // Resuming after a denial must not start another permission request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** The camera menu item, and the camera's thumbnail coming back (request 22). */
    private static void takePicture(Activity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.camera));
        Intent camera;
        // Permission requests come first and are skipped until the image capture intent shows up.
        do camera = shadowOf(activity).getNextStartedActivityForResult().intent; // after the permission requests
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        // The camera returns only a small thumbnail in the "data" extra, here a 64 by 48 bitmap.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void cameraLogAutoSavedAtATappedPointNeedsNoFix() {
        // Manual location takes the tapped point instead of a fix, and with autosave the log is
        // expected right after the picture returns, with no fix ever delivered.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("MANUALLOCATION", true)
                .putBoolean("AUTOSAVELOG", true).commit();
        OSMMapViewer activity = openOsmFromMain(6);
        // The OSM screen's tap handler is read from its private field by name.
        MapEventsReceiver tap = ReflectionHelpers.getField(activity, "mapEventsReceiver");
        tap.singleTapConfirmedHelper(new GeoPoint(23.47, 120.95));
        takePicture(activity);
        MapOreoActivity google = openGoogleFromMain(7);
        // The Google screen gets the same tap through its registered map click listener.
        lastListener("setOnMapClickListener", GoogleMap.OnMapClickListener.class).onMapClick(new LatLng(23.47, 120.95));
        takePicture(google);

        LogsDBAdapter logs = new LogsDBAdapter(context);
        logs.open();
        // Each event holds a log at the tapped latitude whose picture name starts with Pic_.
        for (long event = 6; event <= 7; event++) {
            Cursor cursor = logs.getLogsOfEvent(event);
            assertTrue(cursor.moveToFirst());
            assertEquals(23.47, cursor.getDouble(cursor.getColumnIndexOrThrow("lat")), 1e-9);
            assertTrue(cursor.getString(cursor.getColumnIndexOrThrow("picture")).startsWith("Pic_"));
            cursor.close();
        }
        logs.close();
    }

}
