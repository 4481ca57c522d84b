/*
 * On a dialog click, gets a launch Intent from the zzapr owner and passes it to zzayh.zza, along
 * with the value zzapr.a gives for the owner. zzp.zzkp() is called in between and its result is
 * dropped.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.ads.internal.zzp;
import com.google.android.gms.internal.ads.zzapr;
import com.google.android.gms.internal.ads.zzayh;

public final class DialogOkClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        final Intent launchIntent = this.owner.a();
        zzp.zzkp();
        zzayh.zza(zzapr.a(this.owner), launchIntent);
    }

    public DialogOkClickListener(zzapr owner) {
        this.owner = owner;
    }

    public final zzapr owner;
}
