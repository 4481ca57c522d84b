/*
 * After each edit of the PDF uploads key field, starts the activity's name query with the field's
 * whole text; the before and during callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;

/**
 * Runs the name search whenever the key field holds text.
 */
public class KeyEditTextWatcher implements TextWatcher {

    public final PdfUploadsRecyclerViewActivity activity;
    public KeyEditTextWatcher(PdfUploadsRecyclerViewActivity activity){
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
        // The text is read back from the key field itself; the Editable argument is not used.
        String key = PdfUploadsRecyclerViewActivity.getKeyEditText(activity).getText().toString();
        // Only empty text is skipped.
        if (key.length() >= 1) {
            PdfUploadsRecyclerViewActivity.runNameQuery(activity, key);
        }
    }
}
