// Stand-in for the RevenueCat billing SDK's offerings.
package com.revenuecat.purchases;

import java.util.Map;

/**
 * All offerings of the catalogue, by identifier.
 */
public class Offerings {

    private final Map<String, Offering> all;

    Offerings(Map<String, Offering> all) {
        this.all = all;
    }

    /**
     * Returns the offering with this identifier, or null.
     */
    public Offering get(String identifier) {
        return all.get(identifier);
    }

    @Override
    public String toString() {
        return all.keySet().toString();
    }
}
