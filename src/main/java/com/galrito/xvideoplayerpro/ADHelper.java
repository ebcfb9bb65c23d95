/*
 * Holds ad unit ids in static fields and loads banner or native ads into a given container. Both
 * public show methods go through one helper that builds a new AdView for the chosen id, puts it in
 * the container and starts a load with a default request. The interstitial ids and the counter key
 * are public and mutable, so other code can read or replace them at run time.
 */
package com.galrito.xvideoplayerpro;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Ad ids and the banner/native helpers. A null or "NA" interstitial id turns that network off;
 * these are test ids.
 */
public class ADHelper {
    public static String AMInterstitial = "ca-app-pub-3940256099942544/1033173712";
    public static String FBInterstitial = "IMG_16_9_APP_INSTALL#1234567890123456_1234567890123456";
    public static String ANInterstitial = "7d3a41f2-5c8e-4b1a-9e6f-2a7c0d9b8e14";
    /**
     * A preference key name, not an ad id.
     */
    public static String PREF_AD_COUNTER = "ad_counter";

    private static final String AMBanner = "ca-app-pub-3940256099942544/6300978111";
    private static final String AMNative = "ca-app-pub-3940256099942544/2247696110";

    public static void showAdMobBanner(Activity activity, LinearLayout container) {
        showAdView(activity, container, AMBanner);
    }

    public static void showAdMobNative(Activity activity, LinearLayout container) {
        showAdView(activity, container, AMNative);
    }

    private static void showAdView(Activity activity, LinearLayout container, String adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        // Clearing first means a repeated call leaves only the newest ad view in the container.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
