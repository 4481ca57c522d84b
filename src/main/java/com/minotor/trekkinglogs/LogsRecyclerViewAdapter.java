package com.minotor.trekkinglogs;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds the shared LogItem list to grid cards (picture and name) and keeps the selection as a set
 * of adapter positions.
 */
public class LogsRecyclerViewAdapter extends RecyclerView.Adapter<LogsRecyclerViewAdapter.LogRowHolder> {

    public List<LogItem> items; // Log items list, held by reference
    public SparseBooleanArray selectedPositions; // Positions of the selected rows
    public Context context;

    public static class LogRowHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name;

        public LogRowHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.image);
            this.name = view.findViewById(R.id.name);
        }
    }

    public LogsRecyclerViewAdapter(Context context, List<LogItem> modelData) {
        // The caller removes from this list and then notifies, so it is not copied.
        this.items = modelData;
        this.context = context;
        // LogItem.getPicturePath finds the event directory through UtilityClass's context.
        new UtilityClass(context);

        selectedPositions = new SparseBooleanArray();
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedItemCount() {
        return selectedPositions.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> positions = new ArrayList<Integer>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            positions.add(selectedPositions.keyAt(i));
        }
        return positions;
    }

    public void toggleSelection(int position) {
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(LogRowHolder logRowHolder, int i) {

        LogItem logItem = items.get(i);

        // A log may have no picture, or a picture that is no longer on disk.
        File image = logItem.getImageName() != null ? new File(logItem.getPicturePath()) : null;

        if (image != null && image.exists()) {
            // Square thumbnail, the smaller of half the screen width and height.
            DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
            int minDimension = Math.min(displaymetrics.widthPixels / 2, displaymetrics.heightPixels / 2);

            logRowHolder.thumbnail.getLayoutParams().height = minDimension;
            logRowHolder.thumbnail.getLayoutParams().width = minDimension;

            try {
                Picasso picasso = Picasso.get();
                picasso.invalidate(image);
                picasso.load(Uri.fromFile(image))
                        .resize(minDimension, minDimension)
                        .centerCrop()
                        .into(logRowHolder.thumbnail);
            } catch (OutOfMemoryError e) {
                Log.e("LogsRecyclerView", e.toString());
            }
        } else {
            // A recycled holder may still wait for another row's image, which would replace the
            // placeholder.
            Picasso.get().cancelRequest(logRowHolder.thumbnail);
            logRowHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_image_gray_24dp));
        }

        logRowHolder.name.setText(logItem.getName());
        // Set on every bind, so a recycled row does not keep another position's selected state.
        logRowHolder.itemView.setActivated(selectedPositions.get(i, false));
    }

    @Override
    public LogRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.logs_recyclerview_row, viewGroup, false);
        return new LogRowHolder(view);
    }
}
