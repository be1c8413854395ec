// Stand-in for the RevenueCat billing SDK's error.
package com.revenuecat.purchases;

/**
 * Why a billing call failed.
 */
public class PurchasesError {

    private final String message;

    PurchasesError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PurchasesError: " + message;
    }
}
