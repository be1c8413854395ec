// Stand-in for the RevenueCat billing SDK's customer info.
package com.revenuecat.purchases;

/**
 * What the billing client knows about the user: their entitlements.
 */
public class CustomerInfo {

    private final EntitlementInfos entitlements;

    CustomerInfo(EntitlementInfos entitlements) {
        this.entitlements = entitlements;
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }
}
