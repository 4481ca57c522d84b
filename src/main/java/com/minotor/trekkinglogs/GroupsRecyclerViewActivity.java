/*
 * Lists the groups stored under "trekkinglogsgroup" in Firebase Realtime Database in a one- or
 * two-column grid, starting with the 20 newest. The user can search, change the count, create a
 * group, or tap a group to be asked whether to set it as the default. The groups list is handed to
 * the adapter once, and query results arrive through single-value listeners that get this
 * activity. databaseReference is reassigned by each load or search, and saveGroup writes through
 * it. Buttons and text fields are wired to listener objects that reach back through the public
 * fields and the static helpers.
 */
package com.minotor.trekkinglogs;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemCountWatcher;
import unnamed.GroupsNewGroupListener;
import unnamed.CreateGroupListener;
import unnamed.CancelCreateListener;
import unnamed.RecentGroupsListener;
import unnamed.SearchGroupsListener;
import unnamed.CancelDefaultGroupListener;
import unnamed.SetDefaultGroupListener;
import unnamed.AdInitListener;
import unnamed.LessClickListener;
import unnamed.LessLongClickListener;
import unnamed.MoreLongClickListener;
import unnamed.MoreClickListener;
import unnamed.RefreshClickListener1;
import unnamed.RefreshLongClickListener1;
import unnamed.RefreshClickListener2;
import unnamed.KeyTextWatcher;

