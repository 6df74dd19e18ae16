package app.core;

/**
 * What ConfigProvider hands out as the billing callbacks; the app's one is BillingManager2.
 */
public interface BillingCallbacks {
}
