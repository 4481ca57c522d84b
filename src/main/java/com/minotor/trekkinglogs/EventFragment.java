/*
 * Shows one trekking event as a pager page. On view creation it reads the event, its grade and its
 * logs through three database adapters, keyed by the OnGoingEvent argument. It then fills in the
 * subject, description, difficulty, first log time and formatted duration, and decodes the event
 * image on a background task. Icon clicks go to listener objects that each receive this fragment,
 * so the public fields are the state reachable from them. PdfExportTask shows the progress views,
 * calls exportPdf off the main thread, then reports the resulting pdfFile name. The PDF layout has
 * a title page with thumbnails, text pages of logs broken at an estimated 60 lines, and extra
 * pages of eight thumbnails each.
 */
package com.minotor.trekkinglogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.db.EventsDBAdapter;
import com.minotor.trekkinglogs.db.GradeDBAdapter;
import com.minotor.trekkinglogs.db.LogsDBAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageClickListener;
import unnamed.NewLogClickListener;
import unnamed.PdfClickListener;
import unnamed.EditClickListener;
import unnamed.SaveClickListener;
import unnamed.CancelClickListener;
import unnamed.TextSizeClickListener;
import unnamed.TextSizeLongClickListener;
import unnamed.UpDownClickListener;

public class EventFragment extends Fragment {
    /**
     * Starts at 0 and is not reassigned here; the event actually shown is identified by
     * onGoingEventId.
     */
    public long eventId = 0L;
    public long gradeId;
    public String subject;
    /**
     * Total event time in minutes, split into days, hours and minutes by dividing by 1440 and 60.
     */
    public Integer duration;
    public Integer movingTime;
    public Integer stillTime;
    public Integer climbElevation;
    public Integer dropElevation;
    public Integer highAltitude;
    public String description;
    public String imagePath;
    /**
     * Read from the "OnGoingEvent" argument in onCreateView; every load, directory lookup and
     * export in this class uses it.
     */
    public long onGoingEventId;

    public SharedPreferences preferences;

    public String defaultDate = "2018-1-1";

    /**
     * Created in onCreate from the host activity; exportPdf calls into it, so it must be set
     * before an export runs.
     */
    public UtilityClass utilityClass;

    public CardView logCardView;
    public ImageView imageView;
    public EditText subjectEdit;
    public TextView difficultyView;
    public TextView dateTimeView;
    public TextView durationView;
    public EditText descriptionEdit;
    public ImageView newIcon;
    public ImageView pdfIcon;
    public ImageView penIcon;
    public ImageView saveIcon;
    public ImageView cancelIcon;
    public ImageView textSizeIcon;
    public ImageView upDownIcon;

    public TextView progressMsg;
    public ProgressBar progressBar;

    /**
     * Set only when the event has an imagePath; built from that path before the existence check.
     */
    public File imageFile;
    /**
     * Passed to the export as its output file and replaced by the export's result, so it is null
     * after a failed export.
     */
    public File pdfFile;

    /**
     * Loaded from the ENABLELOGEDIT preference; when false, the pen, save and cancel icons are
     * hidden.
     */
    public boolean enableLogEdit = false;
    /**
     * Passed to the export as the list of logs to print.
     */
    public List<LogItem> logItems = new ArrayList<>();

    public boolean growText = true;
    /**
     * Loaded from the TEXTSIZEADJUSTING preference; controls whether the text size and up/down
     * icons are shown.
     */
    public boolean textSizeAdjusting = true;

