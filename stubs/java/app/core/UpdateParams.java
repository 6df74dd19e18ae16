package app.core;

/** Stand-in for Play Billing's subscription update parameters builder (not served). */
public final class UpdateParams {
    /** True when a purchase needs no old purchase to replace. */
    public boolean oldPurchaseOptional;
}
