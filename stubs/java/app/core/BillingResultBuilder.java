package app.core;

/** Stand-in for Play Billing's result builder (not served). */
public final class BillingResultBuilder {
    public int responseCode;
    public String debugMessage = "";

    public BillingStatus build() {
        BillingStatus status = new BillingStatus();
        status.responseCode = responseCode;
        status.debugMessage = debugMessage;
        return status;
    }
}
