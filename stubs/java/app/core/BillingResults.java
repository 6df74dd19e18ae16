package app.core;

/** Stand-in for Play Billing's fixed results (not served), with Play's response codes. */
public final class BillingResults {
    public static final BillingStatus OK = of(0, "");
    public static final BillingStatus SUCCESS = OK;
    public static final BillingStatus USER_CANCELED = of(1, "User cancelled.");
    public static final BillingStatus TIMEOUT = of(-3, "Timeout communicating with service.");
    public static final BillingStatus SERVICE_DISCONNECTED = of(-1, "Service not connected.");
    public static final BillingStatus BILLING_UNAVAILABLE = of(3, "Billing service unavailable on device.");
    public static final BillingStatus ITEM_UNAVAILABLE = of(4, "Item is unavailable.");
    public static final BillingStatus DEVELOPER_ERROR = of(5, "Invalid purchase token.");
    public static final BillingStatus CONNECTING_IN_PROGRESS = of(5, "Client is already in the process of connecting to billing service.");
    public static final BillingStatus ERROR = of(6, "An internal error occurred.");
    public static final BillingStatus FEATURE_NOT_SUPPORTED = of(-2, "Feature not supported.");
    public static final BillingStatus SUBSCRIPTIONS_NOT_SUPPORTED = of(-2, "Client does not support subscriptions.");
    public static final BillingStatus EXTRA_PARAMS_NOT_SUPPORTED = of(-2, "Client does not support extra params.");
    public static final BillingStatus MULTI_ITEM_NOT_SUPPORTED = of(-2, "Client does not support multi-item purchases.");
    public static final BillingStatus PRODUCT_DETAILS_NOT_SUPPORTED = of(-2, "Client does not support ProductDetails.");
    public static final BillingStatus OFFER_ID_TOKENS_NOT_SUPPORTED = of(-2, "Client does not support offer id tokens.");

    private BillingResults() {
    }

    public static BillingStatus of(int responseCode, String debugMessage) {
        BillingResultBuilder builder = BillingStatus.newBuilder();
        builder.responseCode = responseCode;
        builder.debugMessage = debugMessage;
        return builder.build();
    }
}
