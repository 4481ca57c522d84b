/*
 * Turns each edit of the uploads screen's key field into a name search, so every keystroke can
 * start one; only afterTextChanged acts, and the other two callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * Runs the name search whenever the key field holds text.
 */
public class JSonUploadsKeyTextWatcher implements TextWatcher {

    public final JSonUploadsRecyclerViewActivity activity;
    public JSonUploadsKeyTextWatcher(JSonUploadsRecyclerViewActivity activity){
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
        // The text is reread from the field rather than taken from s, and is not trimmed, so a
        // lone space still starts a search for " ".
        String key = JSonUploadsRecyclerViewActivity.getKeyEdit(activity).getText().toString();
        // Only empty text is skipped.
        if (key.length() >= 1) {
            JSonUploadsRecyclerViewActivity.loadByName(activity, key);
        }
    }
}
