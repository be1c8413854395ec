// Stand-in for the RevenueCat billing SDK's store transaction. Without a store no purchase
// completes, so none is ever created.
package com.revenuecat.purchases.models;

/**
 * The store's record of a completed purchase.
 */
public final class StoreTransaction {

    private StoreTransaction() {
    }
}
