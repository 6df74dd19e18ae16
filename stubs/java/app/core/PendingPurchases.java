package app.core;

/** Stand-in for Play Billing's pending-purchases setting (not served): its presence enables them. */
public final class PendingPurchases {
}
