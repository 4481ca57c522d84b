/*
 * Checks how MainActivity behaves at start-up and in drawer navigation, the storage permission
 * request, the map source choice, the help pager and the share-DB setting, all under Robolectric.
 * start grants storage permissions and registers PicassoProvider, then builds the activity through
 * resume. tap passes a real drawer menu item to onNavigationItemSelected, drains the main looper
 * and returns the fragment held in R.id.container. ok confirms the latest dialog. Preferences that
 * the activity must see at launch are written before start.
 */
package com.minotor.trekkinglogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.LogsDBAdapter;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * There is no setup method, so each test starts with no grade rows and the grade-loading dialog is
 * the latest one shown after start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    private MainActivity start() {
        // storage granted, so onStart starts no permission request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // On a device the platform creates the PicassoProvider that the events grid needs at start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() runs create, start and resume, so onStart has already run its permission check
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a drawer item the way NavigationView does and runs the fragment commit. */
    private Fragment tap(MainActivity activity, int id) {
        // The item comes from the drawer's own menu, so the activity receives the same item a real
        // tap would pass.
        MenuItem item = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id);
        activity.onNavigationItemSelected(item);
        shadowOf(Looper.getMainLooper()).idle();
        // findFragmentById returns whichever fragment the last commit left in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Clicks OK on the latest dialog; its listener runs from the main looper. */
    private void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CharSequence title(MainActivity activity) {
        // The title is read from the Toolbar, which each screen sets when it is shown.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startsOnEventsGridAndOffersGrades() {
        MainActivity activity = start();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("EVENTSGRIDVIEW") instanceof EventsRecyclerViewFragment);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.events).isChecked());
        // The ad view must exist once start-up finishes.
        assertNotNull(activity.findViewById(R.id.adView));
        // the grade table is empty on a fresh install
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.load_difficulty_level), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void drawerItemsShowTheirScreens() {
        MainActivity activity = start();
        // accept the grade seeding, then add an event of grade 1
        ok();
        EventsDBAdapter events = new EventsDBAdapter(activity);
        events.open();
        long id = events.insertEvent("Jade Mountain", 1, 0, 0, 0, 0, 0, 3952, "summit", "");
        events.close();
        LogsDBAdapter logs = new LogsDBAdapter(activity);
        logs.open();
        // One log for the ongoing event lets the log screens open; with no events, the log pager
        // falls back to the grid.
        logs.insertLog(id, "/none.jpg", "summit", "top", 23.47, 120.95, 3952, "2024-10-01 11:00:00");
        logs.close();
        // apply updates the in-memory preferences at once, so the next tap already sees the
        // ongoing event.
        prefs().edit().putLong("OnGoingEvent", id).apply();

        assertTrue(tap(activity, R.id.grades) instanceof GradesRecyclerViewFragment);
        assertEquals(activity.getString(R.string.grade), title(activity));
        assertTrue(tap(activity, R.id.eventsViewPager) instanceof EventsViewPagerFragment);
        assertEquals(activity.getString(R.string.title_events_viewpager), title(activity));
        assertTrue(tap(activity, R.id.logs) instanceof EventLogsRecyclerViewFragment);
        assertEquals(activity.getString(R.string.title_logs_gridview), title(activity));
        assertTrue(tap(activity, R.id.logsViewPager) instanceof LogsViewPagerFragment);
        assertEquals(activity.getString(R.string.title_logs_viewpager), title(activity));
        assertTrue(tap(activity, R.id.settings) instanceof SettingsFragment);
        assertEquals(activity.getString(R.string.title_settings), title(activity));
        assertTrue(tap(activity, R.id.help) instanceof HelpsViewPagerFragment);
        assertEquals(activity.getString(R.string.title_help), title(activity));
        assertTrue(tap(activity, R.id.events) instanceof EventsRecyclerViewFragment);
        assertEquals(activity.getString(R.string.title_events_gridview), title(activity));
        // the kept log pager is shown a second time
        assertTrue(tap(activity, R.id.logsViewPager) instanceof LogsViewPagerFragment);

        tap(activity, R.id.goalTop100);
        // The Top 100 item shows a dialog offering the install, identified here by its title.
        assertEquals(activity.getString(R.string.install_goalTop100Taiwan), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        tap(activity, R.id.login_google);
        // The Google login item starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.facebook);
        // The Facebook item starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deniedStorageIsAskedForAgainOnlyAtTheNextStart() {
        // No permissions are granted here, so onStart makes a storage request.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The same request object means denying both permissions started no new request.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        // restart runs onStart again, and only then is a new request made.
        controller.pause().stop().restart();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void pagersWithoutEventsFallBackToEventsGrid() {
        MainActivity activity = start();

        // With no events stored, the log pager tap shows the events grid and its title instead.
        assertTrue(tap(activity, R.id.logsViewPager) instanceof EventsRecyclerViewFragment);
        assertEquals(activity.getString(R.string.title_events_gridview), title(activity));
    }

    @Test
    public void mapSourceOkStartsCheckedMapWithOngoingEvent() {
        // No event row 7 exists; the test only checks that the stored id is passed to the map
        // activity.
        prefs().edit().putLong("OnGoingEvent", 7L).apply();
        MainActivity activity = start();

        tap(activity, R.id.map);
        // Pressing OK without changing the choice starts OSMMapViewer.
        ok();
        Intent osm = shadowOf(activity).getNextStartedActivity();
        assertEquals(OSMMapViewer.class.getName(), osm.getComponent().getClassName());
        assertEquals(7L, osm.getLongExtra("OnGoingEvent", 0));

        tap(activity, R.id.map);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().setItemChecked(0, true);
        ok();
        Intent google = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapOreoActivity.class.getName(), google.getComponent().getClassName());
        assertEquals(7L, google.getLongExtra("OnGoingEvent", 0));
    }

    @Test
    public void helpPagerOpensAtStoredPageAndStoresTheNext() {
        // The stored page 5 is the page the help pager must open on.
        prefs().edit().putInt("CURRENTPAGE", 5).apply();
        MainActivity activity = start();

        HelpsViewPagerFragment help = (HelpsViewPagerFragment) tap(activity, R.id.help);
        ViewPager pager = help.getView().findViewById(R.id.pager);
        assertEquals(5, pager.getCurrentItem());
        // The help pager holds 17 pages.
        assertEquals(17, pager.getAdapter().getCount());
        // Page 5 must show the map view help text, so the stored index selects the right page
        // fragment.
        TextView page = HelpsViewPagerFragment.getPages(help).get(5).getView().findViewById(R.id.help_text);
        assertEquals(activity.getString(R.string.help_mapview), page.getText().toString());

        // Moving to page 13 must store 13 under CURRENTPAGE once the main looper has run.
        pager.setCurrentItem(13);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, prefs().getInt("CURRENTPAGE", 0));
    }

    @Test
    public void settingsStoreTheShareDbSwitchThatShareDbReads() {
        MainActivity activity = start();

        SettingsFragment settings = (SettingsFragment) tap(activity, R.id.settings);
        SwitchPreferenceCompat shareDb = settings.findPreference("SHAREDB");
        // One click turns the switch from its default off to on, and the value is written to the
        // default preferences under SHAREDB.
        shareDb.performClick();
        assertTrue(prefs().getBoolean("SHAREDB", false));

        shadowOf(activity).clickMenuItem(R.id.shareDB);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the switch on, the share-DB menu item opens a dialog titled share_db.
        assertEquals(activity.getString(R.string.share_db), shadowOf(dialog).getTitle().toString());
    }
}
