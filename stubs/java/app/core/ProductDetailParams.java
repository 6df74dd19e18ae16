package app.core;

/**
 * Stand-in for one product of a Play Billing product query (not served), from its builder: first
 * is the product id, extra the product type.
 */
public final class ProductDetailParams {
    public final String productId;
    public final String productType;

    public ProductDetailParams(MultiTypeHolder builder) {
        this.productId = (String) builder.first;
        this.productType = (String) builder.extra;
    }
}
