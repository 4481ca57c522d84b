package unnamed;

import com.minotor.trekkinglogs.PdfFilesRecyclerViewDialogAdapter;
import com.minotor.trekkinglogs.PdfFilesRecyclerViewDialogFragment;

/**
 * Hands the picked PDF file name to the hosting activity, then closes the picker. The activity
 * must implement PdfFileSelectedListener.
 */
public class PdfFileItemClickListener implements PdfFilesRecyclerViewDialogAdapter.OnItemClickListener {

    public final PdfFilesRecyclerViewDialogFragment fragment;

    public PdfFileItemClickListener(PdfFilesRecyclerViewDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(String item) {
        ((PdfFilesRecyclerViewDialogFragment.PdfFileSelectedListener) fragment.getActivity()).onPdfFileSelected(item);
        fragment.dismiss();
    }
}
