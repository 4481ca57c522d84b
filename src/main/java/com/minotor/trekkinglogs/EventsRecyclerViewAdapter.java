/*
 * Binds a list of EventItem rows to grid cells. onCreateViewHolder inflates a row and caches its
 * child views in the holder, and onBindViewHolder fills them with the item's thumbnail, subject,
 * grade, id and duration. The thumbnail is either the event's image, resized and center-cropped by
 * Picasso, or a gray placeholder when the file is missing. Selection is a sparse map of positions
 * kept by toggleSelection and clearSelections, and each bind marks a row activated when its
 * position is in that map. The constructor stores the caller's list reference, so addItem also
 * changes the caller's list.
 */
package com.minotor.trekkinglogs;

import android.content.Context;
import android.graphics.BitmapFactory;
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

public class EventsRecyclerViewAdapter extends RecyclerView.Adapter<EventsRecyclerViewAdapter.EventListRowHolder> {

    public List<EventItem> items; // Event items list
    /**
     * Only selected positions are stored, each mapped to true; deselecting deletes the key rather
     * than storing false, so size() equals the selection count.
     */
    public SparseBooleanArray selectedPositions; // Positions of the selected rows

    public int defaultSize = 240;

    public Context context;

    public static class EventListRowHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView subject;
        public TextView grade;
        public TextView duration;
        public TextView eventId;


        public EventListRowHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.image);
            this.subject = view.findViewById(R.id.subject);
            this.grade = view.findViewById(R.id.grade);
            this.duration = view.findViewById(R.id.duration);

            this.eventId = view.findViewById(R.id.eventId);
        }


    }

    public EventsRecyclerViewAdapter(Context context, List<EventItem> modelData) {
        if (modelData == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }
        this.items = modelData;
        this.context = context;

        selectedPositions = new SparseBooleanArray();
    }

    /**
     * Leaves items and selectedPositions null, and the count, binding and selection methods all
     * read them.
     */
    public EventsRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Calculates the scale factor between the image at the given path and the requested size,
     * the smaller of the width and height ratios.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, String path) {
        // Raw height and width of image
        int imgHeight;
        int imgWidth;

        // Decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads just the image header and allocates no pixels, so only
        // outWidth and outHeight are used here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        imgWidth = options.outWidth;
        imgHeight = options.outHeight;

        // Each ratio is floored by integer division, for example a 4000x3000 image requested at
        // 1000x1000 gives min(4, 3) = 3; a zero reqWidth or reqHeight throws ArithmeticException.
        return Math.min(imgWidth / reqWidth, imgHeight / reqHeight);
    }

    public void addItem(EventItem item, int position) {
        // The item is always appended at the end and position only feeds the notification, so
        // callers should pass the new last index, items.size() - 1 after the add.
        items.add(item);
        notifyItemInserted(position);
    }

    public void clearSelections() {
        selectedPositions.clear();
        // A full refresh rebinds every row, so rows that were activated lose their highlight.
        notifyDataSetChanged();
    }

    public EventItem getEventItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedItemCount() {
        return selectedPositions.size();
    }


    /**
     * SparseBooleanArray keeps its keys sorted, so the positions come back in ascending order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<Integer>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            items.add(selectedPositions.keyAt(i));
        }
        return items;
    }


    public void toggleSelection(int position) {
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        // Rebinding just this row lets onBindViewHolder reapply its activated state from the map.
        notifyItemChanged(position);
    }


    @Override
    public void onBindViewHolder(EventListRowHolder eventListRowHolder, int i) {

        EventItem eventItem = items.get(i);

        // Check if an image already exists for this row
        String fileName = eventItem.getImagePath();
        File image = new File(fileName);

        if (image.exists()) {

            // Get the dimensions of the view
            DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
            // The division is already integer, so Math.round changes nothing; a 1080x1920 screen
            // gives targets of 540 and 960.
            int targetWidth = Math.round(displaymetrics.widthPixels / 2);
            int targetHeight = Math.round(displaymetrics.heightPixels / 2);

            // The smaller half, 540 in that example, becomes the side of a square thumbnail.
            int minDimension = targetWidth;

            if (targetHeight < minDimension) {
                minDimension = targetHeight;
            }

            // The view's existing layout params are changed in place so the view matches the
            // square that Picasso resizes and crops to.
            eventListRowHolder.thumbnail.getLayoutParams().height = minDimension;
            eventListRowHolder.thumbnail.getLayoutParams().width = minDimension;

            try {
                Uri uri = Uri.fromFile(new File(fileName));

                Picasso picasso = Picasso.get();

                // Evicts Picasso's cached bitmap for this file, so an image replaced under the
                // same path is decoded again rather than shown stale.
                picasso.invalidate(image);
                picasso.load(uri)
                        .resize(minDimension, minDimension)
                        .centerCrop()
                        .into(eventListRowHolder.thumbnail);
            } catch (OutOfMemoryError e) {
                // The error is only logged, and the row keeps whatever drawable it already had.
                Log.e("EventsRecyclerView", e.toString());
            }
        } else {
            // A recycled holder may still wait for another row's image, which would replace the
            // placeholder.
            Picasso.get().cancelRequest(eventListRowHolder.thumbnail);
            eventListRowHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_image_gray_24dp));
        }

        eventListRowHolder.subject.setText(eventItem.getSubject());
        // Shows up to the first two characters of the grade. The event needs a grade item.
        String grade = eventItem.getGradeItem().getGrade();
        // For example, a grade of "5c+" shows "5c" and a grade of "4" shows "4".
        eventListRowHolder.grade.setText(grade.substring(0, Math.min(2, grade.length())));
        eventListRowHolder.eventId.setText(String.valueOf(eventItem.getRowId()));
        eventListRowHolder.duration.setText(String.valueOf(eventItem.getDuration()));
        // Selection is keyed by position, so after rows are inserted or removed it stays with the
        // position, not the item.
        eventListRowHolder.itemView.setActivated(selectedPositions.get(i, false));
    }

    /* Inflates the row layout for a new view holder */
    @Override
    public EventListRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row layout params from it.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_recyclerview_row, viewGroup, false);
        return new EventListRowHolder(view);
    }
}
