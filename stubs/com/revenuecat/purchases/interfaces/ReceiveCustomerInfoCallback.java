// Stand-in for the RevenueCat billing SDK's customer info callback.
package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;

/**
 * Result of Purchases.getCustomerInfo and restorePurchases, delivered on the main thread.
 */
public interface ReceiveCustomerInfoCallback {
    void onReceived(CustomerInfo customerInfo);

    void onError(PurchasesError error);
}
