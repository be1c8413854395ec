// Stand-in for the RevenueCat billing SDK's entitlement.
package com.revenuecat.purchases;

/**
 * One entitlement of the user and whether it is in force.
 */
public class EntitlementInfo {

    private final boolean active;

    EntitlementInfo(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
