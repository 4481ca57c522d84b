package unnamed;

import android.content.DialogInterface;

import com.minotor.trekkinglogs.GradesRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * "Yes" of the delete-grades dialog: deletes the selected grades together with their events.
 */
public class DeleteGradesConfirmListener implements DialogInterface.OnClickListener {
    public final GradesActionModeCallback callback;
    public final List positions;

    public DeleteGradesConfirmListener(GradesActionModeCallback callback, List positions) {
        this.callback = callback;
        this.positions = positions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GradesRecyclerViewFragment fragment = callback.fragment;
        // All ids are read before deleting, because the reload builds a new adapter.
        List<Long> gradeIds = new ArrayList<>();
        for (Object position : positions) {
            gradeIds.add(GradesRecyclerViewFragment.getGradeAdapter(fragment).getGradeItem((Integer) position).getGradeId());
        }
        for (long gradeId : gradeIds) {
            fragment.deleteGradeEvents(gradeId);
            fragment.deleteGrade(gradeId);
        }
        fragment.loadGrades();
        // Ending the mode runs onDestroyActionMode, which clears the selection and shows the bar.
        if (fragment.actionMode != null) {
            fragment.actionMode.finish();
        }
    }
}