public class GroupsRecyclerViewActivity extends AppCompatActivity
        implements RecyclerView.OnItemTouchListener, View.OnClickListener{

    public Toolbar toolbar;
    public RecyclerView recyclerView;

    public FloatingActionButton newGroupButton;

    /**
     * Null until the first loadRecentGroups or searchGroups call; onCreate calls loadRecentGroups
     * before wiring the new-group button, so saveGroup always finds it set.
     */
    public DatabaseReference databaseReference;

    /**
     * Taken from the "CREATEDBY" intent extra, or "trekkinglogs" when there are no extras or the
     * key is absent.
     */
    public String createdBy; /* UserName */

    public GestureDetectorCompat gestureDetector;
    public GroupsRecyclerViewAdapter adapter = null;
    /**
     * The adapter keeps a reference to this exact list, so results must be put into this object;
     * assigning a new list to the field would not reach the adapter.
     */
    public List<GroupInfo> groups;
    public EditText countsEditText;
    public EditText keyEditText;
    public ImageView lessButton;
    public ImageView moreButton;
    public ImageView refreshButton1;
    public ImageView refreshButton2;
    /**
     * Replaced by updateLayoutManager with a grid of 1 or 2 columns.
     */
    public RecyclerView.LayoutManager layoutManager;
    public SharedPreferences preferences;

    /**
     * Static accessors let the listener objects reach the count field and trigger a reload.
     */
    public static EditText getCountsEditText(GroupsRecyclerViewActivity activity) {
        return activity.countsEditText;
    }

    public static void loadRecentGroupsFor(GroupsRecyclerViewActivity activity, int count) {
        activity.loadRecentGroups(count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv_groups);

        groups = new ArrayList<GroupInfo>();

        recyclerView = findViewById(R.id.recycler_view);
        lessButton = findViewById(R.id.lessBtn);
        moreButton = findViewById(R.id.moreBtn);
        refreshButton1 = findViewById(R.id.refreshBtn1);
        refreshButton2 = findViewById(R.id.refreshBtn2);
        countsEditText = findViewById(R.id.et_counts);
        keyEditText = findViewById(R.id.key_string);
        toolbar = findViewById(R.id.toolbar);
        newGroupButton = findViewById(R.id.fab_new_group);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            createdBy = extras.getString("CREATEDBY", "trekkinglogs");
        } else {
            createdBy = "trekkinglogs";
        }

        /* Use the toolbar as the action bar */
        setSupportActionBar(toolbar);
        /* Display the group list title */
        getSupportActionBar().setTitle(R.string.list_groups);
        /* Enable the Up button */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /* Initialize the Mobile Ads SDK */
        MobileAds.initialize(getApplicationContext(), new AdInitListener(this));

        // Runs before any layout manager is set, so the restored scroll position is 0.
        updateLayoutManager();

        recyclerView.addOnItemTouchListener(this);

        adapter = new GroupsRecyclerViewAdapter(this, groups);
        recyclerView.setAdapter(adapter);

        gestureDetector = new GestureDetectorCompat(this, new GestureListener());

        countsEditText.setEnabled(true);
        // Starts the first query and sets databaseReference, which saveGroup depends on later.
        loadRecentGroups(20);
        lessButton.setOnClickListener(new LessClickListener(this));
        lessButton.setOnLongClickListener(new LessLongClickListener(this));
        moreButton.setOnLongClickListener(new MoreLongClickListener(this));
        moreButton.setOnClickListener(new MoreClickListener(this));
        refreshButton1.setOnClickListener(new RefreshClickListener1(this));
        refreshButton1.setOnLongClickListener(new RefreshLongClickListener1(this));
        refreshButton2.setOnClickListener(new RefreshClickListener2(this));

        keyEditText.addTextChangedListener(new KeyTextWatcher(this));
        countsEditText.addTextChangedListener(new ItemCountWatcher(this));
        newGroupButton.setOnClickListener(new GroupsNewGroupListener(this));
    }

    /* Inflated editor_menu.xml */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editor_menu, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cv_container) {
            // Uses the layout position as an index into groups, which assumes the list order
            // matches what is drawn.
            int clickPosition = recyclerView.getChildLayoutPosition(v);
            GroupInfo group = groups.get(clickPosition);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // The positive button hands the tapped GroupInfo to SetDefaultGroupListener; the
            // dialog can also be dismissed by tapping outside it.
            alertDialog.setIcon(R.drawable.ic_group_black_24dp)
                    .setTitle(getString(R.string.set_default_group))
                    .setMessage(group.groupName)
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.yes),
                            new SetDefaultGroupListener(this, group))
                    .setNegativeButton(getString(R.string.cancel),
                            new CancelDefaultGroupListener(this));

            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                onClick(view);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long presses find the row but take no action.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
        }
    }

    /*
     * Implementing single tap and long press interface.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event goes to the detector, and false is returned so the RecyclerView keeps
        // handling scrolls itself.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Not implemented
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Not implemented
    }


    /*
     * Handle ActionBar home/up selection that closes this activity
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // Home, the Up arrow, closes the activity; any exception from finish is shown in a
            // Snackbar instead of crashing.
            case android.R.id.home:
                try {
                    finish();
                } catch (Exception ex) {
                    Snackbar.make(findViewById(android.R.id.content),
                            ex.toString(), Snackbar.LENGTH_LONG).show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*
     * Returns the current orientation of the device
     * @return Configuration.ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT
     */
    public final int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /*
     * Updates the layout manager depending on the orientation of the device
     */
    public final void updateLayoutManager() {

        /* Save current scroll position */
        int scrollPosition = 0;

        if (recyclerView.getLayoutManager() != null) {
            // The cast holds because this method is the only place in this activity that sets a
            // layout manager, and it always sets a GridLayoutManager.
            scrollPosition = ((GridLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        /*
         * If we're in portrait mode the number of columns will be 1. Landscape is 2 columns
         */
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // Two columns in landscape, so five groups fill rows of 2, 2 and 1; portrait puts each
            // group on its own row.
            layoutManager = new GridLayoutManager(this, 2);

        } else {
            layoutManager = new GridLayoutManager(this, 1);
        }

        recyclerView.setLayoutManager(layoutManager);
        // Scrolls the new manager back to the first row that was fully visible before the swap.
        recyclerView.scrollToPosition(scrollPosition);
    }

    /*
     * Shows a dialog for creating a new group
     */
    public final void showCreateGroupDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(R.drawable.ic_group_black_24dp);
        alertDialog.setTitle(getString(R.string.create_new_group));
        alertDialog.setMessage(getString(R.string.input_group_name));
        // The same EditText is handed to CreateGroupListener, so the text typed here is available
        // when OK is pressed.
        final EditText input = new EditText(this);
        // setPadding takes pixels, so this is 128 px of horizontal inset on each side whatever the
        // screen density.
        input.setPadding(128, 0, 128, 0);
        alertDialog.setView(input);
        alertDialog.setPositiveButton(getString(R.string.ok),
                new CreateGroupListener(this, input));

        alertDialog.setNegativeButton(getString(R.string.cancel),
                new CancelCreateListener(this));

        alertDialog.show();
    }

    /*
     * Saves the group to the database
     */
    public final void saveGroup(String groupName, String createdBy, long timeStamp) {
        GroupInfo group = new GroupInfo(groupName, createdBy, timeStamp);
        // push() creates a new unique child key that sorts by creation time, and setValue writes
        // the object's public fields under it.
        String key = databaseReference.push().getKey();
        databaseReference.child(key).setValue(group);
    }

    /*
     * Checks to see if  groups already contains the specified group name.
     */
    public final boolean containsGroupName(String groupName) {

        // Case-insensitive, so "Alps" matches "alps"; it checks only the groups currently loaded,
        // not the whole database.
        for (GroupInfo group : groups) {
            if (group.groupName.equalsIgnoreCase(groupName)) {
                return true;
            }
        }
        return false;
    }

    /*
     * Loads the most recent lastCnt number of groups  from the database
     * Callback RecentGroupsListener
     */
    public final void loadRecentGroups(final int lastCnt) {

        // Sorting by timeStamp and keeping the last lastCnt children gives the newest ones; with
        // 50 stored groups and lastCnt 20, the 20 newest are returned.
        databaseReference = FirebaseDatabase.getInstance().getReference("trekkinglogsgroup");
        databaseReference.orderByChild("timeStamp")
                .limitToLast(lastCnt)
                .addListenerForSingleValueEvent(
                        new RecentGroupsListener(GroupsRecyclerViewActivity.this));
    }

    /*
     * Loads groups from Firebase database that matches the specified keyword
     */
    public final void searchGroups(final String keyword) {

        databaseReference = FirebaseDatabase.getInstance().getReference("trekkinglogsgroup");
        // Firebase compares strings by code point, so the prefix match is case-sensitive: "Tre"
        // finds "Trek" but not "trek".
        databaseReference.orderByChild("groupName")
                .startAt(keyword)
                .endAt(keyword + "\uf8ff")  // High code point, matches all names starting with keyword
                .addListenerForSingleValueEvent(new SearchGroupsListener(GroupsRecyclerViewActivity.this));
    }



}
