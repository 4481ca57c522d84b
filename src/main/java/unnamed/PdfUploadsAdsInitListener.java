package unnamed;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;

/**
 * Called once the Mobile Ads SDK is ready; nothing more is needed here.
 */
public class PdfUploadsAdsInitListener implements OnInitializationCompleteListener {

    public final PdfUploadsRecyclerViewActivity activity;
    public PdfUploadsAdsInitListener(PdfUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
