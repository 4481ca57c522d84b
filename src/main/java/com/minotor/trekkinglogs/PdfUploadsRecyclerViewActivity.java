/*
 * Lists upload records from the Firebase Realtime Database node "trekkinglogs/<group>", with the
 * group read from the "DEFAULTGROUP" preference, or "taiwan" if none is set. queryLatestUploads
 * and queryByName each read the node once and hand the snapshot to a listener object built with
 * this activity. That listener, like the button and text-watcher objects wired in onCreate,
 * reaches back through the static accessors to the count and key fields, the adapter and the two
 * queries. Touches on the list are only watched by a gesture detector. A confirmed single tap on a
 * row opens that record's url through an app chooser.
 */
package com.minotor.trekkinglogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;

import unnamed.CountsEditTextWatcher;
import unnamed.KeyEditTextWatcher;
import unnamed.LessButtonClickListener;
import unnamed.LessButtonLongClickListener;
import unnamed.MoreButtonClickListener;
import unnamed.MoreButtonLongClickListener;
import unnamed.PdfUploadsAdsInitListener;
import unnamed.PdfUploadsListListener;
import unnamed.PdfUploadsSearchListener;
import unnamed.RefreshButton1ClickListener;
import unnamed.RefreshButton1LongClickListener;
import unnamed.RefreshButton2ClickListener;

