package com.syvinia.moonvpnpro.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts one banner ad into a screen's banner container and forwards the screen's lifecycle to it.
 * Premium users get no banner and the container is hidden.
 */
public class BannerAdManager {
    private static final String AD_UNIT_ID = "BANNER_AD_UNIT_ID_PLACEHOLDER";

    private AdView adView;

    public void loadBannerAd(Activity activity, ViewGroup container) {
        if (PremiumManager.getInstance().isPremium()) {
            container.setVisibility(View.GONE);
            return;
        }
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void resume() {
        if (adView != null) adView.resume();
    }

    public void pause() {
        if (adView != null) adView.pause();
    }

    /**
     * Destroys the banner and takes it out of its container.
     */
    public void destroy() {
        if (adView == null) return;
        adView.destroy();
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
