/*
 * Gives the PDF uploads screen's first refresh button a long-press handler that reuses the click
 * path, so the count field's watcher reloads the list.
 */
package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class RefreshButton1LongClickListener extends RefreshButton1ClickListener implements View.OnLongClickListener {
    public RefreshButton1LongClickListener(PdfUploadsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        // True consumes the long press, so no separate click follows it.
        return true;
    }
}
