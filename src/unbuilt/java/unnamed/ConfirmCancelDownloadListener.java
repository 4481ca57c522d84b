/*
 * When the download dialog is canceled, shows a Yes/No confirmation built on the stored context;
 * each button's listener receives this object, giving it access to the stored dialog and context.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.osmdroid.tileprovider.cachemanager.CacheManager;

public class ConfirmCancelDownloadListener implements DialogInterface.OnCancelListener {
    public final CacheManager.CacheManagerDialog dialog;
    public final Context context;

    public ConfirmCancelDownloadListener(final CacheManager.CacheManagerDialog dialog_,
                                   final Context context_) {
        dialog = dialog_;
        context = context_;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Cancel map download");
        builder.setMessage("Do you want to cancel the map download?");
        // Both listeners get this instance rather than the dialog interface, so they can reach the
        // CacheManagerDialog field; what Yes and No do lives in those listener classes.
        builder.setPositiveButton("Yes", new CancelDownloadListener(this));
        builder.setNegativeButton("No", new NegativeClickListener(this));
        builder.show();
    }
}
