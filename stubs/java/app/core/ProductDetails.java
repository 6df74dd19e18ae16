package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's product details (not served), as the stand-in store lists a
 * product: a subscription has one offer, a one-time product one one-time offer.
 */
public final class ProductDetails {
    public final String productId;
    public final String productType;
    public final JSONObject json = new JSONObject();
    public final String skuDetailsToken;
    public final String serializedDocId = null;
    public final List<OfferDetails> subscriptionOfferDetails;
    private final OfferDetails oneTimeOffer;

    ProductDetails(ProductDetailParams product, String packageName) {
        this.productId = product.productId;
        this.productType = product.productType;
        this.skuDetailsToken = "standin-" + productId;
        OfferDetails offer = new OfferDetails("standin-offer-" + productId);
        boolean subscription = "subs".equals(productType);
        this.subscriptionOfferDetails = subscription ? Collections.singletonList(offer) : null;
        this.oneTimeOffer = subscription ? null : offer;
        try {
            json.put("productId", productId).put("type", productType).put("packageName", packageName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public OfferDetails oneTimeOffer() {
        return oneTimeOffer;
    }
}
