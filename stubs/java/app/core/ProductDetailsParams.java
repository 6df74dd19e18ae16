package app.core;

/**
 * Stand-in for the product of a Play Billing purchase (not served), from its builder: first is
 * the ProductDetails, extra the offer token.
 */
public final class ProductDetailsParams {
    public final ProductDetails productDetails;
    public final String offerToken;

    public ProductDetailsParams(MultiTypeHolder builder) {
        this.productDetails = (ProductDetails) builder.first;
        this.offerToken = (String) builder.extra;
    }
}
