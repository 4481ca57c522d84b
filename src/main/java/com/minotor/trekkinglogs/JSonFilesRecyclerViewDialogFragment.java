package com.minotor.trekkinglogs;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileSelectListener;

/**
 * Listing all the JSON files and allow user to select.
 */
public class JSonFilesRecyclerViewDialogFragment extends DialogFragment
 {
  /**
   * Implement this interface for the class which need to know user selected one JSON file.
   */
  public interface JSonFileSelectedListener
   {
    void onJSonFileSelected(String name);
   }


  public RecyclerView fileList;
  public RecyclerView.LayoutManager layoutManager;
  public final List<String> fileNames = new ArrayList<>();
  /**
   * Only names ending in "." + this keyword are listed; null lists every file.
   */
  public String signatureKeyword;
  /**
   * Stored only: the dialog has no title view.
   */
  public String titleText;


  public void setSignatureKeyword(String signatureKeyword)
   {
    this.signatureKeyword = signatureKeyword;
   }


  public void setTitleText(String titleText)
   {
    this.titleText = titleText;
   }


  @Override
  public void onConfigurationChanged(Configuration newConfig)
   {
    super.onConfigurationChanged(newConfig);
    // Reloads so the column count follows the new orientation.
    reloadFiles();
   }


  @Override
  public void onCreate(Bundle savedInstanceState)
   {
    super.onCreate(savedInstanceState);
   }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {

    View view = inflater.inflate(R.layout.json_file_rv_dialog_frag, container, false);
    // The no-title request must reach the window before the dialog content is set, which happens
    // after onCreateView returns.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    fileList = view.findViewById(R.id.jsonfile_recycler_view);
    reloadFiles();
    setHasOptionsMenu(true);
    return view;
   }


  @Override
  public void onDestroy()
   {
    super.onDestroy();
   }


  @Override
  public void onPause()
   {
    super.onPause();
   }


  @Override
  public void onResume()
   {
    super.onResume();
    // Also reloads on resume, so files added while the dialog was in the background show up.
    reloadFiles();
   }


  public final void reloadFiles()
   {
    // clear file names before add
    fileNames.clear();

    try
     {
      // App-specific external storage from API 29, as every writer of this folder uses.
      File directory = new File((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getActivity().getExternalFilesDir(null) : Environment.getExternalStorageDirectory()) + File.separator + "com.minotor.trekkinglogs" +
                                File.separator + "json");

      if(!directory.exists())
        directory.mkdirs();

      // If the directory cannot be listed this is null. The loop then throws, the error is logged
      // and the list stays empty.
      File[] files = directory.listFiles();

      // add file name to list one by one
      for(File file : files)
        {
         String fileName = file.getName();
         if(signatureKeyword == null || fileName.endsWith("." + signatureKeyword))
           fileNames.add(fileName);
        }
     }
    catch(Exception e)
     {
      Log.e("FilePicker", e.toString());
     }

    updateLayoutManager();
    // A new adapter each time, bound to the refreshed names.
    fileList.setAdapter(new JSonFilesRecyclerViewDialogAdapter(fileNames, new FileSelectListener(this)));
   }


  public final int getOrientation()
   {
    return getActivity().getResources().getConfiguration().orientation;
   }


  public final void updateLayoutManager()
   {
    // keep the first visible position if a layout manager is already set
    int position = (fileList.getLayoutManager() != null)
                   ? ((GridLayoutManager)fileList.getLayoutManager()).findFirstCompletelyVisibleItemPosition()
                   : 0;

    // One column in portrait, two in any other orientation.
    if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
      layoutManager = new GridLayoutManager(getActivity(), 1);
    else
      layoutManager = new GridLayoutManager(getActivity(), 2);

    fileList.setLayoutManager(layoutManager);
    fileList.scrollToPosition(position);
   }
 }
