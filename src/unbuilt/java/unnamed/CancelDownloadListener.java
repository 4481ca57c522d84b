/*
 * Dialog click listener that passes the owner's dialog to CacheManager.CacheManagerDialog.a and
 * calls cancel(true) on the result, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import org.osmdroid.tileprovider.cachemanager.CacheManager;

/** Cancels the running cache download task of the owner's dialog. */
public class CancelDownloadListener implements DialogInterface.OnClickListener {
    /**
     * Owner whose dialog field picks the dialog that is acted on.
     */
    public final ConfirmCancelDownloadListener owner;

    public CancelDownloadListener(ConfirmCancelDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CacheManager.CacheManagerDialog.a(owner.dialog).cancel(true);
    }
}
