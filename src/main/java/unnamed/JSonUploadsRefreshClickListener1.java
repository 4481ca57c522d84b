package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * Runs the latest-n query again with the count field's number.
 */
public class JSonUploadsRefreshClickListener1 extends CountTextWatcher implements View.OnClickListener {
    public JSonUploadsRefreshClickListener1(JSonUploadsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public void onClick(View v) {
        // The count field's watcher does the same reload.
        afterTextChanged(null);
    }
}
