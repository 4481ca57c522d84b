/*
 * Shows the privacy policy page in a WebView with pinch zoom. It loads the Chinese page when the
 * device language name matches one of two fixed strings, and the default page otherwise. The
 * language is read once, when the class is first loaded, and shared by every instance.
 */
package com.minotor.trekkinglogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Locale;

public class PrivacyPolicyFragment extends Fragment {

    public WebView webView;
    public static String chinesePolicyUrl =
            "http://www.policyhost.example/privacy_policy/Privacy Policy Chinese.htm";
    public static String policyUrl =
            "http://www.policyhost.example/privacy_policy/Privacy Policy.htm";
    /**
     * getDisplayLanguage gives the language's name in the default locale's own language, so a
     * Chinese locale yields "中文". Because it is captured at class load, a language change while
     * the process is alive is not picked up.
     */
    public static String systemLanguage = Locale.getDefault().getDisplayLanguage();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.privacy_policy_frag, container, false);
        webView = view.findViewById(R.id.privacy_policy_wv);
        // Compares whole display-name strings, so any other language name loads the default page.
        if (systemLanguage.equals("中文") || systemLanguage.equals("zh_TW")) {
            webView.loadUrl(chinesePolicyUrl);
        } else {
            webView.loadUrl(policyUrl);
        }
        // The following lines let the user pinch to zoom.
        webView.getSettings().setBuiltInZoomControls(true);
        // Overview mode zooms out at load until the page's width fits the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

}
