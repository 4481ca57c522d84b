package unnamed;

import android.view.View;
import android.widget.EditText;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * Runs the latest-n query again with the count field's number.
 */
public class RefreshClickListener12 implements View.OnClickListener {

    public final JSonUploadsRecyclerViewActivity activity;
    public RefreshClickListener12(JSonUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText countEdit = JSonUploadsRecyclerViewActivity.getCountEdit(activity);
        if (countEdit.getText().toString().length() >= 1) {
            int count = Integer.parseInt(countEdit.getText().toString().trim());
            JSonUploadsRecyclerViewActivity.loadLatest(activity, count);
        }
    }
}
