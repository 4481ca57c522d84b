/*
 * After each edit of the groups key field, searches the groups by the field's whole text; the
 * before and during callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Runs the name search whenever the key field holds text.
 */
public class KeyTextWatcher implements TextWatcher {

    public final GroupsRecyclerViewActivity activity;
    public KeyTextWatcher(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String key = activity.keyEditText.getText().toString();
        // Only empty text is skipped.
        if (key.length() >= 1) {
            // Clearing the field starts no search, so this watcher does not reset the list.
            activity.searchGroups(key);
        }
    }
}
