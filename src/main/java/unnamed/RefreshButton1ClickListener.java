package unnamed;

import android.view.View;
import android.widget.EditText;

import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;

/**
 * Runs the latest-n query again with the count field's number.
 */
public class RefreshButton1ClickListener implements View.OnClickListener {

    public final PdfUploadsRecyclerViewActivity activity;
    public RefreshButton1ClickListener(PdfUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText countEdit = PdfUploadsRecyclerViewActivity.getCountEditText(activity);
        if (countEdit.getText().toString().length() >= 1) {
            int count = Integer.parseInt(countEdit.getText().toString().trim());
            PdfUploadsRecyclerViewActivity.runLatestUploadsQuery(activity, count);
        }
    }
}
