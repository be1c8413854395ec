package com.syvinia.moonvpnpro.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps one interstitial ad loaded for the app's show points: tab switches and back presses
 * (forceShowAd), connect, disconnect and server choice (showAdIfReady). Premium users get none.
 * Used on the main thread only.
 */
public class InterstitialAdManager {
    private static final String TAG = "InterstitialAdManager";
    private static final String AD_UNIT_ID = "INTERSTITIAL_AD_UNIT_ID_PLACEHOLDER";

    private static InterstitialAdManager instance;

    // Kept from the last preload so that later loads need no Activity.
    private Context appContext;
    private InterstitialAd cachedAd;
    private boolean loading;

    private InterstitialAdManager() {
    }

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void preload(Activity activity) {
        Context context = activity.getApplicationContext();
        // A new Application (a restarted process) drops what was loaded for the old one.
        if (context != appContext) {
            appContext = context;
            cachedAd = null;
            loading = false;
        }
        load();
    }

    /**
     * Shows the loaded ad and runs onComplete (may be null) once it closes; with no ad, or for a
     * premium user, onComplete runs at once.
     */
    public void forceShowAd(Activity activity, Runnable onComplete) {
        showOrContinue(activity, onComplete);
    }

    /**
     * Same rule as forceShowAd, for the connect, disconnect and server-choice points.
     */
    public void showAdIfReady(Activity activity, Runnable onComplete) {
        showOrContinue(activity, onComplete);
    }

    /**
     * A user action happened: makes sure an ad is loading for the next show point.
     */
    public void recordAction() {
        load();
    }

    /**
     * Drops the loaded ad (the user became premium).
     */
    public void destroyCachedAd() {
        cachedAd = null;
    }

    private void showOrContinue(Activity activity, Runnable onComplete) {
        if (PremiumManager.getInstance().isPremium()) {
            runCallback(onComplete);
            return;
        }
        InterstitialAd ad = cachedAd;
        if (ad == null) {
            runCallback(onComplete);
            preload(activity);
            return;
        }
        // Taken out of the cache now, so a second show point before it closes cannot reuse it.
        cachedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                runCallback(onComplete);
                load();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.w(TAG, "Interstitial failed to show: " + adError.getMessage());
                runCallback(onComplete);
                load();
            }
        });
        ad.show(activity);
    }

    private void load() {
        if (appContext == null || loading || cachedAd != null
                || PremiumManager.getInstance().isPremium()) {
            return;
        }
        loading = true;
        InterstitialAd.load(appContext, AD_UNIT_ID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        loading = false;
                        // The user may have become premium while the ad was loading.
                        if (!PremiumManager.getInstance().isPremium()) {
                            cachedAd = interstitialAd;
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                        Log.w(TAG, "Interstitial failed to load: " + loadAdError.getMessage());
                    }
                });
    }

    private static void runCallback(Runnable callback) {
        if (callback != null) callback.run();
    }
}
