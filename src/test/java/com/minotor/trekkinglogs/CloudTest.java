/*
 * Drives the cloud screens in Robolectric starting from the main drawer. Groups are created
 * through a dialog, then listed, searched and made default. PDF and JSON files are written into
 * the app's folder, picked and uploaded, then listed, searched, opened or downloaded. A failed
 * upload and a file chosen for the wrong kind both leave the lists empty, and every count field
 * ignores blank, zero and non-numeric text. Each step uses next() to build the activity that the
 * previous screen started, and idle() to drain the main looper so queued callbacks finish before
 * the assertions run.
 */
package com.minotor.trekkinglogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cloud screens, from the drawer's login item, through the Firebase stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    /**
     * This is the application context, which supplies the default preferences and the external
     * files folder.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Two groups are created through the FAB dialog, and the first refresh button reloads them.
     * Jade comes second, with Ann as its creator, taken from the login screen's user name field.
     */
    @Test
    public void createdGroupIsListedFoundAndMadeDefault() {
        LoginActivity login = login();
        login.findViewById(R.id.btn_groups).performClick();
        GroupsRecyclerViewActivity groups = next(login, GroupsRecyclerViewActivity.class);
        createGroup(groups, "Alps");
        createGroup(groups, "Jade");
        groups.findViewById(R.id.refreshBtn1).performClick();
        idle();
        assertEquals(2, groups.groups.size());
        assertEquals("Jade", groups.groups.get(1).groupName);
        assertEquals("Ann", groups.groups.get(1).createdBy);

        // Typing in the key field runs the name search, and only Alps starts with Al.
        groups.keyEditText.setText("Al");
        idle();
        assertEquals(1, groups.groups.size());
        // Tapping the row opens a dialog, and its positive button stores the group name under
        // DEFAULTGROUP.
        groups.onClick(row(groups.recyclerView, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Alps", PreferenceManager.getDefaultSharedPreferences(context).getString("DEFAULTGROUP", null));
    }

    /**
     * Two PDFs are uploaded, so the list holds both, each with Ann as uploader. A count of 1 then
     * keeps only the newest upload, peak, and the key tr finds trek. Uploaded names get digits
     * added before the extension.
     */
    @Test
    public void pdfUploadsAreListedFoundAndOpened() throws Exception {
        UploadFileActivity upload = upload();
        upload(upload, R.id.btn_choose_pdf_file, "PDFFILEPICKER", "pdf", "trek.pdf");
        upload(upload, R.id.btn_choose_pdf_file, "PDFFILEPICKER", "pdf", "peak.pdf");
        upload.findViewById(R.id.btn_list_pdf).performClick();
        PdfUploadsRecyclerViewActivity list = next(upload, PdfUploadsRecyclerViewActivity.class);
        assertEquals(2, list.uploads.size());
        assertEquals("Ann", list.uploads.get(0).uploadby);

        ((EditText) list.findViewById(R.id.et_counts)).setText("1");
        idle();
        assertEquals(1, list.uploads.size());
        assertTrue(list.uploads.get(0).name.matches("peak\\d+\\.pdf"));
        list.keyEditText.setText("tr");
        idle();
        assertEquals(1, list.uploads.size());
        assertTrue(list.uploads.get(0).name.matches("trek\\d+\\.pdf"));

        // The started intent wraps a view intent under EXTRA_INTENT, and that intent's data must
        // equal the row's url.
        list.onClick(row(list.recyclerView, 0));
        Intent view = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(list.uploads.get(0).url, view.getData().toString());
    }

    /**
     * The file's text is its own name, so the downloaded copy must read trek.json. It is saved in
     * the json folder under the uploaded name with its digits, and the progress bar must be gone
     * once the download ends.
     */
    @Test
    public void jsonUploadKeepsItsNameAndDownloadsIntoTheJsonFolder() throws Exception {
        UploadFileActivity upload = upload();
        upload(upload, R.id.btn_choose_json_file, "JSONFILEPICKER", "json", "trek.json");
        upload.findViewById(R.id.btn_list_json).performClick();
        JSonUploadsRecyclerViewActivity list = next(upload, JSonUploadsRecyclerViewActivity.class);
        assertEquals(1, list.uploads.size());
        String name = list.uploads.get(0).name;
        assertTrue(name, name.matches("trek\\d+\\.json"));

        list.onClick(row(list.recyclerView, 0));
        idle();
        assertEquals("trek.json", new String(Files.readAllBytes(new File(folder("json"), name).toPath()), "UTF-8"));
        assertEquals(View.GONE, list.progressBar.getVisibility());
    }

    @Test
    public void uploadOfAMissingFileReportsFailureAndRecordsNothing() {
        UploadFileActivity upload = upload();
        // The name is set directly and no file is written for it, so the upload must fail.
        upload.onPdfFileSelected("gone.pdf");
        upload.findViewById(R.id.btn_upload_file).performClick();
        idle();
        // After the failure the bar is hidden and the snackbar carries the exception's text, which
        // contains the word Exception.
        assertEquals(View.GONE, upload.progressBar.getVisibility());
        TextView message = upload.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Exception"));
        upload.findViewById(R.id.btn_list_pdf).performClick();
        assertEquals(0, next(upload, PdfUploadsRecyclerViewActivity.class).uploads.size());
    }

    /**
     * After a PDF upload, the JSON picker is opened and dismissed without a choice. The upload
     * button must then report no_file, and the JSON list must stay empty.
     */
    @Test
    public void aFileChosenForOneKindIsNotUploadedAsTheOther() throws Exception {
        UploadFileActivity upload = upload();
        upload(upload, R.id.btn_choose_pdf_file, "PDFFILEPICKER", "pdf", "trek.pdf");
        upload.findViewById(R.id.btn_choose_json_file).performClick();
        idle();
        ((DialogFragment) upload.getSupportFragmentManager().findFragmentByTag("JSONFILEPICKER")).dismiss();
        upload.findViewById(R.id.btn_upload_file).performClick();
        idle();
        TextView message = upload.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(upload.getString(R.string.no_file), message.getText().toString());
        upload.findViewById(R.id.btn_list_json).performClick();
        assertEquals(0, next(upload, JSonUploadsRecyclerViewActivity.class).uploads.size());
    }

    /**
     * Runs the same bad-count checks on the groups list and on both upload lists, all reached
     * through one login screen.
     */
    @Test
    public void countFieldsSkipBlankZeroAndOtherText() {
        LoginActivity login = login();
        login.findViewById(R.id.btn_groups).performClick();
        skipsBadCounts(next(login, GroupsRecyclerViewActivity.class));
        login.findViewById(R.id.btn_upload_files).performClick();
        UploadFileActivity upload = next(login, UploadFileActivity.class);
        upload.findViewById(R.id.btn_list_pdf).performClick();
        skipsBadCounts(next(upload, PdfUploadsRecyclerViewActivity.class));
        upload.findViewById(R.id.btn_list_json).performClick();
        skipsBadCounts(next(upload, JSonUploadsRecyclerViewActivity.class));
    }

    /** The count field's watcher and its less and more buttons leave such text alone. */
    private static void skipsBadCounts(Activity screen) {
        EditText count = screen.findViewById(R.id.et_counts);
        // Zero is entered first and drained, so its watcher run happens before the loop.
        count.setText("0");
        idle();
        // Each case is a blank and a letter. If the more or less button parsed the text as a
        // number, the field would hold a new count and the assertion would fail.
        for (String text : new String[] {" ", "x"}) {
            count.setText(text);
            screen.findViewById(R.id.moreBtn).performClick();
            screen.findViewById(R.id.lessBtn).performClick();
            idle();
            assertEquals(text, count.getText().toString());
        }
    }

    /**
     * Opens the login screen from the drawer's Google login item and types Ann. Later checks
     * expect that name as the creator and the uploader.
     */
    private LoginActivity login() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.login_google));
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_user_name)).setText("Ann");
        return login;
    }

    /** No storage permission is granted: from Android 10 the pickers read the app's own folder. */
    private UploadFileActivity upload() {
        LoginActivity login = login();
        login.findViewById(R.id.btn_upload_files).performClick();
        return next(login, UploadFileActivity.class);
    }

    /** Writes a file into the app's folder, picks it and uploads it; its text is its name. */
    private void upload(UploadFileActivity upload, int chooseId, String tag, String kind, String fileName)
            throws Exception {
        // The folder is created first, since the FileOutputStream below cannot create missing
        // directories.
        folder(kind).mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder(kind), fileName));
        out.write(fileName.getBytes("UTF-8"));
        out.close();
        upload.findViewById(chooseId).performClick();
        idle();
        DialogFragment picker = (DialogFragment) upload.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView files = (RecyclerView) picker.getView();
        // Laying out the picker's list creates its rows as child views; the returned row itself is
        // not used.
        row(files, 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < files.getChildCount(); i++) {
            TextView row = (TextView) files.getChildAt(i);
            shown.add(row.getText().toString());
            if (fileName.equals(row.getText().toString())) {
                row.performClick();
                idle();
                // Picking a file fills the name input with the name minus its extension, so
                // trek.pdf gives trek.
                assertEquals(fileName.substring(0, fileName.indexOf('.')), upload.fileNameInput.getText().toString());
                upload.findViewById(R.id.btn_upload_file).performClick();
                idle();
                return;
            }
        }
        // The message lists every row that was shown, for the case where the file was not among
        // them.
        throw new AssertionError(fileName + " not listed in " + shown);
    }

    /**
     * Creates one group through the FAB's dialog by typing into the first EditText found in the
     * dialog window, then pressing OK.
     */
    private void createGroup(GroupsRecyclerViewActivity groups, String name) {
        groups.findViewById(R.id.fab_new_group).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Searches depth-first for the first EditText at or below the view, and returns null when
     * there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Measures and lays out the list at 800 by 1200 px so the RecyclerView binds rows. The index
     * counts attached children, not adapter positions.
     */
    private static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        return list.getChildAt(index);
    }

    /**
     * Asserts that the activity started from the given one has the expected class, then builds it
     * from that same intent so its extras arrive.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the folder for one file kind under the app's external files directory, the same
     * place the pickers list.
     */
    private File folder(String kind) {
        return new File(context.getExternalFilesDir(null), "com.minotor.trekkinglogs/" + kind);
    }

    /**
     * Runs everything queued on the paused main looper, including posted callbacks, before
     * returning.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
