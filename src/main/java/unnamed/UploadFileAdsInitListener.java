package unnamed;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.minotor.trekkinglogs.UploadFileActivity;

/**
 * Called once the Mobile Ads SDK is ready; nothing more is needed here.
 */
public class UploadFileAdsInitListener implements OnInitializationCompleteListener {

    public final UploadFileActivity activity;
    public UploadFileAdsInitListener(UploadFileActivity activity){
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
