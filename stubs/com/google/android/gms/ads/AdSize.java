// Stand-in for the Google Mobile Ads SDK's ad size: only the standard banner.
package com.google.android.gms.ads;

/**
 * A banner size in density-independent pixels.
 */
public final class AdSize {

    /** The standard 320x50 dp banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
