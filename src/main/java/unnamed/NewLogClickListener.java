package unnamed;

import android.content.Intent;
import android.view.View;

import com.minotor.trekkinglogs.EventEditorActivity;
import com.minotor.trekkinglogs.EventFragment;

/**
 * Opens the event editor for a new event. The page's onActivityResult reads request code 11 and
 * moves the pager to the new event.
 */
public class NewLogClickListener implements View.OnClickListener {
    public final EventFragment fragment;

    public NewLogClickListener(EventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent newEventIntent = new Intent(fragment.getActivity(), EventEditorActivity.class);
        fragment.startActivityForResult(newEventIntent, 11);
    }
}
