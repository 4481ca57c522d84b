package com.minotor.trekkinglogs;

import androidx.fragment.app.Fragment;

/**
 * Held by MainActivity but never shown; it has no view of its own.
 */
public class SplashFragment extends Fragment {

    public SplashFragment() {
    }
}
