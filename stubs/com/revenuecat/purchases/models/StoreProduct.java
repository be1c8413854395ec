// Stand-in for the RevenueCat billing SDK's store product.
package com.revenuecat.purchases.models;

/**
 * A product as the store lists it: its identifier and price.
 */
public class StoreProduct {

    private final String id;
    private final Price price;

    public StoreProduct(String id, Price price) {
        this.id = id;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public Price getPrice() {
        return price;
    }
}
