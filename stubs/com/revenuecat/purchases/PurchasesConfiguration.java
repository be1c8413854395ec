// Stand-in for the RevenueCat billing SDK's configuration.
package com.revenuecat.purchases;

import android.content.Context;

/**
 * What Purchases.configure needs, built with PurchasesConfiguration.Builder.
 */
public class PurchasesConfiguration {

    final Context context;

    private PurchasesConfiguration(Context context) {
        this.context = context;
    }

    /**
     * Builds a PurchasesConfiguration.
     */
    public static class Builder {

        private final Context context;

        /**
         * The API key identifies the app to the billing backend; there is none here, so it is
         * not kept.
         */
        public Builder(Context context, String apiKey) {
            this.context = context;
        }

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration(context);
        }
    }
}
