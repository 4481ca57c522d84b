package unnamed;

import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.EventEditorActivity;
import com.minotor.trekkinglogs.EventsRecyclerViewFragment;
import com.minotor.trekkinglogs.R;

/**
 * Opens the event editor for a new event. Without grades the editor cannot work, so a message is
 * shown instead.
 */
public class FabClickListener implements View.OnClickListener {
    public final EventsRecyclerViewFragment fragment;

    public FabClickListener(EventsRecyclerViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (EventsRecyclerViewFragment.gradesExist(fragment)) {
            // No extras, so the editor inserts a new event. The fragment's onActivityResult
            // reloads the grid.
            Intent newEventIntent = new Intent(fragment.getActivity(), EventEditorActivity.class);
            fragment.startActivityForResult(newEventIntent, 1);
        } else {
            Snackbar.make(fragment.getActivity().findViewById(android.R.id.content),
                    fragment.getString(R.string.null_difficulty_level_data), Snackbar.LENGTH_LONG).show();
        }
    }
}
