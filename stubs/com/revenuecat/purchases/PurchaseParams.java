// Stand-in for the RevenueCat billing SDK's purchase parameters.
package com.revenuecat.purchases;

import android.app.Activity;

/**
 * What to buy, built with PurchaseParams.Builder.
 */
public class PurchaseParams {

    final Package packageToPurchase;

    private PurchaseParams(Package packageToPurchase) {
        this.packageToPurchase = packageToPurchase;
    }

    /**
     * Builds PurchaseParams.
     */
    public static class Builder {

        private final Package packageToPurchase;

        /**
         * The activity would host the store's purchase sheet; there is no store here, so it is
         * not kept.
         */
        public Builder(Activity activity, Package packageToPurchase) {
            this.packageToPurchase = packageToPurchase;
        }

        public PurchaseParams build() {
            return new PurchaseParams(packageToPurchase);
        }
    }
}
