/*
 * Shows a list of file names in a RecyclerView, one row per string, where tapping a row's name
 * view sends that name to the listener given at construction. The adapter keeps a reference to the
 * caller's list rather than a copy, so getItemCount and binding read the list as it is at that
 * moment. A change to that list shows only after the adapter is notified or replaced.
 */
package com.minotor.trekkinglogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DBFilesRecyclerViewDialogAdapter extends RecyclerView.Adapter<DBFilesRecyclerViewDialogAdapter.FileViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    /**
     * DBFilesRecyclerViewDialogFragment clears and refills this same list before it sets a new
     * adapter.
     */
    public final List<String> files;
    public final OnItemClickListener listener;

    public DBFilesRecyclerViewDialogAdapter(List<String> fileList, OnItemClickListener listener) {
        this.files = fileList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.db_file_rv_dialog_row, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        holder.bind(files.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public final TextView fileNameView;

        public FileViewHolder(View itemView) {
            super(itemView);
            fileNameView = itemView.findViewById(R.id.db_file_name);
        }

        /**
         * Each bind replaces the click listener of a recycled row, so a tap always reports the
         * name that row now shows.
         */
        public void bind(String item, OnItemClickListener listener) {
            fileNameView.setText(item);
            fileNameView.setOnClickListener(v -> listener.onItemClick(item));
        }
    }

}
