package com.minotor.trekkinglogs;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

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
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdsInitListener;
import unnamed.CountTextWatcher;
import unnamed.DownloadFailureListener;
import unnamed.DownloadProgressListener;
import unnamed.DownloadSuccessListener;
import unnamed.JSonUploadsKeyTextWatcher;
import unnamed.JSonUploadsLessClickListener;
import unnamed.JSonUploadsLessLongClickListener;
import unnamed.JSonUploadsMoreClickListener;
import unnamed.JSonUploadsMoreLongClickListener;
import unnamed.JSonUploadsRefreshClickListener1;
import unnamed.JSonUploadsRefreshClickListener2;
import unnamed.JSonUploadsRefreshLongClickListener1;
import unnamed.NameQueryListener;
import unnamed.TimestampQueryListener;

/**
 * Listing all the JSon files by timestamp in cloud db and download to your phone.
 */
public class JSonUploadsRecyclerViewActivity extends AppCompatActivity implements RecyclerView.OnItemTouchListener, View.OnClickListener
 {
  /*activity lifecycle methods*/
  @Override
  public void onCreate(Bundle savedInstanceState)
   {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_rv_uploads);

    // initialize views
    uploads = new ArrayList<>();
    recyclerView = findViewById(R.id.recycler_view);
    lessButton = findViewById(R.id.lessBtn);
    moreButton = findViewById(R.id.moreBtn);
    refreshButton1 = findViewById(R.id.refreshBtn1);
    refreshButton2 = findViewById(R.id.refreshBtn2);
    countEdit = findViewById(R.id.et_counts);
    keyEdit = findViewById(R.id.key_string);
    progressBar = findViewById(R.id.progressBar);
    progressBar.setVisibility(View.GONE);
    toolbar = findViewById(R.id.toolbar);

    // read the default group name
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // The group name selects the database path trekkinglogsjson/<group>. "taiwan" is used when
    // none is saved.
    this.groupName = preferences.getString("DEFAULTGROUP", "taiwan");

    // setup custom Action Bar
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.list_json_file);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Initialize Ads
    MobileAds.initialize(getApplicationContext(), new AdsInitListener(this));

    // Runs before any layout manager is set, so the kept position is 0.
    updateLayoutManager();
    recyclerView.addOnItemTouchListener(this);
    // uploads is the same list the adapter shows, and onClick indexes it by layout position, so
    // both must keep the same order.
    uploadsAdapter = new UploadsRecyclerViewAdapter(this, uploads);
    recyclerView.setAdapter(uploadsAdapter);

    // detect taps on the list items
    this.gestureDetector = new GestureDetectorCompat(this, new TapGestureListener());

    /*At the end: *make sure the countEdit is ready to play*/
    countEdit.setEnabled(true);

    /*Now call upon to the first 20 latest records*/
    queryLatest(20);

    // listen for the click event of less
    lessButton.setOnClickListener(new JSonUploadsLessClickListener(this));
    lessButton.setOnLongClickListener(new JSonUploadsLessLongClickListener(this));
    moreButton.setOnLongClickListener(new JSonUploadsMoreLongClickListener(this));

    // listen for the click event of more
    moreButton.setOnClickListener(new JSonUploadsMoreClickListener(this));

    // listen for the click events of refresh
    refreshButton1.setOnClickListener(new JSonUploadsRefreshClickListener1(this));
    refreshButton1.setOnLongClickListener(new JSonUploadsRefreshLongClickListener1(this));
    refreshButton2.setOnClickListener(new JSonUploadsRefreshClickListener2(this));

    keyEdit.addTextChangedListener(new JSonUploadsKeyTextWatcher(this));
    countEdit.addTextChangedListener(new CountTextWatcher(this));
   }


  @Override
  public void onClick(View v)
   {
    // Getting the item AdapterPosition that was clicked
    if(v.getId() == R.id.cv_container)
      {
       progressBar.setVisibility(View.VISIBLE);
       // The layout position equals the index into uploads because the adapter is built on that
       // same list.
       int pos = recyclerView.getChildLayoutPosition(v);
       UploadInfo selectedUpload = uploads.get(pos);
       String fileName = selectedUpload.name;

       // Names come from the database, so only a bare file name is accepted; the download then
       // lands directly inside the download directory. A rejected row hides the progress bar and
       // does nothing.
       if(!isPlainFileName(fileName))
         {
          progressBar.setVisibility(View.GONE);
          return;
         }

       // download and save upload into file
       StorageReference jsonFileRef = FirebaseStorage.getInstance().getReferenceFromUrl(selectedUpload.url);
       // getDownloadDir returns null on Android 9 or less when storage is not mounted, after
       // telling the user; the progress bar is then hidden and nothing is downloaded.
       File downloadDir = getDownloadDir();
       if(downloadDir == null)
         {
          progressBar.setVisibility(View.GONE);
          return;
         }
       jsonFileRef.getFile(new File(downloadDir, fileName))
                  .addOnSuccessListener(new DownloadSuccessListener(this))
                  .addOnFailureListener(new DownloadFailureListener(this))
                  .addOnProgressListener(new DownloadProgressListener(this));
      }
   }


  /**
   * True only for a non-empty name with no path part that is neither "." nor "..". For example,
   * "a/b.json" has getName "b.json", so it is rejected.
   */
  private static boolean isPlainFileName(String name)
   {
    return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
           && new File(name).getName().equals(name);
   }


  /**
   * Passes single taps on list items to onClick; long presses are ignored.
   */
  private class TapGestureListener extends GestureDetector.SimpleOnGestureListener
   {
    @Override
    public void onLongPress(MotionEvent event)
     {
      recyclerView.findChildViewUnder(event.getX(), event.getY());
     }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
     {
      // A single tap is confirmed only once a double tap is ruled out.
      View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
      if(view != null)
        onClick(view);

      return super.onSingleTapConfirmed(event);
     }
   }


  @Override
  public boolean onCreateOptionsMenu(Menu menu)
   {
    // inflate options menu
    getMenuInflater().inflate(R.menu.editor_menu, menu);
    return true;
   }


  // The OnItemTouchListener allows us to pass the touch event off to the gestureDetector
  @Override
  public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent)
   {
    // Pass touch events to the gesture detector
    this.gestureDetector.onTouchEvent(motionEvent);

    // Do not intercept touch events
    return false;
   }


  @Override
  public boolean onOptionsItemSelected(MenuItem item)
   {
    // get the selected menu item's ID
    int menuItemId = item.getItemId();

    switch(menuItemId)
     {
      case android.R.id.home: // back button
       try
        {
         finish();
        }
       catch(Exception excpt)
        {
         //noinspection ConstantConditions
         Snackbar.make(findViewById(android.R.id.content), excpt.toString(), Snackbar.LENGTH_LONG).show();
        }

       break;

      default:
       return super.onOptionsItemSelected(item);
     }

    return true;
   }


  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowInterceptTouchEvent)
   {
   }


  @Override
  public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent)
   {
   }
  /*end of activity lifecycle*********************************************************************************************/


  /*methods***************************************************************************************************************/
  public static EditText getCountEdit(JSonUploadsRecyclerViewActivity activity)
   {
    return activity.countEdit;
   }


  public static EditText getKeyEdit(JSonUploadsRecyclerViewActivity activity)
   {
    return activity.keyEdit;
   }


  public static UploadsRecyclerViewAdapter getUploadsAdapter(JSonUploadsRecyclerViewActivity activity)
   {
    return activity.uploadsAdapter;
   }


  public static UploadsRecyclerViewAdapter setUploadsAdapter(JSonUploadsRecyclerViewActivity activity,
                                                             UploadsRecyclerViewAdapter adapter)
   {
    activity.uploadsAdapter = adapter;
    return adapter;
   }


  public static ProgressBar getProgressBar(JSonUploadsRecyclerViewActivity activity)
   {
    return activity.progressBar;
   }


  public static void loadLatest(JSonUploadsRecyclerViewActivity activity, int count)
   {
    activity.queryLatest(count);
   }


  public static void loadByName(JSonUploadsRecyclerViewActivity activity, String key)
   {
    activity.queryByName(key);
   }


  // get the most update version of records, count indicates the amount to show
  public final void queryLatest(int count)
   {
    databaseRef = FirebaseDatabase.getInstance().getReference("trekkinglogsjson/" + this.groupName);
    // Firebase returns the last count children in ascending timeStamp order. The read happens
    // once, with no live updates, and count must be positive.
    databaseRef.orderByChild("timeStamp").limitToLast(count).addListenerForSingleValueEvent(new TimestampQueryListener(this));
   }


  public final void queryByName(String key)
   {
    // specify record target and get an instance of it
    databaseRef = FirebaseDatabase.getInstance().getReference("trekkinglogsjson/" + this.groupName);

    // query by file name prefix
    databaseRef.orderByChild("name").startAt(key).endAt(key + "\uf8ff").addListenerForSingleValueEvent(new NameQueryListener(this));
   }


  public final File getDownloadDir()
   {
    // From Android 10 the app-specific external directory is used; earlier versions use the shared
    // storage root, which needs mounted storage. Both end in com.minotor.trekkinglogs/json and are
    // created if absent.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q /*Android 10*/)
     {
      File appDirectory = new File(getExternalFilesDir(null) + "/com.minotor.trekkinglogs" + File.separator + "json");

      if(!appDirectory.exists())
        {
         appDirectory.mkdirs();
        }

      return appDirectory;
     }
    else /*Android 9 or less*/
     {
      String state = Environment.getExternalStorageState();

      if(Environment.MEDIA_MOUNTED.equals(state))
        {
         File appDirectory = new File(Environment.getExternalStorageDirectory() + "/com.minotor.trekkinglogs" + File.separator + "json");

         if(!appDirectory.exists())
           {
            appDirectory.mkdirs();
           }

         return appDirectory;
        }
      else
        {
         // Returns null after telling the user, so callers must allow for it.
         Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
         return null;
        }
     }
   }


  public final int getOrientation()
   {
    Configuration config = getResources().getConfiguration();
    return config.orientation;
   }


  public final void updateLayoutManager()
   {
    // Keeps the first fully visible row across the switch. The cast holds because only a
    // GridLayoutManager is set here.
    int position = (recyclerView.getLayoutManager() != null)
                   ? ((GridLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition()
                   : 0;

    // Two columns in landscape, one otherwise.
    if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
      layoutManager = new GridLayoutManager(this, 2);
    else
      layoutManager = new GridLayoutManager(this, 1);

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.scrollToPosition(position);
   }
  /*end of methods*********************************************************************************************************/

  public String groupName;
  public DatabaseReference databaseRef;
  public List<UploadInfo> uploads;
  public RecyclerView recyclerView;
  public GestureDetectorCompat gestureDetector;
  public UploadsRecyclerViewAdapter uploadsAdapter = null;
  public RecyclerView.LayoutManager layoutManager;
  public ImageView lessButton;
  public ImageView moreButton;
  public ImageView refreshButton1;
  public ImageView refreshButton2;
  public EditText countEdit, keyEdit;
  public ProgressBar progressBar;
  public androidx.appcompat.widget.Toolbar toolbar;
  public android.content.SharedPreferences preferences;
 }
