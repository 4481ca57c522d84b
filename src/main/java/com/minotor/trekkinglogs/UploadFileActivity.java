/*
 * Lets the user pick a local PDF or JSON file from the app's own folders, give it a name and
 * upload it to Firebase Storage under "trekkinglogs" or "trekkinglogsjson" and then "<group>/".
 * isPdfMode and isJsonMode are set by the choose buttons. They decide the picker that opens, the
 * storage path, and the database node that pushUploadInfo writes to when the upload listeners call
 * saveUploadInfo. The pickers report back through onPdfFileSelected and onJSonFileSelected, which
 * check the size, fill in the name field and set selectedFileUri. The upload button and name field
 * are enabled only by an accepted selection. A tap on upload then starts putFile with progress,
 * pause, success and failure listeners.
 */
package com.minotor.trekkinglogs;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

import unnamed.UploadFileAdsInitListener;
import unnamed.UploadFailureListener;
import unnamed.UploadPausedListener;
import unnamed.UploadProgressListener;
import unnamed.UploadSuccessListener;

public class UploadFileActivity extends AppCompatActivity implements View.OnClickListener,
        PdfFilesRecyclerViewDialogFragment.PdfFileSelectedListener,
        JSonFilesRecyclerViewDialogFragment.JSonFileSelectedListener {
    /**
     * Each picker is created once per activity instance and shown again on every tap of its
     * button.
     */
    public PdfFilesRecyclerViewDialogFragment pdfPicker = new PdfFilesRecyclerViewDialogFragment();
    public JSonFilesRecyclerViewDialogFragment jsonPicker =
            new JSonFilesRecyclerViewDialogFragment();
    public Uri selectedFileUri;
    /**
     * The signed-in user is read once, when the activity is constructed. A sign-in that happens
     * later only takes effect after the activity is created again.
     */
    public FirebaseAuth auth = FirebaseAuth.getInstance();
    public FirebaseUser currentUser = auth.getCurrentUser();
    public DatabaseReference pdfDbReference, jsonDbReference;
    public EditText fileNameInput;
    public ProgressBar progressBar;
    public StorageReference pdfStorageReference, jsonStorageReference, uploadReference;
    public Toolbar toolbar;
    public TextView progressMsg;
    public Button uploadBtn, listpdfBtn, listjsonBtn;
    public SharedPreferences prefs;
    public String group;
    /**
     * After any tap on a choose button, exactly one of the two flags is true; PDF is the starting
     * mode.
     */
    public boolean isPdfMode = true;
    public boolean isJsonMode = false;

    /**
     * Static accessors that let the upload listener objects update the progress views and save the
     * record.
     */
    public static ProgressBar getProgressBar(UploadFileActivity activity) {
        return activity.progressBar;
    }

    public static TextView getProgressMsg(UploadFileActivity activity) {
        return activity.progressMsg;
    }

    public static void saveUploadInfo(UploadFileActivity activity, String name, String url, String uploadBy,
            long timeStamp) {
        activity.pushUploadInfo(name, url, uploadBy, timeStamp);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_choose_pdf_file) {
            // A JSON file chosen before is dropped, so it is not uploaded under a .pdf name.
            if (isJsonMode) {
                selectedFileUri = null;
            }
            isPdfMode = true;
            isJsonMode = false;
            // Before Android 10 the pickers read shared storage: without read permission, the user
            // is sent to this app's settings page to grant it, and the picker opens only on a later
            // tap. From Android 10 they read the app's own folder, which needs no permission. The
            // mode is switched even when returning early.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + this.getPackageName()));
                    startActivity(intent);
                    return;
                }
            }
            pdfPicker.show(getSupportFragmentManager(), "PDFFILEPICKER");
        } else if (i == R.id.btn_choose_json_file) {
            // Mirrors the PDF branch: a PDF picked before is dropped before the switch to JSON
            // mode.
            if (isPdfMode) {
                selectedFileUri = null;
            }
            isPdfMode = false;
            isJsonMode = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + this.getPackageName()));
                    startActivity(intent);
                    return;
                }
            }
            jsonPicker.show(getSupportFragmentManager(), "JSONFILEPICKER");
        } else if (i == R.id.btn_upload_file) {
            uploadSelectedFile();
        } else if (i == R.id.btn_list_pdf) {
            startActivity(new Intent(UploadFileActivity.this,
                    PdfUploadsRecyclerViewActivity.class));
        } else if (i == R.id.btn_list_json) {
            startActivity(new Intent(UploadFileActivity.this,
                    JSonUploadsRecyclerViewActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        fileNameInput = findViewById(R.id.edt_file_name);
        toolbar = findViewById(R.id.toolbar);
        listpdfBtn = findViewById(R.id.btn_list_pdf);
        listjsonBtn = findViewById(R.id.btn_list_json);
        uploadBtn = findViewById(R.id.btn_upload_file);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        progressMsg = findViewById(R.id.progress_msg);
        progressMsg.setVisibility(View.GONE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        group = prefs.getString("DEFAULTGROUP", "taiwan");
        // Signed in, only the two list buttons are enabled; signed out, all four are off. In both
        // cases the upload button and name field stay off until a file is accepted.
        if (currentUser != null) {
            fileNameInput.setEnabled(false);
            listpdfBtn.setEnabled(true);
            listjsonBtn.setEnabled(true);
            uploadBtn.setEnabled(false);
        }else{
            fileNameInput.setEnabled(false);
            listpdfBtn.setEnabled(false);
            listjsonBtn.setEnabled(false);
            uploadBtn.setEnabled(false);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.upload_pdf_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MobileAds.initialize(getApplicationContext(), new UploadFileAdsInitListener(this));

        // The database nodes include the group here. The storage references do not, so the group
        // is added to the object path when the upload starts.
        pdfDbReference =
                FirebaseDatabase.getInstance().getReference("trekkinglogs" + "/" + group);
        jsonDbReference =
                FirebaseDatabase.getInstance().getReference("trekkinglogsjson" + "/" + group);
        pdfStorageReference =
                FirebaseStorage.getInstance().getReference().child("trekkinglogs");
        jsonStorageReference =
                FirebaseStorage.getInstance().getReference().child("trekkinglogsjson");

        uploadReference = null;

        findViewById(R.id.btn_choose_pdf_file).setOnClickListener(this);
        findViewById(R.id.btn_choose_json_file).setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
        listpdfBtn.setOnClickListener(this);
        listjsonBtn.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.editor_menu, menu);
        return true;
    }

    @Override
    public void onPdfFileSelected(String item) {
        // Each getPdfDirectory call may create the folder, and when storage is unmounted it shows
        // a message and returns null, which ends this method without any change.
        if (item != null && getPdfDirectory()!=null && getPdfDirectory().exists()) {
            File myFile = new File(getPdfDirectory(), item);
            // 5242880 bytes is 5 × 1024 × 1024, so files up to 5 MiB are accepted. File.length()
            // is 0 for a missing file, so a missing file passes this check.
            if (myFile.length() <= 5242880) {
                fileNameInput.setEnabled(true);
                listpdfBtn.setEnabled(true);
                uploadBtn.setEnabled(true);
                // Drops the last four characters, which are the ".pdf" extension for names from
                // the pdf folder, e.g. "trip.pdf" becomes "trip". The user can still edit the
                // result.
                fileNameInput.setText(item.substring(0, item.length() - 4));
                selectedFileUri = Uri.fromFile(myFile);
            } else {
                uploadBtn.setEnabled(false);
                fileNameInput.setText("");
                Snackbar.make(findViewById(android.R.id.content),
                        this.getString(R.string.file_size_limit), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onJSonFileSelected(String item) {
        // Same flow as onPdfFileSelected, applied to the json folder.
        if (item != null && getJsonDirectory()!=null && getJsonDirectory().exists()) {
            File myFile = new File(getJsonDirectory(), item);
            if (myFile.length() <= 5242880) {
                fileNameInput.setEnabled(true);
                listpdfBtn.setEnabled(true);
                listjsonBtn.setEnabled(true);
                uploadBtn.setEnabled(true);
                // Drops the last five characters, e.g. "trip.json" becomes "trip".
                fileNameInput.setText(item.substring(0, item.length() - 5));
                selectedFileUri = Uri.fromFile(myFile);
            } else {
                uploadBtn.setEnabled(false);
                fileNameInput.setText("");
                Snackbar.make(findViewById(android.R.id.content),
                        this.getString(R.string.file_size_limit), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                try {
                    finish();
                } catch (Exception e) {
                    Snackbar.make(findViewById(android.R.id.content),
                            e.toString(), Snackbar.LENGTH_LONG).show();
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rejects only null or zero-length names, with a message; a name made of spaces passes.
     */
    public final boolean isFileNameValid(String fileName) {

        if (TextUtils.isEmpty(fileName)) {
            Snackbar.make(findViewById(android.R.id.content),
                    this.getString(R.string.input_file_name), Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * From Android 10 it uses the app-specific external folder without checking whether storage is
     * mounted. Earlier versions use the shared storage root, and only when it is mounted;
     * otherwise the user gets a message and null is returned. The folder is created if missing,
     * and the path matches the one the PDF picker lists.
     */
    public final File getPdfDirectory() {
        File path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            path = new File(getExternalFilesDir(null) +
                    "/com.minotor.trekkinglogs/pdf");
            if (!path.exists()) {
                path.mkdirs();
            }
            return path;
        }
        else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = new File(Environment.getExternalStorageDirectory() +
                    "/com.minotor.trekkinglogs/pdf");
            if (!path.exists()) {
                path.mkdirs();
            }
            return path;
        } else {
            Snackbar.make(findViewById(android.R.id.content),
                    this.getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Same as getPdfDirectory, for the "json" sub-folder.
     */
    public final File getJsonDirectory() {
        File path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            path = new File(getExternalFilesDir(null) +
                    "/com.minotor.trekkinglogs/json");
            if (!path.exists()) {
                path.mkdirs();
            }
            return path;
        }
        else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = new File(Environment.getExternalStorageDirectory() +
                    "/com.minotor.trekkinglogs/json");
            if (!path.exists()) {
                path.mkdirs();
            }
            return path;
        } else {
            Snackbar.make(findViewById(android.R.id.content),
                    this.getString(R.string.no_sdcard_mounted), Snackbar.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * push() makes a new unique child key without a network round trip, and setValue writes the
     * record under it. Which node it goes to depends on the mode flags at the time of the call,
     * not at the time the upload started.
     */
    public final void pushUploadInfo(String name, String url, String uploadBy, long timeStamp) {
        UploadInfo uploadInfo = new UploadInfo(name, url, uploadBy, timeStamp);

        if (isPdfMode) {
            String uploadId = pdfDbReference.push().getKey();
            pdfDbReference.child(uploadId).setValue(uploadInfo);
        } else if (isJsonMode) {
            String uploadId = jsonDbReference.push().getKey();
            jsonDbReference.child(uploadId).setValue(uploadInfo);

        }
    }

    /**
     * Needs a file accepted by a picker callback. Switching mode with a choose button clears that
     * file.
     */
    public final void uploadSelectedFile() {
        if (selectedFileUri != null) {
            String fileName = fileNameInput.getText().toString();
            if (!isFileNameValid(fileName)) {
                return;
            }

            progressBar.setVisibility(View.VISIBLE);
            progressMsg.setVisibility(View.VISIBLE);
            // The progress bar works on a 0–100 scale.
            progressBar.setMax(100);
            // The current millisecond count goes between the name and the extension, so repeated
            // uploads under the same name get distinct paths. For example, group "taiwan" and name
            // "trip" give "taiwan/trip" + millis + ".pdf" under "trekkinglogs".
            String myTimeStamp = String.valueOf(System.currentTimeMillis());

            if (isPdfMode) {
                uploadReference = pdfStorageReference
                        .child(group + "/" + fileName + myTimeStamp + ".pdf");
            } else if (isJsonMode) {
                uploadReference = jsonStorageReference
                        .child(group + "/" + fileName + myTimeStamp + ".json");
            }

            // putFile starts an asynchronous UploadTask. Each add call returns that same task, so
            // all four listeners attach to this upload.
            uploadReference.putFile(selectedFileUri)
                    .addOnSuccessListener(new UploadSuccessListener(this))
                    .addOnFailureListener(new UploadFailureListener(this))
                    .addOnProgressListener(new UploadProgressListener(this))
                    .addOnPausedListener(new UploadPausedListener(this));

        } else {
            // Reached when nothing has been chosen yet, or after switching mode dropped the
            // earlier choice.
            Snackbar.make(findViewById(android.R.id.content),
                    this.getString(R.string.no_file), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
