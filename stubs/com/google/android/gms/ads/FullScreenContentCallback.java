// Stand-in for the Google Mobile Ads SDK's full-screen ad callback.
package com.google.android.gms.ads;

/**
 * Events of a full-screen (interstitial or app-open) ad, delivered on the main thread. Override
 * the ones needed.
 */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
