/*
 * Opens GradeEditorActivity for adding a grade when the view is clicked, started from the fragment
 * so the fragment's result handler receives the outcome.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.minotor.trekkinglogs.GradeEditorActivity;
import com.minotor.trekkinglogs.GradesRecyclerViewFragment;

public class GradeAddClickListener implements View.OnClickListener {
    public final GradesRecyclerViewFragment fragment;

    public GradeAddClickListener(
            final GradesRecyclerViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        Intent addGradeIntent = new Intent(fragment.getActivity(),
                GradeEditorActivity.class);
        // The result comes back to the fragment tagged with request code 1.
        fragment.startActivityForResult(addGradeIntent, 1);
    }
}
