package com.dravaro.vp.xvideoplayerpro;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps one loaded interstitial to show before an action.
 */
public class AdHelper {

    private static InterstitialAd interstitialAd;

    public static void preload(Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.interstitial), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Shows the kept ad, if one loaded, and loads the next; the action runs either way.
     */
    public static void showAndRun(Activity activity, Runnable action) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            interstitialAd = null;
            preload(activity);
        }
        action.run();
    }
}
