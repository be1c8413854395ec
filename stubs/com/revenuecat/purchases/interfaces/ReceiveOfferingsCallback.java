// Stand-in for the RevenueCat billing SDK's offerings callback.
package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchasesError;

/**
 * Result of Purchases.getOfferings, delivered on the main thread.
 */
public interface ReceiveOfferingsCallback {
    void onReceived(Offerings offerings);

    void onError(PurchasesError error);
}
