// Stand-in for the Google Mobile Ads SDK's ad request: the stand-in loads blank ads, so a request
// carries no targeting.
package com.google.android.gms.ads;

/**
 * One ad request, built with AdRequest.Builder.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an AdRequest.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
