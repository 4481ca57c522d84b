/*
 * Static helpers for the trekking log app: locating and deleting per-event storage folders,
 * classifying files as image, audio or video by extension, scaling and downloading bitmaps,
 * copying streams, and rendering an event and its logs into a multi-page PDF. The static context
 * field is set by the constructor and is read by getEventDirectory, getOngoingEventId and the PDF
 * header text, so an instance must be constructed before those are called. exportPdfDynamic relies
 * on getLogsWithImages, which uses getEventDirectory and isImageFileCheck, and on getBitmap and
 * getNewLineCount for the watermark and line estimates. The file checks also record their latest
 * answer in static flags.
 */
package com.minotor.trekkinglogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class UtilityClass {
    /**
     * Shared by every static method that needs resources or storage; each new instance overwrites
     * it.
     */
    public static Context context = null;
    public Integer defaultSize = 16;

    /**
     * Each flag holds the last result of the matching check method and is overwritten on every
     * call; both isImageFileCheck overloads write lastImageCheck.
     */
    public static boolean lastVideoCheck = false;
    public static boolean lastAudioCheck = false;
    public static boolean lastImageCheck = false;

    public UtilityClass(Context ctx){
        context = ctx;
    }

    /**
     * Returns the folder event<eventId> under com.minotor.trekkinglogs and creates it if missing;
     * for example, eventId 7 ends in /com.minotor.trekkinglogs/event7. From Android 10 on, the
     * base is the app's external files directory. Before that, the base is the shared external
     * storage root, and null is returned when that storage is not mounted.
     */
    public static File getEventDirectory(long eventId) {
        File fileEventDirectory = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // For scoped storage
            fileEventDirectory = new File(UtilityClass.context.getExternalFilesDir(null) + "/com.minotor.trekkinglogs/" + "event" + String.valueOf(eventId));
            if (!fileEventDirectory.exists()) {
                fileEventDirectory.mkdirs();
            }
            return fileEventDirectory;
        } else {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                fileEventDirectory = new File(Environment.getExternalStorageDirectory() + "/com.minotor.trekkinglogs/" + "event" + String.valueOf(eventId));
                if (!fileEventDirectory.exists()) {
                    fileEventDirectory.mkdirs();
                }
                return fileEventDirectory;
            }
        }

        return null;
    }

    /**
     * Reads only the image bounds, so no pixels are loaded, then returns the smaller whole-number
     * ratio of actual to requested size. Example: a 4000x3000 file with 1000x1000 requested gives
     * min(4, 3) = 3. Both requested sizes must be nonzero, since integer division by zero throws.
     */
    public static int calculateInSampleSize(
            int reqWidth, int reqHeight, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        final int width = options.outWidth;
        final int height = options.outHeight;

        return Math.min(width/reqWidth, height/reqHeight);
    }

    /**
     * The order is maxHeight before maxWidth. Only a bitmap larger than the box in either
     * dimension is scaled; otherwise the same instance is returned.
     */
    public static Bitmap scaleBitmapAndKeepAspectRatio(Bitmap sourceBitmap, int maxHeight, int maxWidth) {
        Bitmap newBitmap = null;
        // check if bitmap width and height is greater than max width and height value
        if (sourceBitmap.getWidth() > maxWidth || sourceBitmap.getHeight() > maxHeight) {

            Matrix m = new Matrix();

            RectF mSrc = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            RectF mDst = new RectF(0, 0, maxWidth, maxHeight);
            // CENTER picks one uniform scale that fits the whole source inside the box and keeps
            // the aspect ratio; for example, 2000x1000 into 500x500 scales by 0.25 to 500x250.
            m.setRectToRect(mSrc, mDst, Matrix.ScaleToFit.CENTER);
            newBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
        }
        else {
            newBitmap = sourceBitmap;
        }

        return newBitmap;
    }

    /**
     * Copies until read returns 0 or less, then closes both streams, including the caller's input.
     * Errors are printed, and false tells the caller that the file is missing or partly written.
     */
    public static boolean copyInputStreamToFile(InputStream in, File file) {
        FileOutputStream out = null;
        boolean copied = false;

        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while((len=in.read(buf))>0){
                out.write(buf,0,len);
            }
            // Set only after the loop finishes, so an exception while opening, reading or writing
            // leaves the result false.
            copied = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ensure that the InputStreams are closed even if there's an exception.
            try {
                if ( out != null ) {
                    out.close();
                }

                in.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }

        }
        return copied;
    }

    // Function to delete a directory and all its contents
    public static boolean deleteDirectory(File directory) {
        // A missing path skips straight to the final delete(), which then returns false.
        if (directory.exists()) {
            File[] files = directory.listFiles();
            // listFiles gives null when the path is not a directory or cannot be listed, and then
            // true is returned without deleting anything.
            if (files == null) {
                return true;
            }
            // Delete each file within the directory.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Nested results are not checked, but an entry left inside makes its parent's
                    // final delete fail, so false still reaches the top call.
                    deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        // Runs last because File.delete removes a directory only when it is empty.
        return(directory.delete());
    }


    /**
     * Page 1 holds the event header plus the images that fit. Pages from 2 on hold the log text.
     * Extra pages hold the remaining images, 8 per page. Output goes to pdfFile, and the method
     * returns it, or null when logs are empty or writing fails. Event getters must not be null.
     */
    public static File exportPdfDynamic(Context context, List<LogItem> logs, EventItem event, File pdfFile, File eventImageDir){
        File result = null;
        List<File> imageFiles = new ArrayList<>();
        // Only logs whose image file exists and has an image extension take part in the image
        // grids below, in log order.
        List<LogItem> imageLogs = getLogsWithImages(logs);
        if(logs.size() == 0){
            //nothing to export
            return result;
        }
        Log.d("TrekkingLogs", "exporting " + logs.size() + " logs to pdf");
        //create pdf
        int linesPerPage = 60;
        int i = 0;
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(10);
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setAntiAlias(true);

        TextPaint boldPaint = new TextPaint(textPaint) ;
        boldPaint.setColor(ContextCompat.getColor(context, R.color.blue));
        boldPaint.setFakeBoldText(true) ;

        PdfDocument document = new PdfDocument();
        // Every page is 595 by 841 points, close to A4 at 72 points per inch. The same PageInfo,
        // numbered 1, is reused for every page.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 841, 1).create();
        //Logs for first page
        PdfDocument.Page page = document.startPage(pageInfo);
        // Page 1 holds the header text, the watermark and the first images.
        Canvas canvas = page.getCanvas();
        //draw the correct part of the view onto the canvas

        String desc = context.getString(R.string.no_description);

        StringBuffer customHeader = new StringBuffer();
        // Duration is treated as minutes and split into days, hours and minutes; integer division
        // already floors, so Math.floor changes nothing. Example: 1500 gives 1 day, 1 hour and 0
        // minutes.
        int duration = event.getDuration();
        int days = (int) Math.floor(duration / 1440);
        int hours = (int) Math.floor((duration % 1440) / 60);
        int minutes = (duration % 1440) % 60;
        String durationStr = "";
        // Leading zero units are dropped: with days the full form is used, with hours only hours
        // and minutes, and otherwise minutes alone, so 45 prints just 45 and the minute label.
        if (days > 0) {
            durationStr = String.valueOf(days) + UtilityClass.context.getString(R.string.day) + "-" + String.valueOf(hours) + UtilityClass.context.getString(R.string.hour) + "-" + String.valueOf(minutes) + UtilityClass.context.getString(R.string.minute);
        } else {
            if (hours > 0) {
                durationStr = String.valueOf(hours) + UtilityClass.context.getString(R.string.hour) + "-" + String.valueOf(minutes) + UtilityClass.context.getString(R.string.minute);
            } else {
                durationStr = String.valueOf(minutes) + UtilityClass.context.getString(R.string.minute);
            }
        }

        // Labels come from the static context field, while the paint colour and the watermark use
        // the context parameter. The page number is fixed at 1, and the date is taken from the
        // first log.
        customHeader.append(event.getSubject() + " - "
                + UtilityClass.context.getResources().getString(R.string.page) + "  " + String.valueOf(1)).append("\n")
                .append(UtilityClass.context.getResources().getString(R.string.date) + "  " + logs.get(0).getDatetime()).append("\n")
                .append(UtilityClass.context.getResources().getString(R.string.difficulty_level) + "  " + event.getGradeItem().getGrade()).append("\n")
                .append(UtilityClass.context.getResources().getString(R.string.duration) + "  " + durationStr).append("\n")
                .append(UtilityClass.context.getResources().getString(R.string.highAltitude) + "  " + event.getHighAltitude().toString()).append("\n")
                .append(UtilityClass.context.getResources().getString(R.string.movingTime) + "  " + event.getMovingTime().toString()).append("\n")
                .append(UtilityClass.context.getResources().getString(R.string.stillTime) + "  " + event.getStillTime().toString()).append("\n")
                .append(UtilityClass.context.getResources().getString(R.string.climbElevation) + "  " + event.getClimbElevation().toString()).append("\n")
                .append(UtilityClass.context.getResources().getString(R.string.dropElevation) + "  " + event.getDropElevation().toString()).append("\n")
                .append("\n")
                .append(UtilityClass.context.getResources().getString(R.string.description) + "  " + event.getDescription()).append("\n")
                .append("\n");
        canvas.save();
        // Shifts the origin to a 32-point margin for everything drawn up to restore(). The 531
        // layout width leaves 32 points on the right (32 + 531 + 32 = 595).
        canvas.translate(32, 32);
        StaticLayout sl = new StaticLayout(customHeader.toString(), boldPaint, 531, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
        sl.draw(canvas);
        Paint imagePaint = new Paint();
        imagePaint.setAlpha(64);
        // The launcher icon is drawn at alpha 64, about a quarter opaque, and scaled to 120x120.
        // At x 393 its right edge lands at 513, inside the 531 text width.
        Bitmap bitmapWaterMark = getBitmap(context, R.mipmap.ic_launcher);
        if(bitmapWaterMark != null) {
            bitmapWaterMark = Bitmap.createScaledBitmap(bitmapWaterMark, 120, 120, true);
            canvas.drawBitmap(bitmapWaterMark, 393.0f, 0.0f, imagePaint);
        }

        // approximate lines used by the header: description plus the fixed header rows
        int linesApproximated = (event.getDescription().getBytes().length / 100) + 1 + getNewLineCount(event.getDescription());
        // Adds nine for the fixed header rows. Example: a 150-byte description with one newline
        // gives 1 + 1 + 1 + 9 = 12 lines.
        linesApproximated += 9;
        Paint imagePaint2 = new Paint();
        imagePaint2.setAlpha(255);
        // two images per row, each row takes about 15 lines; a header of 46 lines or more leaves none
        int maxImagesOnFirstPage = Math.max(0, (int) (Math.floor((linesPerPage - linesApproximated) / 15)) * 2);
        // Example: 12 header lines give (60 - 12) / 15 = 3 rows, so up to 6 images. A missing or
        // undecodable file still uses its index, which leaves a gap in the grid.
        for (int imageIndex = 0; imageIndex < maxImagesOnFirstPage && imageIndex < imageLogs.size(); imageIndex++) {
            File imageFile = new File(eventImageDir, imageLogs.get(imageIndex).getImageName());
            if (imageFile.exists()) {
                Bitmap bitmapImage = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                // A file that cannot be decoded, such as a TIFF, leaves its slot empty.
                if (bitmapImage == null) continue;
                bitmapImage = Bitmap.createScaledBitmap(bitmapImage, 256, 144, true);
                // Columns are 266 points apart (256 image plus 10 gap), and rows are 174 apart.
                // Example: index 3 lands at left 266 and top 174 + 32 = 206, plus the header
                // offset.
                float left = imageIndex % 2 * 266;
                int top = Math.round(imageIndex / 2) * 174 + 32;
                // Each estimated header line counts as 13 points, which places the grid below the
                // header text.
                canvas.drawBitmap(bitmapImage, left, top + (linesApproximated * 13), imagePaint2);
                bitmapImage.recycle();
                Paint textPaintImage = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaintImage.setColor(Color.BLACK);
                textPaintImage.setTextSize(12);
                textPaintImage.setStyle(Paint.Style.FILL);
                textPaintImage.setShadowLayer(10f, 10f, 10f, Color.BLACK);

                Rect textRect = new Rect();
                textPaintImage.getTextBounds(imageLogs.get(imageIndex).getName(), 0, imageLogs.get(imageIndex).getName().length(), textRect);
                // The caption baseline is 164 points below the image top, 20 under its 144-point
                // height.
                canvas.drawText(imageLogs.get(imageIndex).getName(), left, top + (linesApproximated * 13) + 164, textPaintImage);
            }
        }
        //To make the canvas to original state
        canvas.restore();
        if (bitmapWaterMark != null) {
            bitmapWaterMark.recycle();
        }
        document.finishPage(page);
        //end page

        //Start next page
        page = document.startPage(pageInfo);
        canvas = page.getCanvas();
        // Text pages start at page 2. sb collects the current page's text and is laid out in one
        // pass when that page is finished.
        StringBuffer sb = new StringBuffer();
        sb.append(event.getSubject() + " - ").append(UtilityClass.context.getResources().getString(R.string.page) + "  " + String.valueOf(2));
        sb.append("\n");
        sb.append("\n");
        // Counts the title and the blank line just appended.
        int linesOnCurrentPage = 2;
        int currentPageNumber = 2;
        for(i = 0; i < logs.size(); i++){
            // Reached only after the previous page was finished, because the branch below finishes
            // the page whenever the count reaches the limit.
            if(linesOnCurrentPage >= linesPerPage){
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                currentPageNumber++;
                sb.append(event.getSubject() + " - ").append(UtilityClass.context.getResources().getString(R.string.page) + "  " + String.valueOf(currentPageNumber));
                sb.append("\n");
                sb.append("\n");
                linesOnCurrentPage = 2;
            }
            LogItem log = logs.get(i);
            // An empty or null description prints the no_description string instead.
            String logText = TextUtils.isEmpty(log.getDescription()) ? desc : log.getDescription();
            sb.append(log.getDatetime()).append(" - ").append(log.getName()).append("\n");
            sb.append(logText).append("\n");
            sb.append("\n");
            // Estimate for the printed text is one line per 100 bytes (default charset, so
            // non-ASCII text counts more), plus one, plus embedded newlines. Example: 250 bytes
            // with 2 newlines give 5 lines, so the entry counts 7.
            int descriptionLines = (logText.getBytes().length / 100) + 1 + getNewLineCount(logText);
            linesOnCurrentPage += 2 + (descriptionLines); //log name and empty + adjust with lines needed for description
            //if over max new page, draw this page, then loop and create new page
            if (linesOnCurrentPage >= linesPerPage){
                //draw text on current page
                canvas.save();
                // The entry that crosses the limit stays on this page, so a page can hold more
                // than 60 estimated lines before the next one starts.
                canvas.translate(32, 32);
                sl = new StaticLayout(sb.toString(),textPaint,531, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
                sl.draw(canvas);
                sb.setLength(0);
                canvas.restore();

                document.finishPage(page);
            }
            //if last log, draw this page
            else if(i == logs.size() - 1 ){
                //draw text on current page
                canvas.save();
                // Together with the branch above, this finishes every text page that was started,
                // since the last log either fills its page or lands here.
                canvas.translate(32, 32);
                sl = new StaticLayout(sb.toString(),textPaint,531, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
                sl.draw(canvas);
                sb.setLength(0);
                canvas.restore();

                document.finishPage(page);
            }
        }
        PdfDocument.Page nextPage = null;
        Canvas canvasPage;
        // number of extra pages for the images not placed on the first page, 8 per page
        int pages = 0;
        // Ceiling division of the leftover images by 8; with no leftover, pages stays 0. Example:
        // 23 image logs with 6 on page 1 leave 17, and since 17 % 8 = 1, floor(17 / 8) + 1 = 3
        // pages.
        if (imageLogs.size() > maxImagesOnFirstPage) {
            if (imageLogs.size() - maxImagesOnFirstPage <= 8) {
                pages = 1;
            } else {
                if (0 == (imageLogs.size() - maxImagesOnFirstPage) % 8) {
                    pages = (imageLogs.size() - maxImagesOnFirstPage) / 8;
                } else {
                    pages = (int)(Math.floor((imageLogs.size() - maxImagesOnFirstPage) / 8) + 1);
                }
            }
        }
        if (pages >= 1) {
            //Add additional image pages
            for (i = 0; i < pages; i++) {
                nextPage = document.startPage(pageInfo);
                canvasPage = nextPage.getCanvas();
                canvasPage.save();
                //Draw images on the canvas
                //eventImageDir is the path for directory containing images
                imagePaint = new Paint();
                imagePaint.setAlpha(255);
                int loopLimit = 8;
                for (int j = 0; j < loopLimit; j++) {
                    // The index skips the images already on page 1 and the 8 per earlier image
                    // page, so the last page may be only partly filled.
                    if ((j + maxImagesOnFirstPage + (i * loopLimit)) < imageLogs.size()) {
                        File imageFile = new File(eventImageDir, imageLogs.get(j + maxImagesOnFirstPage + (i * loopLimit)).getImageName());
                        if (imageFile.exists()) {
                            Bitmap bitmapImage = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                            if (bitmapImage == null) continue;
                            bitmapImage = Bitmap.createScaledBitmap(bitmapImage, 256, 144, true);
                            // Same two-column grid as page 1, but the 32-point margin is added
                            // directly because this canvas is not translated. In the fourth row, j
                            // = 6 and 7 sit at top 554 with captions at 718, inside the 841-point
                            // page.
                            float left = j % 2 * 266 + 32;
                            int top = Math.round(j / 2) * 174 + 32;
                            canvasPage.drawBitmap(bitmapImage, left, top, imagePaint);
                            bitmapImage.recycle();
                            //Write picture name
                            Paint textPaintImage = new Paint(Paint.ANTI_ALIAS_FLAG);
                            textPaintImage.setColor(Color.BLACK);
                            textPaintImage.setTextSize(12);
                            textPaintImage.setStyle(Paint.Style.FILL);
                            textPaintImage.setShadowLayer(10f, 10f, 10f, Color.BLACK);

                            Rect textRect = new Rect();
                            textPaintImage.getTextBounds(imageLogs.get(j + maxImagesOnFirstPage + (i * loopLimit)).getName(), 0, imageLogs.get(j + maxImagesOnFirstPage + (i * loopLimit)).getName().length(), textRect);
                            canvasPage.drawText(imageLogs.get(j + maxImagesOnFirstPage + (i * loopLimit)).getName(), left, top + 164, textPaintImage);
                        }
                    }
                }
                //To make the canvas to original state
                canvasPage.restore();
                document.finishPage(nextPage);
            }
        }
        //path to location you want to save PDF file
        try {
            Log.v("TrekkingLogs", "writing pdf file " + pdfFile.getAbsolutePath());
            // Set before writing and cleared on IOException, so the caller gets the file only when
            // writeTo completed.
            result = pdfFile;
            try (FileOutputStream out = new FileOutputStream(pdfFile)) {
                document.writeTo(out);
            }
        } catch (IOException e) {
            result = null;
            Log.e("TrekkingLogs", "failed writing pdf file", e);
        } finally {
            // Closes the document on success and failure alike.
            document.close();
        }
        return result;
    }

    /**
     * Fetches the resources from the res/drawables folder as bitmap
     *
     * @param context
     *            - Context used to load the resource
     * @param vectorDrawableId
     *            - Resource ID for the vector drawable
     * @return Bitmap which will be nothing but the Vector drawable as bitmap
     */

    public static Bitmap getBitmap(Context context, int vectorDrawableId) {
        Bitmap bitmap = null;
        // Above API 21, the drawable is rasterised at its intrinsic size onto an ARGB_8888 bitmap.
        // On older versions the resource is decoded directly, and a null result is handled by
        // exportPdfDynamic's check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            Drawable vectorDrawable = context.getDrawable(vectorDrawableId);
            int h = vectorDrawable.getIntrinsicHeight();
            int w = vectorDrawable.getIntrinsicWidth();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), vectorDrawableId);
        }
        return bitmap;
    }

    /**
     * Counts only '\n', so "a\nb\n" gives 2 and a "\r\n" pair counts once. The text must not be
     * null.
     */
    public static int getNewLineCount(String text){
        char[] textList = text.toCharArray();
        int count = 0;
        for(char c : textList){
            if(c == '\n'){
                count++;
            }
        }
        return count;
    }

    /**
     * True for the 3gp or mp4 extension in any letter case. The same extensions pass
     * isVideoFileCheck only when the name also starts with Vid.
     */
    public static boolean isAudioFileCheck(File fileParam){
        String fileToEncodeMime = "";
        String fileName = "";
        String fileEncodedMime = "";
        try {
            fileName = fileParam.getName();
            // Encoding escapes spaces and characters such as '?' and '#', so the URL-based
            // extension lookup reads the whole file name.
            fileToEncodeMime = Uri.encode(fileName);
            fileEncodedMime = MimeTypeMap.getFileExtensionFromUrl(fileToEncodeMime);
        }catch(Exception e){
            // After a failure the extension stays empty, and the check returns false.
            e.printStackTrace();
        }
        if(fileEncodedMime.equalsIgnoreCase("3gp")
                || fileEncodedMime.equalsIgnoreCase("mp4")){
            lastAudioCheck = true;
            return true;
        }
        lastAudioCheck = false;
        return false;
    }

    /**
     * Accepts jpeg, jpg, png, gif, bmp and tiff in any case. Only the name's extension is
     * examined; the file content is never opened.
     */
    public static boolean isImageFileCheck(File fileParam){
        String fileToEncodeMime = "";
        String fileName = "";
        String fileEncodedMime = "";
        try {
            fileName = fileParam.getName();
            fileToEncodeMime = Uri.encode(fileName);
            fileEncodedMime = MimeTypeMap.getFileExtensionFromUrl(fileToEncodeMime);
        }catch(Exception e){
            e.printStackTrace();
        }
        if(fileEncodedMime.equalsIgnoreCase("jpeg")
                || fileEncodedMime.equalsIgnoreCase("jpg")
                || fileEncodedMime.equalsIgnoreCase("png")
                || fileEncodedMime.equalsIgnoreCase("gif")
                || fileEncodedMime.equalsIgnoreCase("bmp")
                || fileEncodedMime.equalsIgnoreCase("tiff")){
            lastImageCheck = true;
            return true;
        }
        lastImageCheck = false;
        return false;
    }


    /**
     * Same extension test for a DocumentFile, and it writes the same lastImageCheck flag.
     */
    public static boolean isImageFileCheck(DocumentFile fileParam){
        String fileToEncodeMime = "";
        String fileName = "";
        String fileEncodedMime = "";
        try {
            fileName = fileParam.getName();
            fileToEncodeMime = Uri.encode(fileName);
            fileEncodedMime = MimeTypeMap.getFileExtensionFromUrl(fileToEncodeMime);
        }catch(Exception e){
            e.printStackTrace();
        }
        if(fileEncodedMime.equalsIgnoreCase("jpeg")
                || fileEncodedMime.equalsIgnoreCase("jpg")
                || fileEncodedMime.equalsIgnoreCase("png")
                || fileEncodedMime.equalsIgnoreCase("gif")
                || fileEncodedMime.equalsIgnoreCase("bmp")
                || fileEncodedMime.equalsIgnoreCase("tiff")){
            lastImageCheck = true;
            return true;
        }
        lastImageCheck = false;
        return false;
    }

    public static boolean isVideoFileCheck(File fileParam){
        String fileToEncodeMime = "";
        String fileName = "";
        String fileEncodedMime = "";
        String videoCheck = "";

        try {
            fileName = fileParam.getName();
            fileToEncodeMime = Uri.encode(fileName);
            fileEncodedMime = MimeTypeMap.getFileExtensionFromUrl(fileToEncodeMime);
            // Takes the first three characters of the name. A name shorter than 3 throws here and
            // leaves videoCheck empty, so the check fails.
            videoCheck = fileParam.getName().substring(0, 3);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Both the extension and the Vid prefix, in any case, must match. Example: VID_0001.mp4
        // passes, while clip.mp4 and Vid.txt do not.
        if((fileEncodedMime.equalsIgnoreCase("3gp")
                || fileEncodedMime.equalsIgnoreCase("mp4")
                || fileEncodedMime.equalsIgnoreCase("avi")
                || fileEncodedMime.equalsIgnoreCase("wma")
                || fileEncodedMime.equalsIgnoreCase("wmv"))
                && videoCheck.equalsIgnoreCase("Vid")){
            lastVideoCheck = true;
            return true;
        }
        lastVideoCheck = false;
        return false;
    }

    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                   boolean filter) {
        // The ratio comes from the longer side. Example: 400x200 with maxImageSize 200 gives ratio
        // 0.5 and 200x100. A ratio of 1 or more returns the same instance.
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        if(ratio < 1) {
            return Bitmap.createScaledBitmap(realImage, width,
                height, filter);
        } else {
            return realImage;
        }
    }

    /**
     * Synchronized on the instance, so downloads through one UtilityClass run one at a time.
     * Returns null when no content length is sent, when an IOException occurs before decoding, or
     * when the bytes do not decode.
     */
    public synchronized Bitmap downloadPictureFromWeb(String url ) {
        Bitmap bitmap = null;
        HttpURLConnection con = null;
        try {
            URL imageUrl = new URL(url);
            con = (HttpURLConnection) imageUrl.openConnection();
            con.connect();
            InputStream is = con.getInputStream();
            int lenghtOfFile = con.getContentLength();

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();//grows with the bytes actually received
            byte[] chunck = new byte[512]; //read in fixed-size chunks
            int len;
            int haveread = 0;
            // Without a Content-Length header (-1), nothing is read and null is returned.
            if (lenghtOfFile!= -1){
                do {
                    // Never asks for more than the bytes still expected. Once haveread reaches the
                    // length, the request is for 0 bytes, read returns 0 and the loop ends.
                    // Example: a length of 1300 reads 512, then 512, then 276.
                    len = is.read(chunck, 0, Math.min(chunck.length, lenghtOfFile - haveread));
                    if (len <= 0) {
                        break;
                    }
                    buffer.write(chunck, 0, len);
                    haveread += len;

                } while (true);

                byte[] data = buffer.toByteArray();
                // Decoding happens before the length check, so bitmap keeps this result even when
                // the IOException below is thrown and logged.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                if ( haveread != lenghtOfFile){
                    throw new IOException( "Only read" + haveread + "bytes" );
                }

            }
            is.close();
        } catch (IOException ex) {
            Log.e("IOException",  ex.toString());
        } finally {
            // Releases the connection and its stream on every path.
            if (con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Reads the OnGoingEvent long from the default shared preferences through the static context
     * and returns 0 when the key is absent.
     */
    public static long getOngoingEventId() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        //Get the shared pref's OnGoingEvent value
        return pref.getLong("OnGoingEvent", 0);
    }

    /**
     * Keeps, in their original order, the logs whose image file exists in their event's directory
     * and has an image extension.
     */
    public static List<LogItem> getLogsWithImages(List<LogItem> logs){
        List<LogItem> imageLogItems = new ArrayList<>();
        imageLogItems.clear();
        for(int i = 0; i < logs.size(); i++){
            // Logs with a null or empty image name are skipped before any file access.
            if(logs.get(i).getImageName() != null && logs.get(i).getImageName().length() > 0) {
                // getEventDirectory creates the event folder if it is missing, so this filter can
                // create directories as a side effect.
                File file = new File(UtilityClass.getEventDirectory(logs.get(i).getEventId()), logs.get(i).getImageName());
                if(file.exists() && isImageFileCheck(file)) {
                    imageLogItems.add(logs.get(i));
                }
            }
        }
        return imageLogItems;
    }

}
