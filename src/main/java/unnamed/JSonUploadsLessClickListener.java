package unnamed;

import android.view.View;
import android.widget.EditText;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * Lowers the count by one; the count field's watcher then reloads the list.
 */
public class JSonUploadsLessClickListener implements View.OnClickListener {

    public final JSonUploadsRecyclerViewActivity activity;
    public JSonUploadsLessClickListener(JSonUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText countEdit = JSonUploadsRecyclerViewActivity.getCountEdit(activity);
        // Only a whole number is used; blank or other text is skipped, as the count watcher does.
        if (countEdit.getText().toString().trim().matches("[0-9]+")) {
            int count = Integer.parseInt(countEdit.getText().toString().trim());
            // The count must stay positive, so 1 is the least.
            if (count > 1) {
                countEdit.setText(String.valueOf(count - 1));
            }
        }
    }
}
