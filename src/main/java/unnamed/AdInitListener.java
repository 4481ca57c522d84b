package unnamed;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Called once the Mobile Ads SDK is ready; nothing more is needed here.
 */
public class AdInitListener implements OnInitializationCompleteListener {

    public final GroupsRecyclerViewActivity activity;
    public AdInitListener(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