    // Task to load previewed image
    private class ImageLoadTask extends AsyncTask<File, Void, Bitmap> {
        public BitmapFactory.Options options;
        /**
         * Held weakly so a pending decode does not keep a destroyed view alive; onPostExecute
         * checks that it still resolves.
         */
        public final WeakReference<ImageView> imageViewRef;
        public ImageLoadTask(ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Bitmap doInBackground(File... imageFiles) {
            // A fragment already detached has no context for preferences, so the task returns null
            // and the view is left untouched.
            if (getActivity() == null) return null;

            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

            // The stored resolution is divided by three to get the requested size. The division is
            // on ints, so with the default "768" the size is 256 and Math.round has no effect.
            int sizeImage = Math.round(Integer.parseInt(preferences.getString("IMAGERESOLUTION","768"))/3);
            try {
                // Decode bitmap with inSampleSize set
                options = new BitmapFactory.Options();
                // The requested width and height both use sizeImage, and the file path is passed
                // so the sample size can be worked out before the full decode.
                options.inSampleSize = UtilityClass.calculateInSampleSize(sizeImage, sizeImage, imageFiles[0].getPath());
                return BitmapFactory.decodeFile(imageFiles[0].getPath(), options);
            } catch (OutOfMemoryError e) {
                // Running out of memory while decoding is logged and the task returns null, so no
                // image appears rather than the app failing.
                Log.e("TrekkingLogs", e.toString());
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A null bitmap means the decode failed or was skipped, and the view keeps whatever it
            // showed before.
            if (imageViewRef != null && bitmap != null) {
                final ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * A solid green drawable that holds its loading task weakly; getTask returns null once the
     * task has been collected.
     */
    static class PlaceholderDrawable extends ColorDrawable {
        public final WeakReference<EventFragment.ImageLoadTask> taskRef;

        public PlaceholderDrawable(EventFragment.ImageLoadTask task) {
            super(Color.GREEN);
            taskRef = new WeakReference<ImageLoadTask>(task);
        }

        public EventFragment.ImageLoadTask getTask() {
            return taskRef.get();
        }
    }

    // Task to export pdf in detached backgroud thread
    public class PdfExportTask extends AsyncTask<File, Void, Void> {
        public WeakReference<MainActivity> activityRef;

        public PdfExportTask(MainActivity context) {
            activityRef = new WeakReference<MainActivity>(context);
        }

        @Override
        public void onPreExecute() {
            // The progress message is shown together with the bar, so both are expected to be
            // present when the bar is.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressMsg.setVisibility(View.VISIBLE);
                progressMsg.setText(getString(R.string.two_string1, getString(R.string.writting_pdf_processing) , getString(R.string.please_wait)));
            }
        }

        @Override
        public Void doInBackground(File... files) {
            // Runs on the background thread. The file argument is ignored; the output goes to the
            // pdfFile field, which is null afterwards when the export failed.
            exportPdf();
            return null;
        }

        @Override
        public void onPostExecute(final Void result) {
            // Runs on the main thread after exportPdf returns, whatever the outcome.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                progressMsg.setVisibility(View.GONE);
            }
            // A page left or swiped away before the export finished has no activity to show it on.
            if (getActivity() == null) return;
            // The snackbar shows the written file name, or the no_file text when pdfFile was
            // cleared by a failed export.
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.pdf_report) + "\n" + (pdfFile != null ? pdfFile.getName() : getString(R.string.no_file)), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Returns the folder for exported PDFs and creates it on first use. From Android Q on, it
     * lives under the app-specific external files directory; on older versions, it is under the
     * external storage root.
     */
    public final File getPdfDirectory() {
        // Get the directory of pdf files
        File pdfDirectory;
        // From Q onward, scoped storage limits direct writes to the shared storage root, so the
        // app-specific directory is used instead.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            // API Q+
            pdfDirectory = new File(getActivity().getExternalFilesDir(null) + "/com.minotor.trekkinglogs/pdf");
            if (!pdfDirectory.exists()) {
                pdfDirectory.mkdirs();
            }
            return pdfDirectory;
        } else {
            // Older API
            pdfDirectory = new File(Environment.getExternalStorageDirectory() + "/" + "com.minotor.trekkinglogs/pdf");
            if (!pdfDirectory.exists()) {
                pdfDirectory.mkdirs();
            }
            return pdfDirectory;
        }
    }

    /**
     * Export goes through utilityClass with the activity as context, and the event is reloaded
     * from the database. Exceptions are only printed; pdfFile is left null when no file was written.
     */
    public final void exportPdf() {
        try {
            // The event is reloaded from the database, so saved edits are included even if the
            // fields were read earlier. Images come from this event's directory, and the current
            // pdfFile is passed as the target.
            pdfFile = utilityClass.exportPdfDynamic(getActivity(), logItems, loadEvent(onGoingEventId), pdfFile, getEventDirectory(onGoingEventId));
        } catch (Exception e) {
            e.printStackTrace();
            pdfFile = null;
        }
    }

    // Make pdf file with loaded logs of the event
    public File exportPdfDynamic(List<LogItem> logsAll, EventItem eventItem, File outputFile, File logsInputDirectory){
        // Images are filtered against the directory of onGoingEventId, but read from
        // logsInputDirectory. Callers must pass that same directory for the thumbnails to be
        // found.
        List<LogItem> logsImage = new ArrayList<>();

        logsImage = filterImageLogs(logsAll);

        // With no logs there is no first log date for the title page, so nothing is written and
        // null is returned.
        if (logsAll.size() == 0) {
            return null;
        }

        Log.d("TrekkingLogs", "exporting " + logsAll.size() + " logs to pdf");

        TextPaint paint = new TextPaint();
        // Size 10 monospace is the body text for log pages; titlePaint copies it and adds blue and
        // fake bold for the title page.
        paint.setTextSize(10);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setAntiAlias(true);


        TextPaint titlePaint = new TextPaint(paint);
        titlePaint.setColor(ContextCompat.getColor(getActivity(), R.color.blue));
        titlePaint.setFakeBoldText(true);

        // create a new document
        PdfDocument document = new PdfDocument();

        // crate a page description
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 841, 1).create();

        // start a page
        PdfDocument.Page page = document.startPage(pageInfo);

        String noDescription = getString(R.string.no_description);

        StringBuffer sb = new StringBuffer();

        final int duration = eventItem.getDuration();
        // Minutes split into days, hours and minutes. For duration 1565: day = 1565/1440 = 1, hour
        // = 125/60 = 2, minute = 1565%60 = 5, so the text reads 1 day-2 hour-5 minute. Units
        // appear only from the largest nonzero one down.
        int day = (int) Math.floor(duration/1440);
        int hour = (int) Math.floor((duration%1440)/60);
        int minute = duration%60;
        String durationString = !(day >0) ? (!(hour > 0) ? String.valueOf(minute) + getString(R.string.minute) : String.valueOf(hour) + getString(R.string.hour) + "-" + String.valueOf(minute) + getString(R.string.minute)) : String.valueOf(day) + getString(R.string.day) + "-" + String.valueOf(hour) + getString(R.string.hour) + "-" + String.valueOf(minute) + getString(R.string.minute);

        // Nine lines of event figures, a blank line, the description and another blank. The line
        // estimate below relies on this count.
        sb
                .append(eventItem.getSubject()).append(" - ").append(getString(R.string.page) + "  "+ String.valueOf(1)).append("\n")
                .append(getString(R.string.date) + "  " + logsAll.get(0).getDatetime()).append("\n")
                .append(getString(R.string.difficulty_level) + "  "+ eventItem.getGradeItem().getGrade()).append("\n")
                .append(getString(R.string.duration) + "  " + durationString).append("\n")
                .append(getString(R.string.highAltitude) + "  " + eventItem.getHighAltitude().toString()).append("\n")
                .append(getString(R.string.movingTime) + "  " + eventItem.getMovingTime().toString()).append("\n")
                .append(getString(R.string.stillTime) + "  " + eventItem.getStillTime().toString()).append("\n")
                .append(getString(R.string.climbElevation) + "  " + eventItem.getClimbElevation().toString()).append("\n")
                .append(getString(R.string.dropElevation) + "  " + eventItem.getDropElevation().toString()).append("\n")
                .append("\n")
                .append(getString(R.string.description) + "  " + eventItem.getDescription()).append("\n")
                .append("\n")
        ;

        // Create Title page
        // draw text on the graphics object of the page
        // Create a new canvas for drawing
        Canvas canvas = page.getCanvas();
        // Saving before translating lets canvas.restore undo the margin shift once the title page
        // is drawn.
        canvas.save();
        canvas.translate(32, 32);

        StaticLayout staticLayout = new StaticLayout(sb.toString(), titlePaint, 531, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
        staticLayout.draw(canvas);

        // Paint for app's logo
        Paint bPaint = new Paint();
        // Alpha 64 draws the logo faintly, so title text beneath it stays readable.
        bPaint.setAlpha(64);
        Bitmap logoBitmap = UtilityClass.getBitmap(getActivity(), R.mipmap.ic_launcher);
        if (logoBitmap != null) {
            // Scaled to 120 by 120 and placed at x 393, so its right edge lands at 513, inside the
            // 531-wide text area.
            logoBitmap = Bitmap.createScaledBitmap(logoBitmap, 120, 120, true);
            canvas.drawBitmap(logoBitmap, 393, 0, bPaint);
        }

        // Estimated height of the title block in text lines: 9 figure lines, 1 blank, the
        // description's newlines, and one line per 100 bytes. Thumbnails start 13 units per
        // estimated line below the top.
        int lineNo = 9 + 1 + UtilityClass.getNewLineCount(eventItem.getDescription()) + eventItem.getDescription().getBytes().length / 100;
        // Rows of thumbnails that fit below the title block, assuming a 60-line page and 15 lines
        // per thumbnail row. Integer division drops any partial row. With lineNo 14, (60 - 14) /
        // 15 = 3 rows, which is 6 thumbnails. A title block of 46 lines or more leaves no row.
        int thumbnailRows = Math.max(0, (int) Math.floor((60 - lineNo)/15));
        Paint gPaint = new Paint();
        gPaint.setAlpha(255);
        // Slots are visited two per row. A slot whose file is missing or undecodable stays empty,
        // and later images do not move up to fill it.
        for (int i = 0; i < (thumbnailRows) * 2; i++) {
            if (i < logsImage.size()) {
                File imageFile = new File(logsInputDirectory, logsImage.get(i).getImageName());
                if (imageFile.exists()) {
                    // Prepare thumbnail
                    Bitmap originBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    // A file that cannot be decoded, such as a TIFF, leaves its slot empty.
                    if (originBitmap == null) continue;
                    // Every thumbnail is forced to 256 by 144 whatever its aspect ratio. The 266
                    // column step and 174 row step leave a 10-unit gap beside and a 30-unit band
                    // below each one for the caption.
                    originBitmap = Bitmap.createScaledBitmap(originBitmap, 256, 144, true);

                    // Left column at x 0, right at x 266, before the 32 margin. With lineNo 14,
                    // image 3 lands at x 266 and y 174 + 32 + 182 = 388.
                    canvas.drawBitmap(originBitmap, (i % 2) * 266, i / 2 * 174 + 32 + 13 * lineNo, gPaint);
                    // The scaled bitmap is recycled once drawn, to free its pixels before the next
                    // decode.
                    originBitmap.recycle();
                    Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    photoPaint.setColor(Color.BLACK);
                    photoPaint.setTextSize(12);
                    photoPaint.setStyle(Paint.Style.FILL);
                    photoPaint.setShadowLayer(10f, 10f, 10f, Color.BLACK);

                    Rect rect = new Rect();
                    photoPaint.getTextBounds(logsImage.get(i).getName(), 0, logsImage.get(i).getName().length(), rect);
                    // Caption baseline 164 units below the thumbnail top, which is 20 below its
                    // 144-unit height.
                    canvas.drawText(logsImage.get(i).getName(), (i % 2) * 266, Math.round(i / 2) * 174 + 32 + 13 * lineNo + 164, photoPaint);
                }
            }
        }

        // Restores the untranslated canvas before the title page is finished; the logo bitmap is
        // freed only after its last drawing.
        canvas.restore();
        if (logoBitmap != null) {
            logoBitmap.recycle();
        }
        // The title page is page 1; log text starts on page 2.
        document.finishPage(page);

        // start a page
        PdfDocument.Page page2 = document.startPage(pageInfo);

        // Create new page to display text logs
        canvas = page2.getCanvas();

        // Create a new StringBuffer for accumulate all log items text
        sb = new StringBuffer();

        // Init page counter for header output
        int pageNo = 2;

        // The page header already takes two lines: the subject and page number, then a blank line.
        int lineCount = 2;
        sb
                .append(eventItem.getSubject())
                .append(" - ")
                .append(getResources().getString(R.string.page) + "  " + String.valueOf(pageNo))
                .append("\n")
                .append("\n")
        ;


        // Add logs
        for (int i = 0; i < logsAll.size(); i++) {
            // A page finished by the previous iteration opens a fresh page here, with a new header
            // and the line count reset to 2.
            if (lineCount >= 60) {
                page2 = document.startPage(pageInfo);

                // Create a new canvas for drawing
                canvas = page2.getCanvas();
                pageNo++;
                sb
                        .append(eventItem.getSubject())
                        .append(" - ")
                        .append(getResources().getString(R.string.page) + "  " + String.valueOf(pageNo))
                        .append("\n")
                        .append("\n")
                ;
                lineCount = 2;
            }

            // Each log prints its time and name on one line, then its description or the
            // no_description text, then a blank line.
            LogItem logItem = logsAll.get(i);
            sb.append(logItem.getDatetime())
                    .append(" - ")
                    .append(logItem.getName())
                    .append("\n");
            String descriptionText = !TextUtils.isEmpty(logItem.getDescription())? logItem.getDescription():noDescription;
            sb.append(descriptionText)
                    .append("\n")
                    .append("\n")
            ;

            // Estimated lines for this log's printed text: one, plus its newlines, plus one per 100
            // bytes. The 2 added below covers the date-name line and the trailing blank line. A
            // 230-byte description with no newline adds 1 + 0 + 2 + 2 = 5 lines.
            int descriptionLength = 1 + UtilityClass.getNewLineCount(descriptionText) +  descriptionText.getBytes().length / 100;
            lineCount += 2;
            lineCount += descriptionLength;


            // output print in the last loop
            if (i == logsAll.size() - 1) {
                canvas.save();
                canvas.translate(32, 32);
                staticLayout = new StaticLayout(sb.toString(), paint, 531, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
                staticLayout.draw(canvas);
                // Clearing the buffer keeps text already drawn from repeating on the next page.
                sb.setLength(0);
                canvas.restore();
                document.finishPage(page2);
            }
            else if (lineCount >= 60) {
                // Draw content on canvas
                canvas.save();
                canvas.translate(32, 32);
                staticLayout = new StaticLayout(sb.toString(), paint, 531, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
                staticLayout.draw(canvas);
                sb.setLength(0);
                canvas.restore();
                document.finishPage(page2);
            }
        }


        //============= Add pages for image logs ====================================================

        // Number of images already placed on the title page
        int firstPageImages = thumbnailRows * 2;

        int imagePageCount = 0;

        // This is a ceiling division of the remaining images by 8. With 6 on the title page and 20
        // images, 14 remain; 14 % 8 is 6, so 14 / 8 + 1 = 2 pages. With 22 images, 16 remain,
        // giving exactly 2.
        if (logsImage.size() <= firstPageImages) {
            imagePageCount = 0;
        } else if (logsImage.size() - firstPageImages <= 8) {
            imagePageCount = 1;
        }
        else {
            if ((logsImage.size()-firstPageImages) % 8 == 0) {
                imagePageCount = (logsImage.size()-firstPageImages) / 8;
            }
            else {
                imagePageCount = (int) Math.floor((logsImage.size()-firstPageImages) / 8) + 1;
            }
        }

        // add pages
        if (imagePageCount >= 1) {
            for (int j = 0; j < imagePageCount; j++) {
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                canvas.save();
                Paint paint3 = new Paint();
                paint3.setAlpha(255);
                for (int i = 0; i < 8; i++) {
                    File imageFile = null;
                    // The image index continues after the title page images, eight per page. With
                    // 6 on the title page, slot 3 of the second extra page shows image 3 + 6 + 8 =
                    // 17.
                    if (i + firstPageImages + j * 8 < logsImage.size()) {
                        imageFile = new File(logsInputDirectory, logsImage.get(i + firstPageImages + j * 8).getImageName());
                        if (imageFile.exists()) {
                            // Prepare thumbnail
                            Bitmap originBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                            if (originBitmap == null) continue;
                            originBitmap = Bitmap.createScaledBitmap(originBitmap, 256, 144, true);

                            // There is no translate on these pages, so the 32 margin is added
                            // directly. Four rows of 174 place the last row at y 554 and its
                            // caption at 718, within the page height.
                            canvas.drawBitmap(originBitmap, (i % 2) * 266 + 32, Math.round(i / 2) * 174 + 32, paint3);
                            originBitmap.recycle();
                            Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            photoPaint.setColor(Color.BLACK);
                            photoPaint.setTextSize(12);
                            photoPaint.setStyle(Paint.Style.FILL);
                            photoPaint.setShadowLayer(10f, 10f, 10f, Color.BLACK);

                            Rect rect = new Rect();
                            photoPaint.getTextBounds(logsImage.get(i + firstPageImages + j * 8).getName(), 0, logsImage.get(i + firstPageImages + j * 8).getName().length(), rect);
                            canvas.drawText(logsImage.get(i + firstPageImages + j * 8).getName(), (i % 2) * 266 + 32, Math.round(i / 2) * 174 + 32 + 164, photoPaint);
                        }
                    }
                }
                canvas.restore();
                document.finishPage(page);
            }

        }

        // The stream is closed by try-with-resources, and the document is closed in finally even
        // when writing fails. A write failure returns null instead of the file.
        try {
            Log.v("TrekkingLogs", "writing pdf file " + outputFile.getAbsolutePath());
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                document.writeTo(out);
            }
        } catch (IOException e) {
            // in case of exception
            Log.e("TrekkingLogs", "failed writing pdf file", e);

            return null;
        } finally {
            // close the document
            document.close();
        }

        return outputFile;
    }

    /**
     * Returns the image directory for one event, named "event" plus its id, and creates it if
     * absent. Before Q, it returns null when external storage is not mounted.
     */
    public final File getEventDirectory(long onGoingEvent) {
        // Get the directory of image files
        File imageDirectory;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            // API Q+
            imageDirectory = new File(getActivity().getExternalFilesDir(null) + "/com.minotor.trekkinglogs/" + "event" + String.valueOf(onGoingEvent));
            if (!imageDirectory.exists()) {
                imageDirectory.mkdirs();
            }
            return imageDirectory;
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            imageDirectory = new File(Environment.getExternalStorageDirectory() + "/" + "com.minotor.trekkinglogs/" + "event" + String.valueOf(onGoingEvent));
            if (!imageDirectory.exists() ) {
                imageDirectory.mkdirs();
            }
            return imageDirectory;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View eventView;
        eventView = inflater.inflate(R.layout.event_viewpager_page, container, false);

        // The OnGoingEvent argument is required; with no arguments bundle, getArguments returns
        // null and this line fails.
        onGoingEventId = getArguments().getLong("OnGoingEvent");

        // Unspecified lets the activity rotate freely again while this page is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        logCardView = eventView.findViewById(R.id.log_cv);
        logCardView.setPreventCornerOverlap(false);
        imageView = eventView.findViewById(R.id.image);
        subjectEdit = eventView.findViewById(R.id.textSubject);
        descriptionEdit = eventView.findViewById(R.id.textDescription);
        difficultyView = eventView.findViewById(R.id.difficultyLevel);
        dateTimeView = eventView.findViewById(R.id.dateTime);
        durationView = eventView.findViewById(R.id.duration);
        newIcon = eventView.findViewById(R.id.newIcon);
        pdfIcon = eventView.findViewById(R.id.pdfIcon);
        penIcon = eventView.findViewById(R.id.penIcon);
        saveIcon = eventView.findViewById(R.id.saveIcon);
        cancelIcon = eventView.findViewById(R.id.cancelIcon);
        textSizeIcon = eventView.findViewById(R.id.textSizeIcon);
        upDownIcon = eventView.findViewById(R.id.upDownIcon);
        progressMsg = eventView.findViewById(R.id.progress_msg);
        progressBar = eventView.findViewById(R.id.progressBar);
        if (progressBar != null){
            progressBar.setVisibility(View.GONE);
            progressMsg.setVisibility(View.GONE);
        } else {
            // A layout without a progress bar is reported with a snackbar rather than failing
            // here.
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "null pb", Snackbar.LENGTH_LONG);
            snackbar.show();
        }

        // disable save and cancel icons for editing
        saveIcon.setColorFilter(Color.argb(156, 200, 200, 200 ));
        cancelIcon.setColorFilter(Color.argb(156, 200, 200, 200 ));

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        enableLogEdit = preferences.getBoolean("ENABLELOGEDIT", false);
        textSizeAdjusting = preferences.getBoolean("TEXTSIZEADJUSTING", true);

        // Each loadEvent call opens the events database again and rebuilds the same row; all ten
        // fields come from that event.
        gradeId = loadEvent(onGoingEventId).getGradeItem().getGradeId();
        imagePath = loadEvent(onGoingEventId).getImagePath();
        description = loadEvent(onGoingEventId).getDescription();
        subject = loadEvent(onGoingEventId).getSubject();
        duration = loadEvent(onGoingEventId).getDuration();
        movingTime = loadEvent(onGoingEventId).getMovingTime();
        stillTime = loadEvent(onGoingEventId).getStillTime();
        climbElevation = loadEvent(onGoingEventId).getClimbElevation();
        dropElevation = loadEvent(onGoingEventId).getDropElevation();
        highAltitude = loadEvent(onGoingEventId).getHighAltitude();

        // The first log's datetime serves as the event date; an event without logs shows the
        // no_logs text.
        if (loadLogs(onGoingEventId).size() > 0){
            dateTimeView.setText(loadLogs(onGoingEventId).get(0).getDatetime());
        } else {
            dateTimeView.setText(getString(R.string.no_logs));
        }
        int day = (int) Math.floor(duration/1440);
        int hour = (int) Math.floor((duration%1440)/60);
        int minute = duration%60;
        final String DAYTEXT = getString(R.string.day);
        final String HOURTEXT = getString(R.string.hour);
        final String MINUTETEXT = getString(R.string.minute);
        // The same day, hour and minute split as in the PDF title, using format strings that drop
        // leading zero units.
        if (day > 0){
            durationView.setText(getString(R.string.duration_text_dhm, String.valueOf(day), DAYTEXT, String.valueOf(hour), HOURTEXT, String.valueOf(minute), MINUTETEXT));
        }
        else if (hour > 0) {
            durationView.setText(getString(R.string.duration_text_hm, String.valueOf(hour), HOURTEXT, String.valueOf(minute), MINUTETEXT));
        }
        else {
            durationView.setText(getString(R.string.duration_text_m, String.valueOf(minute), MINUTETEXT));
        }
        difficultyView.setText(loadGrade(gradeId).getGrade());
        subjectEdit.setText(subject);
        descriptionEdit.setText(description);
        // PREFERTEXTSIZE is stored in pixels, while setTextSize(float) expects sp, so it is
        // converted; the default is 24.
        subjectEdit.setTextSize(pixelsToSp(preferences.getFloat("PREFERTEXTSIZE", 24f)));
        descriptionEdit.setTextSize(pixelsToSp(preferences.getFloat("PREFERTEXTSIZE", 24f)));

        // Show the event image, decoded in the background, if the file exists
        if (imagePath != null) {
            imageFile = new File(imagePath);
            if (imageFile.exists()) {
                // The view is shown whenever the file exists, but the background decode starts
                // only when the file also passes the image check.
                imageView.setVisibility(View.VISIBLE);
                if (UtilityClass.isImageFileCheck(imageFile)) {
                    try {
                        EventFragment.ImageLoadTask imageLoadTask = new EventFragment.ImageLoadTask(imageView);
                        final EventFragment.PlaceholderDrawable placeholderDrawable = new EventFragment.PlaceholderDrawable(imageLoadTask);
                        imageLoadTask.execute(imageFile);
                    } catch (OutOfMemoryError e) {
                        Log.e("TrekkingLogs", e.toString());
                    }
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        // Each listener receives this fragment, so it can reach the views and fields set up above.
        imageView.setOnClickListener(new ImageClickListener(this));
        newIcon.setOnClickListener(new NewLogClickListener(this));
        pdfIcon.setOnClickListener(new PdfClickListener(this));
        penIcon.setOnClickListener(new EditClickListener(this));
        saveIcon.setOnClickListener(new SaveClickListener(this));
        cancelIcon.setOnClickListener(new CancelClickListener(this));
        textSizeIcon.setOnClickListener(new TextSizeClickListener(this));
        textSizeIcon.setOnLongClickListener(new TextSizeLongClickListener(this));
        upDownIcon.setOnClickListener(new UpDownClickListener(this));

        // Disable edit icons if the enableLogEdit keep false
        if (!enableLogEdit) {
            saveIcon.setVisibility(View.GONE);
            cancelIcon.setVisibility(View.GONE);
            penIcon.setVisibility(View.GONE);
        }
        // Disable textSize change icon if textSizeAdjusting is false
        if (textSizeAdjusting) {
            textSizeIcon.setVisibility(View.VISIBLE);
            upDownIcon.setVisibility(View.VISIBLE);
        } else {
            textSizeIcon.setVisibility(View.GONE);
            upDownIcon.setVisibility(View.GONE);
        }

        return eventView;
    }

    /**
     * Divides by the display's scaledDensity, which also includes the user's font scale. At a
     * density of 2.0, 24 px becomes 12 sp.
     */
    public float pixelsToSp(float px) {
        return px/getActivity().getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Scans one file into the media store, then opens the resulting content URI for viewing.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection mediaScCon;
        public File file;

        public SingleMediaScanner(Context context, File f) {
            file = f;
            mediaScCon = new MediaScannerConnection(context,this);
            // scanFile may only be called after the connection callback, so scanning is started
            // from onMediaScannerConnected rather than here.
            mediaScCon.connect();
        }

        public void onMediaScannerConnected() {
            mediaScCon.scanFile(file.getAbsolutePath(), null);
        }

        public void onScanCompleted(String path, Uri uri) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                // The disconnect is in finally, so the scanner connection is released even if no
                // activity can handle the view intent.
                startActivity(intent);
            } finally {
                mediaScCon.disconnect();
            }
        }
    }

    /**
     * Keeps, in their original order, the logs whose image name is non-empty, whose file exists in
     * the event directory, and which pass the image check.
     */
    public final List<LogItem> filterImageLogs(List<LogItem> logsAll) {
        List<LogItem> logsImage = new ArrayList<>();
        logsImage.clear();
        for (int i = 0; i < logsAll.size(); i++) {
            if (logsAll.get(i).getImageName() != null && logsAll.get(i).getImageName().length() > 0) {
                File imageFile = new File(getEventDirectory(onGoingEventId), logsAll.get(i).getImageName());
                if (imageFile.exists()) {
                    if ((UtilityClass.isImageFileCheck (imageFile))) {
                        logsImage.add(logsAll.get(i));
                    }
                }
            }
        }
        return logsImage;
    }

    /**
     * Builds the event, with its grade loaded through a second adapter. Returns null when no row
     * matches or an SQLException occurs; both adapters are closed before returning.
     */
    public final EventItem loadEvent(long event){
        final FragmentActivity activity = getActivity();
        EventsDBAdapter dbAdapter = new EventsDBAdapter(activity);
        dbAdapter.open();

        Cursor cursor = null;
        EventItem eventItem = null;
        String name;
        try {
            cursor = dbAdapter.getEvent(event);
            if (cursor != null && cursor.moveToFirst()){
                for (int i = 0; i < cursor.getCount(); i++){
                    name = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
                    long gradeId = cursor.getLong(cursor.getColumnIndexOrThrow("gradeId"));
                    Integer duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                    Integer movingTime = cursor.getInt(cursor.getColumnIndexOrThrow("movingTime"));
                    Integer stillTime = cursor.getInt(cursor.getColumnIndexOrThrow("stillTime"));
                    Integer climbElevation = cursor.getInt(cursor.getColumnIndexOrThrow("climbElevation"));
                    Integer dropElevation = cursor.getInt(cursor.getColumnIndexOrThrow("dropElevation"));
                    Integer highAltitude = cursor.getInt(cursor.getColumnIndexOrThrow("highAltitude"));
                    String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow("imagepath"));
                    GradeItem gradeItem = loadGrade(gradeId);
                    eventItem = new EventItem(event, name, gradeItem, duration, movingTime, stillTime, climbElevation, dropElevation, highAltitude, description, imagePath);
                }
            }
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbAdapter.close();
        }
        return eventItem;
    }

    /**
     * Returns the grade from the first matching row, or null when none matches or the query fails.
     */
    public final GradeItem loadGrade(long gradeId){
        GradeDBAdapter gradeDBAdapter = new GradeDBAdapter(getActivity());
        gradeDBAdapter.open();
        Cursor cursor = null;
        GradeItem gradeItem = null;
        String grade;
        String description;
        try {
            cursor = gradeDBAdapter.getGrade(gradeId);
            if (cursor != null && cursor.moveToFirst()){
                grade = cursor.getString(cursor.getColumnIndexOrThrow("grade"));
                description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                gradeItem = new GradeItem(gradeId, grade, description);
            }
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            gradeDBAdapter.close();
        }
        return gradeItem;
    }

    /**
     * Builds one LogItem per row, in the order the cursor returns them. Any exception is printed
     * and the logs read so far are returned, so the list can be partial or empty but never null.
     */
    public final List<LogItem> loadLogs(long event){
        LogsDBAdapter logsDBAdapter = new LogsDBAdapter(getActivity());
        logsDBAdapter.open();
        Cursor cursor = null;
        LogItem logItem = null;
        long id;
        String imageName = "";
        String name = "";
        String description = "";
        String datetime = "";
        double lat;
        double lng;
        double ele;
        List<LogItem> logsReturn = new ArrayList<>();
        logsReturn.clear();
        try {
            cursor = logsDBAdapter.getLogsOfEvent(event);
            if (cursor != null && cursor.moveToFirst()){
                for (int i = 0; i < cursor.getCount(); i++){
                    // The _id is read as an int and widened to long for LogItem.
                    id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    imageName = cursor.getString(cursor.getColumnIndexOrThrow("picture"));
                    name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                    datetime = cursor.getString(cursor.getColumnIndexOrThrow("datetime"));
                    lat = cursor.getDouble(cursor.getColumnIndexOrThrow("lat"));
                    lng = cursor.getDouble(cursor.getColumnIndexOrThrow("lng"));
                    ele = cursor.getDouble(cursor.getColumnIndexOrThrow("ele"));
                    logItem = new LogItem(id, event, imageName, name, description, datetime, lat, lng, ele);
                    logsReturn.add(logItem);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            logsDBAdapter.close();
        }
        return logsReturn;
    }

    /**
     * Writes all event fields in one update; errors are only printed, so the caller gets no sign
     * that the write failed.
     */
    public final void updateEvent ( long event, String subject, long grade, Integer duration, Integer movingTime, Integer stillTime, Integer climbElevation, Integer dropElevation, Integer highAltitude, String description, String imagePath) {
        EventsDBAdapter dbAdapter = new EventsDBAdapter(getActivity());
        dbAdapter.open();
        try {
            dbAdapter.updateEvent(event, subject, grade, duration, movingTime, stillTime, climbElevation, dropElevation, highAltitude, description, imagePath);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbAdapter.close();
        }
    }


    /**
     * True only when the lookup returns exactly one row; no row, several rows or an SQLException
     * give false.
     */
    public final boolean eventExists(long event){
        Cursor cursor = null;
        boolean exists = false;
        EventsDBAdapter eventsDBAdapter = new EventsDBAdapter(getActivity());
        eventsDBAdapter.open();
        try {
            cursor = eventsDBAdapter.getEvent(event);
            if (cursor.getCount() == 1 && cursor != null){
                exists = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            eventsDBAdapter.close();
        }
        return exists;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 11 with RESULT_OK means an event was created. Any other request code or
        // result shows the cancel snackbar.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // Notify user
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.new_event_created), Snackbar.LENGTH_LONG);
            snackbar.show();

            // Missing the EventId extra falls back to 1, and the pager moves only if that event is
            // found in the database.
            long createdEvent = data.getLongExtra("EventId", 1L);
            // This cast needs the parent fragment to be an EventsViewPagerFragment.
            if (eventExists(createdEvent)) {
                ((EventsViewPagerFragment) getParentFragment()).setCurrentPagerItem(createdEvent);
            }
        } else  {
            // Notify user
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.cancel), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // utilityClass is created here, in onCreate, so it exists before onCreateView runs and
        // before any export starts.
        super.onCreate(savedInstanceState);

        // Used for convey method calling to UtilityClass
        utilityClass = new UtilityClass(getActivity());
    }
}
