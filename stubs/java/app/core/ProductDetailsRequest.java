package app.core;

/** Stand-in for Play Billing's product details request (not served). */
public final class ProductDetailsRequest {
    public final ProductQuery query;

    public ProductDetailsRequest(ProductQuery query) {
        this.query = query;
    }
}
