/*
 * Receives location-update broadcasts and hands the locations of each LocationResult to
 * LocationSaver, which stores them; intents with another action, or with no result, are ignored.
 */
package com.minotor.trekkinglogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.LocationResult;

import unnamed.LocationSaver;

/**
 * Target of the maps' location PendingIntent. Saves the delivered locations the way
 * LocationUpdateIntentService does, without starting the service.
 */
public class LocationUpdateBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "LocationUpdateBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && LocationUpdateIntentService.ACTION_PROCESS_UPDATES.equals(intent.getAction())) {
            // extractResult gives null when the intent carries no location result, so such a
            // delivery writes nothing.
            LocationResult result = LocationResult.extractResult(intent);
            if (result != null) {
                new LocationSaver(context, result.getLocations()).saveLocations();
                Log.i(TAG, "Location saved to db");
            }
        }
    }
}
