// Stand-in for the Google Mobile Ads SDK's initialisation listener.
package com.google.android.gms.ads.initialization;

/**
 * Called on the main thread when MobileAds.initialize has finished.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
