package com.minotor.trekkinglogs;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * The settings screen. Its entries are stored in the default shared preferences under the keys of
 * R.xml.preferences, where the other screens read them.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    public SettingsFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
