// Stand-in for the RevenueCat billing SDK's offering.
package com.revenuecat.purchases;

import java.util.List;

/**
 * One offering: the packages shown together on a paywall.
 */
public class Offering {

    private final List<Package> availablePackages;

    Offering(List<Package> availablePackages) {
        this.availablePackages = availablePackages;
    }

    public List<Package> getAvailablePackages() {
        return availablePackages;
    }
}
