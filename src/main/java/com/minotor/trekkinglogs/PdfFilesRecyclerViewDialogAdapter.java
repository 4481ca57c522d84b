/*
 * Turns a list of file names into RecyclerView rows, each showing one name in a TextView. The list
 * is stored as given and read on every bind and count, so its size and order decide the rows. A
 * click on a name goes to a FileNameClickListener built from the holder, the caller's
 * OnItemClickListener and that row's name.
 */
package com.minotor.trekkinglogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.FileNameClickListener;

public class PdfFilesRecyclerViewDialogAdapter extends RecyclerView.Adapter<PdfFilesRecyclerViewDialogAdapter.FileViewHolder> {

    public final List<String> fileNames;
    public final OnItemClickListener itemClickListener;

    public PdfFilesRecyclerViewDialogAdapter(List<String> fileNames, OnItemClickListener listener) {
        this.fileNames = fileNames;
        this.itemClickListener = listener;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds each row to itself; attaching it
        // here as well would give the view two parents.
        View view = layoutInflater.inflate(R.layout.pdf_file_rv_dialog_row, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder viewHolder, int position) {
        // The position indexes the shared list directly, so the list must not shrink between a
        // count and the binds that follow it.
        viewHolder.bind(fileNames.get(position), itemClickListener);

    }

    @Override
    public int getItemCount() {
        return fileNames.size();
    }

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {

        public final TextView fileNameView;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            fileNameView = itemView.findViewById(R.id.db_file_name);
        }

        /**
         * A recycled holder can be bound to another name, so the text and the click listener are
         * both replaced on every bind; otherwise a click could report the name shown before.
         */
        public void bind(String fileName, OnItemClickListener clickListener) {
            fileNameView.setText(fileName);
            fileNameView.setOnClickListener(new FileNameClickListener(this, clickListener, fileName));
        }
    }
}
