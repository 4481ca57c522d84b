/*
 * Detail page for one picture: newInstance stores the caller's bundle as arguments, the caller
 * sets the image URI, and onCreateView shows the picture, title and coordinates from them.
 */
package com.minotor.trekkinglogs;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

/**
 * Detail view of one log: its picture, its title and where it was taken. The bundle carries
 * "pos", "pictitle", "piclat" and "piclng".
 */
public class PickupLocationFragment extends Fragment {

    public Uri imageUri;

    public static PickupLocationFragment newInstance(Bundle bundle) {
        PickupLocationFragment fragment = new PickupLocationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The URI is a plain file path, which ImageView.setImageURI also decodes.
     */
    public void setImageUri(Uri uri) {
        // Must be set before the view is created; it is kept only in this field, not in the
        // arguments.
        imageUri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pickup_location_frag, container, false);

        ImageView picture = rootView.findViewById(R.id.picture);
        TextView title = rootView.findViewById(R.id.pic_title);
        TextView location = rootView.findViewById(R.id.pic_location);

        picture.setImageURI(imageUri);
        title.setText(getArguments().getString("pictitle"));
        // Builds two labelled parts, each joining a label and a value through two_string3, then
        // joins the two parts with two_string1. Values keep six decimals in the device locale, so
        // 46.5 shows as 46.500000, or as 46,500000 in a locale with a decimal comma; an absent key
        // shows 0.000000.
        location.setText(getString(R.string.two_string1,
                getString(R.string.two_string3, getString(R.string.latitude),
                        String.format(Locale.getDefault(), "%.6f", getArguments().getDouble("piclat"))),
                getString(R.string.two_string3, getString(R.string.longitude),
                        String.format(Locale.getDefault(), "%.6f", getArguments().getDouble("piclng")))));

        return rootView;
    }
}
