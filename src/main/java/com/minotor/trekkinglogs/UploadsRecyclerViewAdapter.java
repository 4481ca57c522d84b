/*
 * Shows a list of UploadInfo records as rows with file name, uploader and upload date, and tracks
 * which row positions the user has selected. Selection is kept by position in a
 * SparseBooleanArray. Toggling or clearing a selection triggers a rebind, and binding marks
 * selected rows as activated so their layout can style them.
 */
package com.minotor.trekkinglogs;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadsRecyclerViewAdapter extends RecyclerView.Adapter<UploadsRecyclerViewAdapter.UploadsListRowHolder>{

    /**
     * Static, so all adapters share one selection map, and each new adapter replaces it and drops
     * earlier selections. Keys are adapter positions, so they point to other items if the list
     * changes.
     */
    public static SparseBooleanArray selectedItems;
    public List<UploadInfo> items = new ArrayList<UploadInfo>();

    public UploadsRecyclerViewAdapter(Context context,final List<UploadInfo> modelData) {
        if (null == modelData) {
            throw new IllegalArgumentException("modelData must not be null");
        }
        // The caller's list is kept, not copied, so later changes to it appear after a notify
        // call.
        items = modelData;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final UploadsListRowHolder rowHolder, final int position) {

        final UploadInfo uploadInfo = items.get(position);

        String fileName = uploadInfo.name;
        String uploadBy = uploadInfo.uploadby;
        long uploadDate = uploadInfo.timeStamp;
        rowHolder.fileNameView.setText(fileName);
        rowHolder.uploadByView.setText(uploadBy);

        // Date takes timeStamp as milliseconds since the epoch, and the result is formatted as
        // month/day/year in the device's time zone.
        String dateString = DateFormat.format("MM/dd/yyyy", new Date(uploadDate)).toString();
        rowHolder.uploadDateView.setText(dateString);

        rowHolder.itemView.setActivated(selectedItems.get(position, false));
    }

    @Override
    public UploadsListRowHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.uploads_list_row, parent, false);

        return new UploadsListRowHolder(view);
    }

    public UploadInfo getUploadItem(int position) {
        return items.get(position);
    }

    public void toggleSelection(int position) {
        // Only true entries are stored because unselecting deletes the key, so size() equals the
        // number of selected rows.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        }
        else {
            selectedItems.put(position, true);
        }

        notifyItemChanged(position);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Any row may have been activated, so the whole list is rebound rather than single items.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        // keyAt walks keys in ascending order, so positions come back sorted; for example,
        // selecting 5 and then 2 returns [2, 5].
        List<Integer> items = new ArrayList<>(selectedItems.size());

        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }

        return items;
    }

    public static class UploadsListRowHolder extends RecyclerView.ViewHolder {
        public final TextView fileNameView;
        public final TextView uploadByView;
        public final TextView uploadDateView;

        public UploadsListRowHolder(final View view) {
            super(view);

            this.fileNameView = view.findViewById(R.id.file_name);
            this.uploadByView = view.findViewById(R.id.upload_by);
            this.uploadDateView = view.findViewById(R.id.upload_date);
        }
    }
}
