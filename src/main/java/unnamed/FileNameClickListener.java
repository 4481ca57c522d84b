/*
 * Click handler for one row of the PDF file picker; it forwards the file name captured when the
 * row was bound to the picker's item listener.
 */
package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.PdfFilesRecyclerViewDialogAdapter;

/**
 * Reports the file name of the tapped PDF picker row.
 */
public class FileNameClickListener implements View.OnClickListener {

    public final PdfFilesRecyclerViewDialogAdapter.FileViewHolder holder;
    public final PdfFilesRecyclerViewDialogAdapter.OnItemClickListener listener;
    public final String fileName;

    public FileNameClickListener(PdfFilesRecyclerViewDialogAdapter.FileViewHolder holder,
                                 PdfFilesRecyclerViewDialogAdapter.OnItemClickListener listener, String fileName) {
        this.holder = holder;
        this.listener = listener;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View v) {
        // The name was fixed at construction, so a recycled holder that shows another file needs a
        // new listener to report the right name.
        listener.onItemClick(fileName);
    }
}
