package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.EventFragment;
import com.minotor.trekkinglogs.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the PDF report of the page's event, with all its logs, into the pdf folder. The file is
 * named like the JSON export: subject followed by today's date.
 */
public class PdfClickListener implements View.OnClickListener {
    public final EventFragment fragment;

    public PdfClickListener(EventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.logItems = fragment.loadLogs(fragment.onGoingEventId);
        String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        fragment.pdfFile = new File(fragment.getPdfDirectory(), fragment.subject + dateString + ".pdf");
        // The task writes to the pdfFile field; the argument is not read.
        fragment.new PdfExportTask((MainActivity) fragment.getActivity()).execute(fragment.pdfFile);
    }
}
