package app.core;

/**
 * The listener a BillingManager reports setup and purchase results to; the app's one is
 * BillingManager2.
 */
public interface PurchaseListener {
}
