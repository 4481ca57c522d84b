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

public class GroupsRecyclerViewAdapter extends RecyclerView.Adapter<GroupsRecyclerViewAdapter.GroupsListRowHolder> {


    public List<GroupInfo> groups = new ArrayList<>();

    /*
     * Data structure to manage user selections in the RecyclerView.  Mapping from integers to
     * booleans, allowing look up of whether position in RecyclerView is selected.
     * Keeps track of which view is currently in the multi select mode
     */
    public static SparseBooleanArray selectedPositions;


    /*
     * Constructor
     */
    public GroupsRecyclerViewAdapter(Context context, List<GroupInfo> modelData) {
        // The list is kept as given, not copied. The caller's later changes show up after a notify
        // call.
        if (null == modelData) {
            throw new IllegalArgumentException("modelData must not be null");
        }
        groups = modelData;
        selectedPositions = new SparseBooleanArray();
    }

    /*
     * Clears all user selections
     */
    public void clearSelections() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public GroupInfo getGroupItem(int position) {
        return groups.get(position);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /*
     * Returns the number of items that were selected by the user.
     */
    public int getSelectedItemCount() {
        // Deselected positions are deleted, not set to false, so the size equals the number
        // selected.
        return selectedPositions.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedPositions.size());
        // Keys come back in ascending position order.
        for (int i = 0; i < selectedPositions.size(); i++) {
            items.add(selectedPositions.keyAt(i));
        }
        return items;
    }

    /*
     * Toggles the selection of the item at position
     */
    public void toggleSelection(int position) {
        /*
         * SparseBooleanArray.get(int, boolean) method returns value associated with specified key or false
         * if no mapping for key is found
         */
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        // Rebinds only this row to refresh its activated state.
        notifyItemChanged(position);
    }


    @Override
    public void onBindViewHolder(GroupsListRowHolder holder, int position) {

        GroupInfo group = groups.get(position);

        String groupName = group.groupName;
        String createdBy = group.createdBy;
        long timeStamp = group.timeStamp;


        holder.groupNameView.setText(groupName);
        holder.createdByView.setText(createdBy);
        // timeStamp is read as milliseconds since the epoch and shown month first in local time.
        CharSequence csDate = DateFormat.format("MM/dd/yyyy", new Date(timeStamp));
        holder.createdDateView.setText(csDate.toString());

        // Every bind sets this, so a recycled view never keeps another row's selection look.
        holder.itemView.setActivated(selectedPositions.get(position, false));
    }

    @Override
    public GroupsListRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.groups_list_row,
                viewGroup, false);

        return new GroupsListRowHolder(view);

    }

    public static class GroupsListRowHolder extends RecyclerView.ViewHolder {

        /*
         * Holder for each group, consists of 3 views.
         */
        public final TextView groupNameView;
        public final TextView createdByView;
        public final TextView createdDateView;

        public GroupsListRowHolder(View view) {
            super(view);
            /*
             * Instantiate the instance variables using references to UI elements in groups_list_row.xml
             */
            this.groupNameView = view.findViewById(R.id.group_name);
            this.createdByView = view.findViewById(R.id.created_by);
            this.createdDateView = view.findViewById(R.id.created_date);
        }
    }
}
