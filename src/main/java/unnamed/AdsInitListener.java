package unnamed;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * Called once the Mobile Ads SDK is ready; nothing more is needed here.
 */
public class AdsInitListener implements OnInitializationCompleteListener {

    public final JSonUploadsRecyclerViewActivity activity;
    public AdsInitListener(JSonUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
