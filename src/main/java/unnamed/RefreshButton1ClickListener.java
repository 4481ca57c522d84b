package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;

/**
 * Runs the latest-n query again with the count field's number.
 */
public class RefreshButton1ClickListener extends CountsEditTextWatcher implements View.OnClickListener {
    public RefreshButton1ClickListener(PdfUploadsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public void onClick(View v) {
        // The count field's watcher does the same reload.
        afterTextChanged(null);
    }
}
