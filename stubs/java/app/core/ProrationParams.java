package app.core;

/** Stand-in for Play Billing's subscription replacement parameters (not served). */
public final class ProrationParams {
    public Object oldPurchaseToken;
    public int prorationMode;
    public int replacementMode;
    public Object oldExternalTransactionId;

    public ProrationParams(int replacementMode) {
        this.replacementMode = replacementMode;
    }
}
