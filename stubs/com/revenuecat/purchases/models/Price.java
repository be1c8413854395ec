// Stand-in for the RevenueCat billing SDK's price.
package com.revenuecat.purchases.models;

/**
 * A product price, formatted for display (e.g. "$4.99").
 */
public class Price {

    private final String formatted;

    public Price(String formatted) {
        this.formatted = formatted;
    }

    public String getFormatted() {
        return formatted;
    }
}
