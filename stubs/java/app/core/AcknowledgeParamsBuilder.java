package app.core;

/** Stand-in for Play Billing's acknowledge parameters builder (not served). */
public final class AcknowledgeParamsBuilder {
    public String purchaseToken;
}
