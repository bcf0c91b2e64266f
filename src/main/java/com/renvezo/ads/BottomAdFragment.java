package com.renvezo.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Banner at the bottom of MainActivity, reloaded for the section on screen.
 */
public class BottomAdFragment extends Fragment {

    private PublisherAdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adView = new PublisherAdView(requireContext());
        adView.setAdSizes(AdSize.BANNER);
        adView.setAdUnitId("/YOUR_NETWORK_CODE/YOUR_BOTTOM_BANNER_AD_UNIT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return adView;
    }

    /**
     * Targets the banner like the grid's ad cells: the section's rating as "Clasificacion" and its
     * content URL.
     */
    public void setAdMobBanner(String name, String id, String idNote, String nameNote) {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addCustomTargeting("Clasificacion", id)
                .setContentUrl(nameNote)
                .build();
        adView.loadAd(adRequest);
    }
}
