// Stand-in for the Google Mobile Ads SDK's load error.
package com.google.android.gms.ads;

/**
 * Why an ad failed to load.
 */
public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
