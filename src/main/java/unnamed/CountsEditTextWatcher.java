package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;

/**
 * Reloads the latest uploads whenever the count field holds text.
 */
public class CountsEditTextWatcher implements TextWatcher {

    public final PdfUploadsRecyclerViewActivity activity;
    public CountsEditTextWatcher(PdfUploadsRecyclerViewActivity activity){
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
        // Only a positive whole number is loaded; empty, blank, zero or other text is skipped.
        if (PdfUploadsRecyclerViewActivity.getCountEditText(activity).getText().toString().trim().matches("0*[1-9][0-9]*")) {
            int count = Integer.parseInt(PdfUploadsRecyclerViewActivity.getCountEditText(activity).getText().toString().trim());
            PdfUploadsRecyclerViewActivity.runLatestUploadsQuery(activity, count);
        }
    }
}
