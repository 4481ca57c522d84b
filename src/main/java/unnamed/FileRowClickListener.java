/*
 * Click handler for one row of the JSON file picker; the captured name goes to the item listener,
 * such as FileSelectListener, which passes it on and closes the picker.
 */
package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.JSonFilesRecyclerViewDialogAdapter;

/**
 * Reports the file name of the tapped JSON picker row.
 */
public class FileRowClickListener implements View.OnClickListener {

    public final JSonFilesRecyclerViewDialogAdapter.FileRowViewHolder holder;
    public final JSonFilesRecyclerViewDialogAdapter.OnItemClickListener listener;
    public final String fileName;

    public FileRowClickListener(JSonFilesRecyclerViewDialogAdapter.FileRowViewHolder holder,
                                JSonFilesRecyclerViewDialogAdapter.OnItemClickListener listener, String fileName) {
        this.holder = holder;
        this.listener = listener;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View v) {
        // fileName is fixed when this listener is built, so each bind of a row must attach a fresh
        // listener carrying that row's name.
        listener.onItemClick(fileName);
    }
}
