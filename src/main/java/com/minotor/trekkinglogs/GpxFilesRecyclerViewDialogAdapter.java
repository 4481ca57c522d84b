/*
 * Shows a list of file names as clickable text rows in a RecyclerView. Each row is inflated from
 * the row layout, and bind sets the name and attaches a click listener that passes that exact name
 * to the OnItemClickListener given at construction. The list is held by reference, so the item
 * count follows whatever the caller's list holds, and changes appear once the adapter is notified.
 */
package com.minotor.trekkinglogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GpxFilesRecyclerViewDialogAdapter extends
        RecyclerView.Adapter<GpxFilesRecyclerViewDialogAdapter.FileNameViewHolder> {

    public final List<String> files;
    public final OnItemClickListener listener;

    public GpxFilesRecyclerViewDialogAdapter(List<String> files,
                                             OnItemClickListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(FileNameViewHolder holder, int position) {
        holder.bind(files.get(position), listener);
    }

    @Override
    public FileNameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.gpx_file_rv_dialog_row,
                viewGroup, false);
        return new FileNameViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public static class FileNameViewHolder extends RecyclerView.ViewHolder {

        public final TextView fileNameView;

        public FileNameViewHolder(View itemView) {
            super(itemView);
            fileNameView = itemView.findViewById(R.id.gpx_file_name);
        }

        public void bind(final String name, final OnItemClickListener listener) {

            fileNameView.setText(name);
            // A new listener is set on every bind and replaces the one from the row's previous
            // position, so a recycled row reports its current name.
            fileNameView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(name);
                }
            });
        }

    }
}
