package com.syvinia.moonvpnpro.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows an app-open ad when the app comes back to the foreground, that is when an activity starts
 * after all of them had stopped. Premium users get none. Used on the main thread only.
 */
public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenAdManager";
    private static final String AD_UNIT_ID = "APP_OPEN_AD_UNIT_ID_PLACEHOLDER";

    private final Application application;
    // A set rather than a count: activities started before registration are never added, so
    // their stop cannot make the app look backgrounded.
    private final Set<Activity> startedActivities = new HashSet<>();
    private boolean inBackground;
    private AppOpenAd appOpenAd;
    private boolean loading;

    public AppOpenAdManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void loadAd() {
        if (loading || appOpenAd != null || PremiumManager.getInstance().isPremium()) return;
        loading = true;
        AppOpenAd.load(application, AD_UNIT_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        loading = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                        Log.w(TAG, "App open ad failed to load: " + loadAdError.getMessage());
                    }
                });
    }

    private void showAdIfAvailable(Activity activity) {
        if (appOpenAd == null || PremiumManager.getInstance().isPremium()) {
            loadAd();
            return;
        }
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.w(TAG, "App open ad failed to show: " + adError.getMessage());
                loadAd();
            }
        });
        ad.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean returning = inBackground && startedActivities.isEmpty();
        startedActivities.add(activity);
        inBackground = false;
        if (returning) showAdIfAvailable(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A rotation stops and restarts the activity without the app leaving the foreground.
        if (startedActivities.remove(activity) && startedActivities.isEmpty()
                && !activity.isChangingConfigurations()) {
            inBackground = true;
        }
    }

    // The other lifecycle events play no part in telling foreground from background.
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
