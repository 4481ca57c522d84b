/*
 * Receives location-update intents on the IntentService worker thread and hands the reported fixes
 * to LocationSaver for storage. Intents whose action is not ACTION_PROCESS_UPDATES, or that carry
 * no LocationResult, are ignored.
 */
package com.minotor.trekkinglogs;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;

import java.util.List;

import unnamed.LocationSaver;

public class LocationUpdateIntentService extends IntentService {

	private static final String TAG = "LocationUpdateIntentService";

	public LocationUpdateIntentService() {
		// TAG also serves as the name of the service's worker thread.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PROCESS_UPDATES.equals(action)) {
                // extractResult yields null when the intent holds no location result, which the
                // next check skips.
                LocationResult result = LocationResult.extractResult(intent);
                if (result != null) {
                    List<Location> locations = result.getLocations();
                    new LocationSaver(this, locations).saveLocations();
                    // Save the locations to the database
                    Log.i(TAG, "Location saved to db");
                }
            }
        }
	}

    /**
     * Senders must set exactly this action string on the intent, or onHandleIntent drops it.
     */
    static final String ACTION_PROCESS_UPDATES =
        "com.minotor.trekkinglogs.locationupdate.PROCESS_UPDATES";
}
