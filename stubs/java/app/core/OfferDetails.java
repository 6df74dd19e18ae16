package app.core;

/** Stand-in for Play Billing's offer details (not served): the token a purchase names. */
public final class OfferDetails {
    public final String offerToken;

    public OfferDetails(String offerToken) {
        this.offerToken = offerToken;
    }
}
