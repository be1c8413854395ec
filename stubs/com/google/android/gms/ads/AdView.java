// Stand-in for the Google Mobile Ads SDK's banner view: a blank view of the banner's size that
// loads nothing from the network and shows no content.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * A banner slot. It takes the size of its AdSize (clipped by its parent) and draws nothing.
 */
public class AdView extends View {

    private static final String TAG = "AdView";

    private AdSize adSize;
    private String adUnitId;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Checks the request the way the SDK does; the blank banner itself needs nothing fetched.
     */
    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException(
                    "The ad size and ad unit ID must be set before loadAd is called.");
        }
        if (destroyed) {
            Log.w(TAG, "loadAd called on a destroyed AdView; ignored");
            return;
        }
        Log.d(TAG, "Blank banner loaded for " + adUnitId);
    }

    public void resume() {
        // A blank banner has no refresh timer to restart.
    }

    public void pause() {
        // A blank banner has no refresh timer to stop.
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null ? 0 : Math.round(adSize.widthDp * density);
        int height = adSize == null ? 0 : Math.round(adSize.heightDp * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
