/*
 * Runs the contextual action bar for the grade list, where deleting the selected grades is the
 * only action handled. Creation inflates the shared actions menu and hides its PDF item. A delete
 * click reads the selection from the fragment's grade adapter: with at least one item it opens a
 * confirmation dialog whose confirm button gets a DeleteGradesConfirmListener, otherwise it shows
 * a snackbar. Ending the mode clears the fragment's action mode reference and the adapter's
 * selections, then shows the support action bar again, which requires the fragment's activity to
 * be a MainActivity.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.GradesRecyclerViewFragment;
import com.minotor.trekkinglogs.MainActivity;
import com.minotor.trekkinglogs.R;

import java.util.List;

/**
 * GradesActionModeCallback, action mode for deleting the selected grades.
 */
public class GradesActionModeCallback implements ActionMode.Callback {
    /**
     * Fragment whose grade adapter supplies the selection and whose action mode reference is
     * cleared when the mode ends.
     */
    public final GradesRecyclerViewFragment fragment;

    public GradesActionModeCallback(GradesRecyclerViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate the action mode menu; the PDF action is not offered here.
        mode.getMenuInflater().inflate(R.menu.actions_menu, menu);
        menu.findItem(R.id.action_pdf).setVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed, so nothing is refreshed after
        // creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Any item other than delete is left unhandled by returning false.
        if (item.getItemId() != R.id.action_delete) {
            return false;
        }
        if (GradesRecyclerViewFragment.getGradeAdapter(fragment).getSelectedItemCount() > 0) {
            // The selected positions are read once here and handed to the confirm listener; the
            // cancel button gets a null listener, so it only closes the dialog.
            List selectedItemPositions = GradesRecyclerViewFragment.getGradeAdapter(fragment).getSelectedItems();
            new AlertDialog.Builder(fragment.getActivity())
                    .setIcon(R.drawable.ic_warning_red_24dp)
                    .setTitle(fragment.getActivity().getString(R.string.deleteConfirmation))
                    .setMessage(fragment.getActivity().getString(R.string.deleteGradeMsg))
                    .setPositiveButton(fragment.getActivity().getString(R.string.yes), new DeleteGradesConfirmListener(this, selectedItemPositions))
                    .setNegativeButton(fragment.getActivity().getString(R.string.cancel), null)
                    .show();
        } else {
            Snackbar.make(fragment.getActivity().findViewById(android.R.id.content), fragment.getString(R.string.no_selected), Snackbar.LENGTH_LONG).show();
        }
        // True reports the delete item as handled, whether the dialog or the snackbar was shown.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        GradesRecyclerViewFragment.setActionMode(fragment, null);
        GradesRecyclerViewFragment.getGradeAdapter(fragment).clearSelections();
        ((MainActivity) fragment.getActivity()).getSupportActionBar().show();
    }

}
