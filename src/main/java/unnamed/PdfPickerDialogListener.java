/*
 * Whatever dialog button is clicked, shows the activity's PDF file picker under the tag
 * "PDFFILEPICKER". The which argument is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.minotor.trekkinglogs.MainActivity;

public class PdfPickerDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public PdfPickerDialogListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.getPdfFilePicker(activity).show(activity.getSupportFragmentManager(), "PDFFILEPICKER");
    }

}
