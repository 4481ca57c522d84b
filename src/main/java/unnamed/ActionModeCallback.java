package unnamed;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.EventItem;
import com.minotor.trekkinglogs.EventsRecyclerViewFragment;
import com.minotor.trekkinglogs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ActionModeCallback, action mode for deleting the selected events with their cover images,
 * media files and logs.
 */
public class ActionModeCallback implements ActionMode.Callback {
    public final EventsRecyclerViewFragment fragment;

    public ActionModeCallback(EventsRecyclerViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The events grid has no PDF action.
        mode.getMenuInflater().inflate(R.menu.actions_menu, menu);
        menu.findItem(R.id.action_pdf).setVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() != R.id.action_delete) {
            return false;
        }
        if (EventsRecyclerViewFragment.getAdapter(fragment).getSelectedItemCount() > 0) {
            // The items are collected before anything is deleted, because the reload replaces
            // the list the positions refer to.
            List<EventItem> selectedEvents = new ArrayList<>();
            for (int position : EventsRecyclerViewFragment.getAdapter(fragment).getSelectedItems()) {
                selectedEvents.add(EventsRecyclerViewFragment.getAdapter(fragment).getEventItem(position));
            }
            for (EventItem eventItem : selectedEvents) {
                EventsRecyclerViewFragment.deleteImageFileOf(fragment, eventItem);
                EventsRecyclerViewFragment.deleteEventDataOf(fragment, eventItem.getRowId());
                EventsRecyclerViewFragment.deleteEventOf(fragment, eventItem.getRowId());
            }
            EventsRecyclerViewFragment.reloadEvents(fragment);
            mode.finish();
        } else {
            Snackbar.make(fragment.getActivity().findViewById(android.R.id.content), fragment.getString(R.string.no_selected), Snackbar.LENGTH_LONG).show();
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the action mode lets long presses start a new one and taps open events again.
        EventsRecyclerViewFragment.setActionMode(fragment, null);
        EventsRecyclerViewFragment.getAdapter(fragment).clearSelections();
        ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().show();
    }
}
