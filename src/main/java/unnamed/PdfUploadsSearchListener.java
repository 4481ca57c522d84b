package unnamed;

import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;

/**
 * Shows the PDF uploads whose names start with the key.
 */
public class PdfUploadsSearchListener extends PdfUploadsListListener {
    public PdfUploadsSearchListener(PdfUploadsRecyclerViewActivity activity){
        super(activity);
    }
}
