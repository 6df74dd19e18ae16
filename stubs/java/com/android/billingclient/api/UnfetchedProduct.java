package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's product the store could not list (the library is not served): its
 * id and why (status code). The stand-in store lists every product, so it makes none.
 */
public final class UnfetchedProduct {
    private final String productId;
    private final int statusCode;

    public UnfetchedProduct(String productId, int statusCode) {
        this.productId = productId;
        this.statusCode = statusCode;
    }

    public String getProductId() {
        return productId;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
