package app.core;

/**
 * The listener a BillingManager reports setup and purchase results to; the phone's is
 * BillingManager2, the TV's GooglePayServiceImpl.
 */
public interface PurchaseListener {
    void onInitFinished(String message, boolean success);

    void sendPurchaseResult(boolean success, String productId, String purchaseToken, String purchaseData,
                            String signature, String errorMsg);
}
