// Stand-in for the RevenueCat billing SDK's package (one purchasable product in an offering).
// The name clashes with java.lang.Package only by simple name, as in the SDK.
package com.revenuecat.purchases;

import com.revenuecat.purchases.models.StoreProduct;

/**
 * One purchasable entry of an offering.
 */
public class Package {

    private final StoreProduct product;

    Package(StoreProduct product) {
        this.product = product;
    }

    public StoreProduct getProduct() {
        return product;
    }
}