public class PdfUploadsRecyclerViewActivity extends AppCompatActivity implements
        RecyclerView.OnItemTouchListener, View.OnClickListener {

    /**
     * onClick reads this list by a row's layout position, so its order must match the order of the
     * rows on screen.
     */
    public List<UploadInfo> uploads;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public UploadsRecyclerViewAdapter adapter = null;
    public DatabaseReference dbReference;
    public Toolbar toolbar;
    public EditText countEditText, keyEditText;
    public ImageView lessButton, moreButton, refreshButton1, refreshButton2;
    public SharedPreferences prefs;
    public String defaultGroup;
    public GestureDetectorCompat gestureDetector;

    /**
     * These static helpers give the listener objects built in onCreate access to this activity's
     * fields and queries.
     */
    public static EditText getCountEditText(PdfUploadsRecyclerViewActivity activity) {
        return activity.countEditText;
    }

    public static EditText getKeyEditText(PdfUploadsRecyclerViewActivity activity) {
        return activity.keyEditText;
    }

    public static UploadsRecyclerViewAdapter getAdapter(PdfUploadsRecyclerViewActivity activity) {
        return activity.adapter;
    }

    public static void runLatestUploadsQuery(PdfUploadsRecyclerViewActivity activity, int limit) {
        activity.queryLatestUploads(limit);
    }

    public static void runNameQuery(PdfUploadsRecyclerViewActivity activity, String query) {
        activity.queryByName(query);
    }

    /**
     * Returns the adapter it was given, so a caller can store it and use it in one expression.
     */
    public static UploadsRecyclerViewAdapter setAdapter(PdfUploadsRecyclerViewActivity activity,
            UploadsRecyclerViewAdapter adapter) {
        activity.adapter = adapter;
        return adapter;
    }

    @Override
    public void onClick(View v) {
        // Only taps on a row's card container are handled; the gesture handler passes the row view
        // under the touch here.
        if (v.getId() == R.id.cv_container) {
            int position = recyclerView.getChildLayoutPosition(v);
            UploadInfo upload = uploads.get(position);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The stored url becomes the data of a VIEW intent, and the chooser lets the user pick
            // an app that can open it.
            intent.setData(Uri.parse(upload.url));
            Intent chooser = Intent.createChooser(intent, this.getString(R.string.open_pdf));
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_pdf_reader), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rv_uploads);
        uploads = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        lessButton = findViewById(R.id.lessBtn);
        moreButton = findViewById(R.id.moreBtn);
        refreshButton1 = findViewById(R.id.refreshBtn1);
        refreshButton2 = findViewById(R.id.refreshBtn2);
        countEditText = findViewById(R.id.et_counts);
        keyEditText = findViewById(R.id.key_string);
        toolbar = findViewById(R.id.toolbar);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        defaultGroup = prefs.getString("DEFAULTGROUP", "taiwan");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.list_pdf_reports);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts the mobile ads SDK; PdfUploadsAdsInitListener receives the completion callback.
        MobileAds.initialize(getApplicationContext(), new PdfUploadsAdsInitListener(this));
        // Runs before any adapter is set. With no earlier manager, the start position is 0.
        updateLayoutManager();
        // The activity only watches item touches so that it can feed them to the gesture detector;
        // see onInterceptTouchEvent.
        recyclerView.addOnItemTouchListener(this);
        adapter = new UploadsRecyclerViewAdapter(PdfUploadsRecyclerViewActivity.this, uploads);
        recyclerView.setAdapter(adapter);
        gestureDetector = new GestureDetectorCompat(this, new GestureHandler());
        countEditText.setEnabled(true);
        // The first screen shows the 20 most recent uploads.
        queryLatestUploads(20);
        lessButton.setOnClickListener(new LessButtonClickListener(this));
        lessButton.setOnLongClickListener(new LessButtonLongClickListener(this));
        moreButton.setOnLongClickListener(new MoreButtonLongClickListener(this));
        moreButton.setOnClickListener(new MoreButtonClickListener(this));
        refreshButton1.setOnClickListener(new RefreshButton1ClickListener(this));
        refreshButton1.setOnLongClickListener(new RefreshButton1LongClickListener(this));
        refreshButton2.setOnClickListener(new RefreshButton2ClickListener(this));
        keyEditText.addTextChangedListener(new KeyEditTextWatcher(this));
        countEditText.addTextChangedListener(new CountsEditTextWatcher(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.editor_menu, menu);
        return true;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false never takes the touch stream away from the RecyclerView, so scrolling
        // keeps working while the detector only observes.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                try {
                    finish();
                } catch (Exception e) {
                    Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG).show();
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void queryByName(String query) {
        dbReference = FirebaseDatabase.getInstance()
                .getReference("trekkinglogs/" + defaultGroup);
        Query myQuery = dbReference.orderByChild("name")
                .startAt(query)
                .endAt(query + "\uf8ff");
        // A single-value listener reads the data once; later changes in the database do not update
        // the list until another query runs.
        myQuery.addListenerForSingleValueEvent(new PdfUploadsSearchListener(this));
    }

    public final void queryLatestUploads(int limit) {
        dbReference =
                FirebaseDatabase.getInstance().getReference("trekkinglogs" + "/" + defaultGroup);
        // After ordering by timeStamp, limitToLast keeps the records with the largest timestamps.
        // For example, a limit of 20 over 50 records gives the newest 20.
        Query query = dbReference.orderByChild("timeStamp").limitToLast(limit);
        query.addListenerForSingleValueEvent(new PdfUploadsListListener(this));
    }

    public final int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Same steps as in the picker dialog, but here only landscape gets 2 columns, and every other
     * orientation value gets 1.
     */
    public final void updateLayoutManager() {
        int firstVisiblePosition = 0;
        if (recyclerView.getLayoutManager() != null) {
            firstVisiblePosition = ((GridLayoutManager) recyclerView.getLayoutManager()).
                    findFirstCompletelyVisibleItemPosition();
        }
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(this, 2);
        } else {
            layoutManager = new GridLayoutManager(this, 1);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(firstVisiblePosition);
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        public GestureHandler() {}

        @Override
        public void onLongPress(MotionEvent e) {
            recyclerView.findChildViewUnder(e.getX(), e.getY());
        }

        /**
         * Fires only after the double-tap timeout has passed, so a double tap does not open a
         * report; a tap on empty space finds no child and does nothing.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                onClick(child);
            }
            return super.onSingleTapConfirmed(e);
        }
    }
}
