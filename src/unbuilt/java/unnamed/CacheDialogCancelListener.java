/*
 * When the osmdroid cache-manager dialog is cancelled, this calls cancel(true) on the object
 * CacheManagerDialog.a returns for the dialog given at construction.
 */
package unnamed;

import android.content.DialogInterface;

import org.osmdroid.tileprovider.cachemanager.CacheManager;

public class CacheDialogCancelListener implements DialogInterface.OnCancelListener {

	public CacheDialogCancelListener(final CacheManager.CacheManagerDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		CacheManager.CacheManagerDialog.a(this.dialog).cancel(true);
	}
	
	public final CacheManager.CacheManagerDialog dialog;
}
