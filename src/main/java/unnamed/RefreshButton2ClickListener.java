package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;

/**
 * Runs the name search with the key field's text.
 */
public class RefreshButton2ClickListener implements View.OnClickListener {

    public final PdfUploadsRecyclerViewActivity activity;
    public RefreshButton2ClickListener(PdfUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Empty text matches every name.
        String key = PdfUploadsRecyclerViewActivity.getKeyEditText(activity).getText().toString();
        PdfUploadsRecyclerViewActivity.runNameQuery(activity, key);
    }
}
