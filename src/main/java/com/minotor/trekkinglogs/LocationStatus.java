/*
 * Shows whether a location fix is available, using values passed in the launching intent's extras.
 * With a fix, it fills the accuracy, latitude, longitude and elevation labels by appending each
 * extra to its string resource. Without one, it marks the status red and leaves the other labels
 * as the layout sets them.
 */
package com.minotor.trekkinglogs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

public class LocationStatus extends Activity {
	
	private TextView statusView, accuracyView, latitudeView, longitudeView, elevationView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_status);
		
		statusView = findViewById(R.id.locationStatus);
		accuracyView = findViewById(R.id.locationAccuracy);
		latitudeView = findViewById(R.id.latitude);
		longitudeView = findViewById(R.id.longitude);
		elevationView = findViewById(R.id.elevation);

		// Expects the launching intent to carry extras. A missing LOCATIONFIXED key reads as false
		// and takes the not-fixed branch.
		Bundle extras = getIntent().getExtras();
		
		if (extras.getBoolean("LOCATIONFIXED", false)) {
			statusView.setText(getString(R.string.fixed));
			statusView.setTextColor(Color.BLACK);
			// Accuracy is read as a float and the coordinates as doubles, so senders must put them
			// with those types or the getters fall back to 0.
			accuracyView.setText(getString(R.string.locAccuracy) + 
					String.valueOf(extras.getFloat("LOCATIONACCURACY")));
			latitudeView.setText(getString(R.string.latitude) + 
					String.valueOf(extras.getDouble("LATITUDE")));
			longitudeView.setText(getString(R.string.longitude) + 
					String.valueOf(extras.getDouble("LONGITUDE")));			
			elevationView.setText(getString(R.string.elevation) + 
					String.valueOf(extras.getDouble("ELEVATION")));			
		}
		else {
			statusView.setText(getString(R.string.not_fixed));					
			statusView.setTextColor(Color.RED);
		}

	}

}
