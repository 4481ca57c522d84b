/*
 * Lists file names as rows in a RecyclerView, one row for each string in the list given to the
 * constructor. onCreateViewHolder inflates a row layout into a FileRowViewHolder. onBindViewHolder
 * then gives that holder the name at its position together with the shared OnItemClickListener,
 * and bind attaches them to the row's text view through a FileRowClickListener.
 */
package com.minotor.trekkinglogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.FileRowClickListener;

/**
 * Adapting the selections of JSON files.<br>
 * @see JSonFilesRecyclerViewDialogFragment
 */
public class JSonFilesRecyclerViewDialogAdapter extends RecyclerView.Adapter<JSonFilesRecyclerViewDialogAdapter.FileRowViewHolder>
 {
  public final OnItemClickListener listener;
  /**
   * The caller's list is held as is, not copied, so the row count follows its current size.
   */
  public final List<String> fileNames;


  /**
   * Constructor of this adapter
   */
  public JSonFilesRecyclerViewDialogAdapter(List<String> files, OnItemClickListener listener)
   {
    fileNames = files;
    this.listener = listener;
   }


  @Override
  public int getItemCount()
   {
    return fileNames.size();
   }


  @Override
  public void onBindViewHolder(FileRowViewHolder fileRowViewHolder, int position)
   {
    fileRowViewHolder.bind(fileNames.get(position), listener);
   }


  @Override
  public FileRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
   {
    // attachToRoot is false because RecyclerView adds the row view to the parent itself.
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.json_file_rv_dialog_row, parent, false);
    return new FileRowViewHolder(view);
   }


  public interface OnItemClickListener
   {
    void onItemClick(String name);
   }


  public static class FileRowViewHolder extends RecyclerView.ViewHolder
   {
    public final TextView fileNameView;


    public FileRowViewHolder(View v)
     {
      // calls the constructor from parent class (RecyclerView.ViewHolder)
      super(v);
      fileNameView = v.findViewById(R.id.json_file_name);
     }


    public void bind(final String fileName, final OnItemClickListener listener)
     {
      fileNameView.setText(fileName);
      // A recycled holder is bound again for each new position, and each call replaces the earlier
      // click listener, so a click always carries the name the row now shows.
      fileNameView.setOnClickListener(new FileRowClickListener(this, listener, fileName));
     }
   }
 }
