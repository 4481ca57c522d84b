package com.minotor.trekkinglogs;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GradeRecyclerViewAdapter extends
        RecyclerView.Adapter<GradeRecyclerViewAdapter.GradeListRowHolder>{

    /**
     * Static, so it is shared by all instances; each constructor call replaces it and drops
     * earlier selections.
     */
    public static SparseBooleanArray selectedPositions;
    public List<GradeItem> gradeItems  = new ArrayList<GradeItem>();

    @Override
    public GradeListRowHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.grades_list_row, parent, false);
        return new GradeListRowHolder(view);
    }

    /**
     * Clears all selections in the collection of items in the underlying recycler view
     */
    public void clearSelections() {
        selectedPositions.clear();
        notifyDataSetChanged();

    }

    public GradeItem getGradeItem(int position) {
        return gradeItems.get(position);
    }

    @Override
    public int getItemCount() {
        return gradeItems.size();
    }

    /**
     * Returns the total number of all currently selected items within the collection of items rendered
     * in the underlying recycler view
     *
     * @return number of items currently selected within the recycler view
     */
    public int getSelectedItemCount() {
        return selectedPositions.size();
    }

    /**
     * Returns the collection of selected item positions in deterministic order. This Adapter claims
     * to be deterministic but any changes to the underlying data set will change the positions.
     *
     * @return List of currently selected item positions
     */
    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys sorted, so the positions come out in ascending order.
        List<Integer> selected = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            selected.add(selectedPositions.keyAt(i));
        }
        return selected;
    }

    /**
     * Constructor
     */
    public GradeRecyclerViewAdapter(Context context,
                                    List<GradeItem> gradeItems) {
        // Null is rejected; an empty list is allowed.
        if (gradeItems == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }

        this.gradeItems = gradeItems;
        selectedPositions = new SparseBooleanArray();   // boolean sparse value array

    }

    /**
     * Toggles selection of an item in the collection of items rendered in the underlying recycler view
     *
     * @param position index of the item row to toggle state
     */
    public void toggleSelection(int position) {
        // Only selected positions are stored, so size() equals the selection count. Positions are
        // not updated when items are inserted or removed.
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        // Rebinds only this row so its activated state changes.
        notifyItemChanged(position);
    }


    /**
     * The activated state must be set on every bind, because reused holders would otherwise keep
     * the selection state of an earlier row.
     */
    @Override
    public void onBindViewHolder(GradeListRowHolder holder, int position) {
        // retrieve the grade data
        GradeItem gradeItem = gradeItems.get(position);

        String grade = gradeItem.getGrade();
        String description = gradeItem.getDescription();

        // populate holder fields
        holder.gradeTextView.setText(grade);
        holder.descriptionTextView.setText(description);

        // apply selected state
        holder.itemView.setActivated(selectedPositions.get(position, false));

    }

    /**
     * The custom view holder of the associated recycler view
     */
    public static class GradeListRowHolder extends RecyclerView.ViewHolder {

        public final TextView gradeTextView;
        public final TextView descriptionTextView;

        public GradeListRowHolder(View itemView) {
            super(itemView);
            gradeTextView = itemView.findViewById(R.id.grade);
            descriptionTextView = itemView
                    .findViewById(R.id.description);

        }

    }


}
