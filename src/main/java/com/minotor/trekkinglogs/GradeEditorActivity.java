/*
 * Edits the text and description of a single grade and stores them through GradeDBAdapter. A null
 * gradeId means a new grade: the first save inserts a row and returns the new id to the caller,
 * and later saves update that row. The id comes first from saved state, then from the intent's
 * "_id" extra, and loadGrade then fills the fields from the database. The adapter opened in
 * onCreate stays open until onDestroy and is used by every load and save.
 */
package com.minotor.trekkinglogs;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.db.GradeDBAdapter;

public class GradeEditorActivity extends AppCompatActivity {

    public GradeDBAdapter dbAdapter;
    /**
     * Boxed so that null can mark a grade that is not yet in the database.
     */
    public Long gradeId;
    public EditText gradeEditText;
    public EditText descriptionEditText;

    /**
     * load an existing grade item with the given id from database
     */
    public final void loadGrade() {
        // With a null id, the fields are left as they are.
        if (gradeId != null) {
            Cursor cursor = null;

            try {
                cursor = dbAdapter.getGrade(gradeId);
                // If no row matches, the fields keep their current text.
                if ((cursor != null) && (cursor.moveToFirst())) {
                    gradeEditText
                            .setText(cursor.getString(cursor
                                    .getColumnIndexOrThrow("grade")));
                    descriptionEditText
                            .setText(cursor.getString(cursor
                                    .getColumnIndexOrThrow("description")));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * Save a new or an existing grade item to database
     */
    public final void saveGrade(boolean close) {
        String gradeValue = gradeEditText.getText().toString();
        String descriptionValue = descriptionEditText.getText().toString();

        // grade is minimum required information
        if (gradeValue.length() == 0)
            return;

        // A new grade is inserted and its id is returned to the caller under "NEWGRADEID". The
        // activity finishes only when close is set.
        if (gradeId == null) {
            try {
                // The id returned by insertGrade is stored, so a repeated save updates this row
                // instead of inserting a second one.
                gradeId = dbAdapter.insertGrade(gradeValue, descriptionValue);
                // send new grade ID back to the caller in the intent's extras
                Bundle extras = new Bundle();
                // Example: a grade inserted as id 14 puts 14 under "NEWGRADEID" in the launching
                // intent, which becomes the RESULT_OK data.
                extras.putLong("NEWGRADEID", gradeId);
                Intent i = getIntent();
                i.putExtras(extras);
                setResult(RESULT_OK, i);
                if (close) finish();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // This path is also reached from onSaveInstanceState, so the snackbar can appear
                // then as well.
                dbAdapter.updateGrade(gradeId, gradeValue, descriptionValue);
                Snackbar mySnackbar = Snackbar
                        .make(findViewById(android.R.id.content),
                                getString(R.string.updated), Snackbar.LENGTH_LONG);
                mySnackbar.show();
                if (close) finish();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.grade_editor_main);

        gradeEditText = findViewById(R.id.grade);
        descriptionEditText = findViewById(R.id.desc);
        FloatingActionButton fab = findViewById(R.id.fab_save);

        dbAdapter = new GradeDBAdapter(this);
        dbAdapter.open();

        Toolbar myToolbar = findViewById(R.id.toolbar);
        if (myToolbar != null) {
            myToolbar.setTitle(R.string.grade_editor);
            setSupportActionBar(myToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Saved state wins over the intent, so after recreation an id assigned by an insert in
        // onSaveInstanceState is used and the grade is not inserted again.
        gradeId = (savedInstanceState == null) ? null
                : (Long) savedInstanceState
                .getSerializable("_id");
        if (gradeId == null) {
            Bundle extras = getIntent().getExtras();
            // Extras without "_id" mean a new grade, so a later save takes the insert path.
            gradeId = extras != null && extras.containsKey("_id") ? extras.getLong("_id") : null;
        }
        loadGrade();

        // The button saves and closes, but when the grade field is empty, saveGrade returns early
        // and the editor stays open.
        fab.setOnClickListener(v -> saveGrade(true));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.editor_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dbAdapter != null) {
            dbAdapter.close();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    // Up navigation finishes directly, without calling saveGrade.
                    finish();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the fields from the stored row and replaces any text in them; with
        // no id, nothing changes.
        loadGrade();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving must come before storing the id, so an id created by an insert here is kept. The
        // editor stays open.
        saveGrade(false);
        outState.putSerializable("_id", gradeId);
    }
}
