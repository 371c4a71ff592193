/*
 * Keeps one interstitial ad loaded and shows it on request, using static state shared by every
 * caller. getInstance records the Activity and starts a load. A successful load stores the ad, and
 * when that ad is shown the callback starts the next load, saves the time and notifies adListener.
 * showAd shows whichever ad the last successful load stored.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;

/**
 * Everything here is static. The Activity passed on the latest getInstance call is used for the
 * loads and shows that follow; it is held weakly, so a finished Activity is not kept.
 */
public class InterstitialManager {
    public static AdClosedListener adListener;
    private static InterstitialManager instance;
    private static InterstitialAd interstitialAd;
    private static WeakReference<Activity> activity;
    /**
     * Built once and reused for every load.
     */
    private static AdRequest adRequest = new AdRequest.Builder().build();

    private InterstitialManager(Activity a) {
        activity = new WeakReference<>(a);
    }

    public static InterstitialManager getInstance(Activity a) {

        // Each call takes its own Activity and starts a new ad load.
        if (instance == null)
            instance = new InterstitialManager(a);
        activity = new WeakReference<>(a);

        loadAd();

        return instance;
    }

    private static void loadAd() {
        InterstitialAd.load(activity.get(), activity.get().getString(com.eldatix.currencyratespro.R.string.interstitialkey), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Loading again as soon as this ad shows lets interstitialAd hold a fresh
                        // ad for the next showAd.
                        loadAd();
                        CurrencyUtils.setPref(ApplicationDelegate.appContext, PrefKeys.LAST_AD_TIME_KEY, "" + CurrencyUtils.nowMillis());
                        // Called without a null check, so adListener must be set before any ad is
                        // shown.
                        adListener.onAdClosed();
                    }
                });
                Log.d("AdsManager", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("AdsManager", loadAdError.getMessage());
                // Clearing the field makes showAd log "no ad loaded" rather than show an earlier
                // ad again.
                interstitialAd = null;
            }
        });
    }

    public void showAd() {

        if (interstitialAd == null)
            Log.d("AdsManager", "no ad loaded");
        else {
            interstitialAd.show(activity.get());
        }
    }

    public interface AdClosedListener {
        void onAdClosed();
    }

}
