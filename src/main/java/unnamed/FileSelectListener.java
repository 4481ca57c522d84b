package unnamed;

import com.minotor.trekkinglogs.JSonFilesRecyclerViewDialogAdapter;
import com.minotor.trekkinglogs.JSonFilesRecyclerViewDialogFragment;

/**
 * Hands the picked JSON file name to the hosting activity, then closes the picker. The activity
 * must implement JSonFileSelectedListener.
 */
public class FileSelectListener implements JSonFilesRecyclerViewDialogAdapter.OnItemClickListener {

    public final JSonFilesRecyclerViewDialogFragment fragment;

    public FileSelectListener(JSonFilesRecyclerViewDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(String name) {
        ((JSonFilesRecyclerViewDialogFragment.JSonFileSelectedListener) fragment.getActivity()).onJSonFileSelected(name);
        fragment.dismiss();
    }
}
