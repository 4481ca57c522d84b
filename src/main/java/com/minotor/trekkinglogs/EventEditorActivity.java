/*
 * Creates or edits one trekking event. When an id is known the fields are filled from the event
 * row, a picked or photographed image is rescaled and stored as a JPEG in the photo directory, and
 * saving inserts or updates the row and records its id as the ongoing event in the default
 * preferences. onCreate must load grades into the spinner before loadEvent, because loadEvent
 * selects the stored grade through that adapter and the grades list. The state shared between
 * callbacks is eventId, which is null until the row exists, gradeId from the spinner, imagePath,
 * which must be set before a save is accepted, and photoFile, the last file named, which a
 * cancelled pick or capture may delete.
 */
package com.minotor.trekkinglogs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.GradeDBAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventEditorActivity extends AppCompatActivity {

    /**
     * Set by createPhotoFile to the last file it named; a cancelled pick or capture deletes it
     * unless it is the current image.
     */
    public File photoFile;
    /**
     * Absolute path of the event's image, taken from the row or from saveBitmap; saveEvent refuses
     * to save while it is null.
     */
    public String imagePath = null;

    public EventsDBAdapter eventsDb;
    /**
     * Null until the row exists. After an insert it holds the new id, so a second save on the same
     * screen updates the row instead of inserting again.
     */
    public Long eventId;
    /**
     * Written only by the spinner listener and passed unchanged to insert and update.
     */
    public Long gradeId;

    public ImageView imageView;
    public TextView imagePathView;
    public EditText descriptionField;
    public EditText subjectField;
    public EditText dayField;
    public EditText hourField;
    public EditText minuteField;
    public EditText movingTimeField;
    public EditText stillTimeField;
    public EditText climbElevationField;
    public EditText dropElevationField;
    public EditText highAltitudeField;
    public Spinner gradeSpinner;
    public FloatingActionButton saveButton;
    public FloatingActionButton cameraButton;

    public Toolbar toolbar;

    /**
     * Backs the spinner adapter directly, so findGrade and the adapter see the same items.
     */
    public List<GradeItem> grades = new ArrayList<>();

    public SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_editor_main);
        // Holds CLOSEEDITORAFTERSAVED and IMAGERESOLUTION for saving; loadEvent reads the same
        // default preferences again on its own.
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        imageView = findViewById(R.id.image);
        imagePathView = findViewById(R.id.imagePath);
        subjectField = findViewById(R.id.subject);
        dayField = findViewById(R.id.duration_day);
        hourField = findViewById(R.id.duration_hour);
        minuteField = findViewById(R.id.duration_minute);
        movingTimeField = findViewById(R.id.moving);
        stillTimeField = findViewById(R.id.still);
        climbElevationField = findViewById(R.id.climb);
        dropElevationField = findViewById(R.id.drop);
        highAltitudeField = findViewById(R.id.highAltitude);
        descriptionField = findViewById(R.id.description);

        gradeSpinner = findViewById(R.id.grade_spinner);
        saveButton = findViewById(R.id.fab_save);
        cameraButton = findViewById(R.id.fab_camera);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.event_editor);
        // The home arrow is handled in onOptionsItemSelected, where it closes the editor.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        eventsDb = new EventsDBAdapter(this);
        // Opened before loadEvent queries it and kept open for the activity's whole life;
        // onDestroy closes it.
        eventsDb.open();
        // Saved state is checked first so that, after a rotation, an id assigned by an insert is
        // kept. Extras without "_id" leave eventId null, so a new event is inserted.
        eventId = (savedInstanceState == null) ? null :
                (Long) savedInstanceState.getSerializable("_id");
        if (eventId == null) {
            Bundle extras = getIntent().getExtras();
            // getLong returns a primitive that is boxed here, so a present key always gives a
            // non-null id.
            eventId = extras != null && extras.containsKey("_id") ? extras.getLong("_id") : null;
        }

        // Grades must load first: loadEvent looks up the spinner adapter and the grades list to
        // select the stored grade. If loadGrades calls finish(), onCreate stops there.
        loadGrades();
        if (isFinishing()) return;
        loadEvent();

        // This only warns; the activity stays open when the directory is unavailable.
        File directory = getPhotoDirectory();
        if (directory == null) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG)
                    .show();
        }

        imagePathView.setOnClickListener(v -> {
            Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 11 marks a gallery pick in onActivityResult, and both the image path
            // text and the image start it.
            startActivityForResult(pickImageIntent, 11);
        });

        imageView.setOnClickListener(v -> {
            Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickImageIntent, 11);
        });

        saveButton.setOnClickListener(v -> saveEvent());

        cameraButton.setOnClickListener(v -> {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // No output URI is given, so the camera returns only a small bitmap in the "data"
            // extra, which case 22 saves.
            startActivityForResult(intent, 22);
        });

        gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GradeItem item = (GradeItem) parent.getItemAtPosition(position);
                // Records the grade id of the chosen row for the next save.
                gradeId = item.getGradeId();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // clean up possible corrupted photo files:
        try {
            // getPhotoDirectory can return null, and listFiles returns null for a directory it
            // cannot read. Either case makes this line throw the NullPointerException caught
            // below, which skips the cleanup.
            File[] photos = getPhotoDirectory().listFiles();
            for (File f : photos) {
                // remove corrupted photo file (null sized):
                if (f.isFile() && f.length() == 0) {
                    f.delete();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every grade row into grades through a GradeDBAdapter opened locally and closed in
     * finally, even when the query throws SQLException. The loop runs getCount times and steps
     * forward unless it is already on the last row, so each row is read once.
     */
    public final void loadGrades() {
        grades.clear();
        Cursor cursor = null;
        GradeDBAdapter gradeDb = new GradeDBAdapter(this);
        gradeDb.open();
        try {
            cursor = gradeDb.getAllGrade();
            if (cursor != null && cursor.moveToFirst()) {
                // loop through DB records:
                for (int i = 0; i < cursor.getCount(); i++) {
                    long _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    String grade = cursor.getString(cursor.getColumnIndexOrThrow("grade"));
                    String desc = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                    GradeItem gradeItem = new GradeItem(_id, grade, desc);
                    grades.add(gradeItem);
                    if (!cursor.isLast()) {
                        cursor.moveToNext();
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            gradeDb.close();
        }
        // An empty list, whether from no rows or from a failed query, shows a message and closes
        // the editor; onCreate checks isFinishing right after this.
        if (grades.size() > 0) {
            ArrayAdapter<GradeItem> spinnerAdapter = new ArrayAdapter<>(this, R.layout.myspinner, grades);
            spinnerAdapter.setDropDownViewResource(R.layout.myspinner);
            gradeSpinner.setAdapter(spinnerAdapter);
        } else {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.null_difficulty_level_data), Snackbar.LENGTH_LONG)
                    .show();
            finish();
        }
    }

    /**
     * Fills the form from the row with id eventId, and does nothing for a new event or when no row
     * matches. SQL errors and running out of memory while decoding the image are printed, and the
     * form keeps whatever was already filled.
     */
    public final void loadEvent() {
        if (null != eventId) {
            Cursor cursor = null;
            try {
                cursor = eventsDb.getEvent(eventId);
                if (cursor != null && cursor.moveToFirst()) {
                    imagePath = cursor.getString(cursor.getColumnIndexOrThrow("imagepath"));
                    subjectField.setText(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
                    descriptionField.setText(cursor.getString(cursor.getColumnIndexOrThrow("description")));

                    // The duration is stored as total minutes and split back here. Example: 1590
                    // gives 1590 / 1440 = 1 day, 150 / 60 = 2 hours and 1590 % 60 = 30 minutes.
                    // The divisions are integer, so floor changes nothing.
                    int totalMinutes = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                    int days = (int) Math.floor(totalMinutes / (24 * 60));
                    int hours = (int) Math.floor((totalMinutes % (24 * 60)) / 60);
                    int minutes = totalMinutes % 60;
                    dayField.setText(String.valueOf(days));
                    hourField.setText(String.valueOf(hours));
                    minuteField.setText(String.valueOf(minutes));

                    movingTimeField.setText(cursor.getString(cursor.getColumnIndexOrThrow("movingTime")));
                    stillTimeField.setText(cursor.getString(cursor.getColumnIndexOrThrow("stillTime")));
                    climbElevationField.setText(cursor.getString(cursor.getColumnIndexOrThrow("climbElevation")));
                    dropElevationField.setText(cursor.getString(cursor.getColumnIndexOrThrow("dropElevation")));
                    highAltitudeField.setText(cursor.getString(cursor.getColumnIndexOrThrow("highAltitude")));
                    long gradeId = cursor.getLong(cursor.getColumnIndexOrThrow("gradeId"));
                    // The cast relies on loadGrades having set an ArrayAdapter; findGrade gives
                    // the item with the stored id, or null when none matches.
                    ArrayAdapter<GradeItem> adp = (ArrayAdapter<GradeItem>)gradeSpinner.getAdapter();
                    int pos = adp.getPosition(findGrade(gradeId));
                    gradeSpinner.setSelection(pos);

                    // -- set image: -------------------------------------------------------
                    int thumbNailImageSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .getString("IMAGERESOLUTION", "240"));
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // Decodes a subsampled bitmap sized for the thumbnail bound instead of the
                    // full image.
                    bitmapOptions.inSampleSize = UtilityClass.calculateInSampleSize(thumbNailImageSize, thumbNailImageSize, imagePath);
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bitmapOptions);
                    imageView.setImageBitmap(bitmap);
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // Makes the view a square whose side is the smaller of the screen width and
                    // height, each reduced by 360 pixels. Example: 1080 by 2340 gives 720 and
                    // 1980, so the view becomes 720 by 720.
                    int frameWidth = Math.round(metrics.widthPixels - (120 * 3));
                    int frameHeight = Math.round(metrics.heightPixels - (120 * 3));
                    if (frameWidth < frameHeight) {
                        imageView.getLayoutParams().height = frameWidth;
                        imageView.getLayoutParams().width = frameWidth;
                    } else {
                        imageView.getLayoutParams().height = frameHeight;
                        imageView.getLayoutParams().width = frameHeight;
                    }
                }

            } catch (SQLException sqle) {
                sqle.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Insert and update receive the same values, and which one runs depends only on whether
     * eventId is null.
     */
    public final void saveEvent() {
        String subject = subjectField.getText().toString();
        String description = descriptionField.getText().toString();

        // Checked before anything else, so without an image no number field is parsed and nothing
        // is written.
        if (imagePath == null) {
            // No image selected!
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_picture), Snackbar.LENGTH_LONG)
                    .show();
            return;
        }

        // Empty fields count as zero. Any other text goes through parseInt, which throws
        // NumberFormatException on non-numeric input and is not caught here.
        Integer day = dayField.getText().toString().length() > 0 ? Integer.parseInt(dayField.getText().toString()) : 0;
        Integer hour = hourField.getText().toString().length() > 0 ? Integer.parseInt(hourField.getText().toString()) : 0;
        Integer minute = minuteField.getText().toString().length() > 0 ? Integer.parseInt(minuteField.getText().toString()) : 0;
        // Example: 1 day, 2 hours and 30 minutes give 1440 + 120 + 30 = 1590, the value that
        // loadEvent splits back.
        Integer duration = 24 * 60 * day + 60 * hour + minute;

        // These stay null when their field is empty and are passed on as null; their text is
        // trimmed before parsing.
        Integer movingTime = null;
        Integer stillTime = null;
        Integer climbElevation = null;
        Integer dropElevation = null;
        Integer highAltitude = null;

        if (movingTimeField.getText().length() > 0) {
            movingTime = Integer.parseInt(movingTimeField.getText().toString().trim());
        }
        if (stillTimeField.getText().length() > 0) {
            stillTime = Integer.parseInt(stillTimeField.getText().toString().trim());
        }
        if (climbElevationField.getText().length() > 0) {
            climbElevation = Integer.parseInt(climbElevationField.getText().toString().trim());
        }
        if (dropElevationField.getText().length() > 0) {
            dropElevation = Integer.parseInt(dropElevationField.getText().toString().trim());
        }
        if (highAltitudeField.getText().length() > 0) {
            highAltitude = Integer.parseInt(highAltitudeField.getText().toString().trim());
        }

        // The subject check comes after parsing, so a bad number throws before a missing subject
        // is reported.
        if (null == subject || subject.length() == 0) {
            // No subject!
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_subject), Snackbar.LENGTH_LONG).show();
        } else {
            if (null == eventId) {
                try {
                    long id = eventsDb.insertEvent(
                            subject,
                            gradeId,
                            duration,
                            movingTime,
                            stillTime,
                            climbElevation,
                            dropElevation,
                            highAltitude,
                            description,
                            imagePath);
                    // Stored so that later saves update this row and onSaveInstanceState keeps the
                    // id across a rotation.
                    eventId = id;
                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.saved), Snackbar.LENGTH_LONG)
                            .show();
                    Bundle bundle = new Bundle();
                    // The new id goes back to the caller as the "EventId" extra on the result
                    // intent, which reuses the launching intent.
                    bundle.putLong("EventId", id);
                    Intent mIntent = getIntent();
                    mIntent.putExtras(bundle);
                    setResult(RESULT_OK, mIntent);
                    // Closing after a save is the default when the preference has never been set.
                    if (sp.getBoolean("CLOSEEDITORAFTERSAVED", true)) {
                        finish();
                    }
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
            } else {
                try {
                    // Writes every column again, including nulls from empty optional fields.
                    eventsDb.updateEvent(
                            eventId,
                            subject,
                            gradeId,
                            duration,
                            movingTime,
                            stillTime,
                            climbElevation,
                            dropElevation,
                            highAltitude,
                            description,
                            imagePath);
                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.updated), Snackbar.LENGTH_LONG)
                            .show();
                    if (sp.getBoolean("CLOSEEDITORAFTERSAVED", true)) {
                        finish();
                    }
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
            }
            // Runs after both insert and update, unless a failed insert left eventId null.
            // setOnGoingEvent takes a primitive long, so eventId is unboxed here.
            if (eventId != null) setOnGoingEvent(eventId);
        }
    }

    /**
     * Stores the id under "OnGoingEvent"; apply writes it in the background.
     */
    public final void setOnGoingEvent(long eventId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferences.edit().putLong("OnGoingEvent", eventId).apply();
    }

    /**
     * Returns 0 when no event has been recorded.
     */
    public long getOnGoingEvent() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPreferences.getLong("OnGoingEvent", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled result deletes photoFile, which holds the last file written by saveBitmap
        // in this activity, unless imagePath still refers to it.
        if (resultCode == RESULT_CANCELED) {
            if (photoFile != null && photoFile.exists() && !photoFile.getAbsolutePath().equals(imagePath)) {
                photoFile.delete();
            }
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.cancel), Snackbar.LENGTH_LONG)
            .show();
            return;
        }

        // Code 11 is a gallery pick and 22 a camera capture, and other codes are ignored. In both
        // cases imagePath is cleared first, so a failed decode or write leaves no image and
        // saveEvent then refuses to save.
        switch (requestCode) {
            case 11:
                if (data != null) {
                    Uri contentUri = data.getData();
                    imagePath = null;
                    try {
                        // API 28 and up decode through ImageDecoder, and older versions use the
                        // MediaStore bitmap loader.
                        if (Build.VERSION.SDK_INT >= 28) {
                            ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), contentUri);
                            Bitmap bitmap = ImageDecoder.decodeBitmap(source);
                            imagePath = saveBitmap(bitmap);
                            imageView.setImageBitmap(bitmap);
                        } else {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentUri);
                            imagePath = saveBitmap(bitmap);
                            imageView.setImageBitmap(bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG)
                            .show();
                    }
                }
                break;
            case 22:
                if (data != null) {
                    imagePath = null;
                    try {
                        // A missing extras bundle throws NullPointerException here, which is
                        // caught below with the same failure message as a failed pick.
                        Bitmap thumbNailBitmap = (Bitmap) data.getExtras().get("data");
                        imagePath =  saveBitmap(thumbNailBitmap);
                        imageView.setImageBitmap(thumbNailBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.pick_image_failed), Snackbar.LENGTH_LONG)
                            .show();
                    }
                }
                break;
        }
    }

    /**
     * Returning true shows the inflated menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.editor_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != eventsDb) {
            eventsDb.close();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home or "back" button:
            case android.R.id.home:
                try {
                    // Home closes the editor without saving, so unsaved changes to the fields are
                    // dropped.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null eventId is stored as null, so onCreate then falls back to the intent extras.
        outState.putSerializable("_id", eventId);
    }

    /**
     * Returns the photo directory, creating it if needed. On Q and later it is under the
     * app-specific external files dir. Earlier versions use the shared external storage root and
     * return null when the directory cannot be created, or show a Snackbar and return null when
     * storage is not mounted.
     */
    public final File getPhotoDirectory() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Scoped Storage:
            File photoDirectory = new File(getExternalFilesDir(null), "com.minotor.trekkinglogs/photo");
            if (!photoDirectory.exists()) {
                photoDirectory.mkdirs();
            }
            return photoDirectory;
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File photoDirectory = new File(Environment.getExternalStorageDirectory(), "com.minotor.trekkinglogs/photo");
                if (!photoDirectory.exists() && !photoDirectory.mkdirs()) {
                    return null;
                } else {
                    return photoDirectory;
                }
            } else {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG)
                        .show();
                return null;
            }
        }
    }

    /**
     * Linear scan over grades that returns null when no grade matches; if several share the id,
     * the last one wins.
     */
    public final GradeItem findGrade(long gradeId) {
        GradeItem found = null;
        int i = 0;
        for (i = 0; i < grades.size(); i++) {
            if (grades.get(i).getGradeId() == gradeId) {
              found = grades.get(i);
            }
        }
        return found;
    }

    /**
     * Names the file after the first 12 characters of the subject and a timestamp to the second,
     * or after the timestamp alone when there is no subject. Example: "Mountain ridge walk" gives
     * "Photo_Mountain rid_20240305070900.jpg", so events with the same subject start keep their
     * own files.
     */
    public final File createPhotoFile() {
        File directory = getPhotoDirectory();
        // Returns null when the photo directory is unavailable. Otherwise it only names the file,
        // and saveBitmap then writes it.
        if (null != directory && directory.exists()) {
            String name = "Photo_"; // default photo base name
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            if (subjectField.getText() != null && subjectField.getText().length() > 0) {
                // use subject for default photo base name:
                String subject = subjectField.getText().toString();
                int end = Math.min(subject.length(), 12);
                subject = subject.substring(0, end);
                name = "Photo_" + subject + "_" + timestamp + ".jpg";
            } else {
                // use timestamp for default photo base name:
                name = "Photo_" + timestamp + ".jpg";
            }
            // Kept in the field so that onActivityResult can delete it if a later request is
            // cancelled.
            photoFile = new File(directory, name);
            return photoFile;
        } else {
            return null;
        }

    }

    /**
     * Writes the bitmap as JPEG at quality 90, passing IMAGERESOLUTION as both bounds to the
     * scaler, then runs a media scan on the file. Returns the absolute path, or null when an
     * IOException occurs.
     */
    public final String saveBitmap(Bitmap b) {
        String path = null;
        try {
            photoFile = createPhotoFile();
            try (FileOutputStream fos = new FileOutputStream(photoFile)) {
                // Bound in pixels for both width and height, 480 when the preference is unset.
                int imageResolution = Integer.parseInt(sp.getString("IMAGERESOLUTION", "480"));
                Bitmap finalBitmap = UtilityClass.scaleBitmapAndKeepAspectRatio(b, imageResolution, imageResolution);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            }
            // Registers the file with the media store so that it appears in galleries; the call
            // returns without waiting for the scan.
            MediaScannerConnection.scanFile(this, new String[] { photoFile.getPath() }, new String[] { "image/jpeg" }, null);
            Log.d("TAG", "File Saved::--->" + photoFile.getAbsolutePath());

            path = photoFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return path;
    }
}
