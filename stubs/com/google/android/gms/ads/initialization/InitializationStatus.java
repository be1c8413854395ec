// Stand-in for the Google Mobile Ads SDK's initialisation status: the stand-in has no mediation
// adapters, so the status carries nothing.
package com.google.android.gms.ads.initialization;

/**
 * Handed to OnInitializationCompleteListener once MobileAds.initialize has finished.
 */
public final class InitializationStatus {
}
