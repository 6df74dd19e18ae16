/*
 * Wraps a Play Billing client so the app can connect to the billing service, look up product
 * details and react to purchase updates, passing outcomes to a PurchaseListener when one is set.
 * The two-argument constructor builds the client with this manager as its purchase listener and
 * starts connecting at once. startConnection either reports a setup result through onSetupFinished
 * straight away or binds the billing service and hands this manager to a ServiceConnector.
 * onSetupFinished sets isConnected, which queryProductDetails checks before it sends a request.
 * onPurchasesUpdated reports each purchase and starts acknowledgement of purchased items that are
 * not yet acknowledged.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzfe;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.internal.play_billing.zzu;
import com.valtavo.peervpn.proto.app.charge.proto.XNetProductPB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BillingManager {
    /**
     * Receives setup and purchase results; every call on it in this class sits behind a null
     * check, so it may stay null.
     */
    public PurchaseListener listener;
    public PlayBillingClient billingClient;
    public final Object extras;
    /**
     * Assigned in this class only to clear it, after a purchased item has been reported.
     */
    public String pendingToken;
    public Object context;
    /**
     * Written only by onSetupFinished: true for response code 0, false for any other code;
     * queryProductDetails sends nothing while it is false.
     */
    public boolean isConnected;

    /**
     * Stores an UpdateParams with oldPurchaseOptional set as the extras and leaves billingClient,
     * listener and context unset, so no connection starts from this constructor.
     */
    public BillingManager() {
        UpdateParams updateParams = new UpdateParams();
        updateParams.oldPurchaseOptional = true;
        this.extras = updateParams;
    }

    /**
     * Validates the builder, creates the client with this manager as the purchase listener, then
     * connects; startConnection reports most outcomes synchronously, so onSetupFinished can run
     * before this constructor returns.
     */
    public BillingManager(Context context, PurchaseListener listener) {
        this.extras = new HashMap<>();
        this.context = context;
        this.listener = listener;
        BillingBuilder builder = new BillingBuilder(context);
        builder.listener = this;
        builder.pendingPurchases = new PendingPurchases();
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.pendingPurchases == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        this.billingClient = builder.listener != null
                ? new PlayBillingClient(context, builder.listener)
                : new PlayBillingClient(context);
        this.startConnection();
    }

    /**
     * Response code 0 marks the manager connected; any other code marks it not connected and
     * passes the debug message to the listener.
     */
    public final void onSetupFinished(BillingStatus result) {
        int responseCode = result.responseCode;
        PurchaseListener listener = this.listener;
        if (responseCode == 0) {
            this.isConnected = true;
            if (listener != null) {
                listener.onInitFinished("Billing service connected", true);
            }
        } else {
            this.isConnected = false;
            String message = "Billing setup failed: " + result.debugMessage;
            if (listener != null) {
                listener.onInitFinished(message, false);
            }
        }
    }

    /**
     * Code 0 with a list handles each purchase; code 1 is reported as a cancellation; any other
     * code, and also code 0 with a null list, is reported as "Purchase failed:" plus the debug
     * message.
     */
    public final void onPurchasesUpdated(BillingStatus result, List purchases) {
        int responseCode = result.responseCode;
        PurchaseListener listener = this.listener;
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                purchase.getClass();
                // Product ids come from the productIds array when present, otherwise from the
                // single productId field; only the first one is reported, so get(0) needs at least
                // one id.
                ArrayList productIds = new ArrayList<>();
                JSONObject json = purchase.c;
                if (json.has("productIds")) {
                    JSONArray array = json.optJSONArray("productIds");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            productIds.add(array.optString(i));
                        }
                    }
                } else if (json.has("productId")) {
                    productIds.add(json.optString("productId"));
                }
                String productId = (String) productIds.get(0);
                // A raw purchase state of 4 means pending (2), anything else purchased (1).
                if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
                    // A missing acknowledged flag defaults to true, so only purchases whose JSON
                    // explicitly says false are acknowledged.
                    if (!json.optBoolean("acknowledged", true)) {
                        AcknowledgeParamsBuilder paramsBuilder = new AcknowledgeParamsBuilder();
                        JSONObject purchaseJson = purchase.c;
                        // The token is read from the token field, falling back to purchaseToken
                        // when token is absent.
                        String token = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                        paramsBuilder.purchaseToken = token;
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        ConfigProvider params = new ConfigProvider((Object) null);
                        params.value = token;
                        PlayBillingClient client = this.billingClient;
                        ConfigProvider callback = new ConfigProvider(this, 22);
                        // The acknowledgement is sent only when the client is ready, the token is
                        // non-empty and pendingPurchasesEnabled is set; in the other cases the
                        // failure is only logged and the callback is not called.
                        if (!client.isReady()) {
                            client.logger.logEvent(LogEventFactory.createEvent(2, 3, BillingResults.SERVICE_DISCONNECTED));
                        } else if (TextUtils.isEmpty((String) params.value)) {
                            zzb.zzj("BillingClient", "Please provide a valid purchase token.");
                            client.logger.logEvent(LogEventFactory.createEvent(26, 3, BillingResults.DEVELOPER_ERROR));
                        } else if (!client.pendingPurchasesEnabled) {
                            client.logger.logEvent(LogEventFactory.createEvent(27, 3, BillingResults.FEATURE_NOT_SUPPORTED));
                        } else if (client.submitTask(new DirectBuyTask(client, params, callback, 1), 30000L,
                                new TimeoutCallback(client, callback, 12), client.getBackgroundExecutor()) == null) {
                            BillingStatus status = client.connectionState != 0 && client.connectionState != 3
                                    ? BillingResults.BILLING_UNAVAILABLE
                                    : BillingResults.SERVICE_DISCONNECTED;
                            client.logger.logEvent(LogEventFactory.createEvent(25, 3, status));
                        }
                    }
                    // Success reaches the listener without waiting for the acknowledgement, whose
                    // result goes to the ConfigProvider callback instead.
                    if (listener != null) {
                        JSONObject purchaseJson = purchase.c;
                        String token = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                        String originalJson = purchase.a;
                        String signature = purchase.b;
                        listener.sendPurchaseResult(true, productId, token, originalJson, signature, null);
                    }
                    this.pendingToken = null;
                    continue;
                }
                // A raw purchaseState of 4 lands here and is reported as a failure with the
                // message "Purchase pending" and no token.
                if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 2 && listener != null) {
                    listener.sendPurchaseResult(false, productId, null, null, null, "Purchase pending");
                }
            }
        } else if (responseCode == 1) {
            if (listener != null) {
                listener.sendPurchaseResult(false, null, null, null, null, "Purchase cancelled");
            }
        } else if (listener != null) {
            String message = "Purchase failed: " + result.debugMessage;
            listener.sendPurchaseResult(false, null, null, null, null, message);
        }
    }

    /**
     * Needs isConnected; while it is false, this only starts a connection and drops the request,
     * so the caller has to call again after setup succeeds.
     */
    public final void queryProductDetails(List products) {
        if (!this.isConnected) {
            this.startConnection();
            return;
        }
        ArrayList productParams = new ArrayList<>();
        for (XNetProductPB product : (List<XNetProductPB>) products) {
            String productType;
            // A positive duration marks a subscription: duration 30 gives subs, duration 0 gives
            // inapp.
            if (product.duration > 0L) {
                productType = "subs";
            } else {
                productType = "inapp";
            }
            MultiTypeHolder productBuilder = new MultiTypeHolder((Object) null);
            productBuilder.first = product.product_id;
            productBuilder.extra = productType;
            if ("first_party".equals(productType)) {
                throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
            }
            if ((String) productBuilder.first == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            if ((String) productBuilder.extra == null) {
                throw new IllegalArgumentException("Product type must be provided.");
            }
            productParams.add(new ProductDetailParams(productBuilder));
        }
        ProductQuery query = new ProductQuery();
        // An empty input list arrives here with no params and throws.
        if (productParams.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        // The type play_pass_subs is left out of the check; a list that mixes subs and inapp
        // products collects two types and throws.
        HashSet productTypes = new HashSet<>();
        for (ProductDetailParams params : (ArrayList<ProductDetailParams>) productParams) {
            if (!"play_pass_subs".equals(params.productType)) {
                productTypes.add(params.productType);
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        query.products = zzu.zzj(productParams);
        ProductDetailsRequest request = new ProductDetailsRequest(query);
        PlayBillingClient client = this.billingClient;
        // Each failure branch below calls onCacheUpdated on this callback with an empty list, so a
        // refused request still produces a callback.
        NetworkCallbackHandler callback = new NetworkCallbackHandler(this, 26);
        if (!client.isReady()) {
            BillingLogger logger = client.logger;
            BillingStatus status = BillingResults.SERVICE_DISCONNECTED;
            logger.logEvent(LogEventFactory.createEvent(2, 7, status));
            callback.onCacheUpdated(status, new ArrayList<>());
        } else if (!client.productDetailsSupported) {
            zzb.zzj("BillingClient", "Querying product details is not supported.");
            BillingLogger logger = client.logger;
            BillingStatus status = BillingResults.ITEM_UNAVAILABLE;
            logger.logEvent(LogEventFactory.createEvent(20, 7, status));
            callback.onCacheUpdated(status, new ArrayList<>());
        } else if (client.submitTask(new DirectBuyTask(client, request, callback, 0), 30000L,
                new TimeoutCallback(client, callback, 11), client.getBackgroundExecutor()) == null) {
            BillingStatus status;
            if (client.connectionState != 0 && client.connectionState != 3) {
                status = BillingResults.BILLING_UNAVAILABLE;
            } else {
                status = BillingResults.SERVICE_DISCONNECTED;
            }
            client.logger.logEvent(LogEventFactory.createEvent(25, 7, status));
            callback.onCacheUpdated(status, new ArrayList<>());
        }
    }

    /**
     * In every case except a successful bind, this reports through onSetupFinished before
     * returning; after a successful bind it returns without reporting, and this manager has
     * already been handed to the ServiceConnector.
     */
    public final void startConnection() {
        PlayBillingClient client = this.billingClient;
        if (client.isReady()) {
            zzb.zzi("BillingClient", "Service connection is valid. No need to re-initialize.");
            BillingLogger logger = client.logger;
            zzfe detail = zzff.zzv();
            detail.zzj(6);
            logger.logEventDetail((zzff) detail.zzc());
            this.onSetupFinished(BillingResults.OK);
        } else {
            int state = client.connectionState;
            // errorCode stays 1 when the first resolved service has no ServiceInfo; 39, 40 and 41
            // mark a refused bind, a service from another package, and no resolved service.
            int errorCode = 1;
            // State 1 means a bind is under way and state 3 means the client was closed and cannot
            // be reused; both are reported as setup results without a new attempt.
            if (state == 1) {
                zzb.zzj("BillingClient", "Client is already in the process of connecting to billing service.");
                BillingLogger logger = client.logger;
                BillingStatus status = BillingResults.CONNECTING_IN_PROGRESS;
                logger.logEvent(LogEventFactory.createEvent(37, 6, status));
                this.onSetupFinished(status);
            } else if (client.connectionState == 3) {
                zzb.zzj("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                BillingLogger logger = client.logger;
                BillingStatus status = BillingResults.SERVICE_DISCONNECTED;
                logger.logEvent(LogEventFactory.createEvent(38, 6, status));
                this.onSetupFinished(status);
            } else {
                // The state moves to 1 before binding, so a second call during the bind takes the
                // in-progress branch above.
                client.connectionState = 1;
                MultiTypeHolder hub = client.hub;
                hub.getClass();
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
                UpdateReceiver receiver = (UpdateReceiver) hub.extra;
                Context hubContext = (Context) hub.first;
                // The registered flag keeps the update receiver from being registered twice across
                // repeated connection attempts.
                if (!receiver.registered) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    MultiTypeHolder receiverHub = receiver.hub;
                    // API 33 and later use the registerReceiver overload that takes a flags
                    // argument.
                    if (sdkInt >= 33) {
                        hubContext.registerReceiver((UpdateReceiver) receiverHub.extra, filter, 2);
                    } else {
                        hubContext.registerReceiver((UpdateReceiver) receiverHub.extra, filter);
                    }
                    receiver.registered = true;
                }
                zzb.zzi("BillingClient", "Starting in-app billing setup.");
                client.serviceConnection = new ServiceConnector(client, this);
                // The bind intent is limited to the com.android.vending package, and the first
                // resolved service must also come from that package and name a class before an
                // explicit component is bound.
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> services = client.context.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent bindIntent = new Intent(intent);
                            bindIntent.setComponent(component);
                            bindIntent.putExtra("playBillingLibraryVersion", client.playBillingLibraryVersion);
                            if (client.context.bindService(bindIntent, client.serviceConnection, 1)) {
                                zzb.zzi("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            zzb.zzj("BillingClient", "Connection to Billing service is blocked.");
                            errorCode = 39;
                        } else {
                            zzb.zzj("BillingClient", "The device doesn't have valid Play Store.");
                            errorCode = 40;
                        }
                    }
                } else {
                    errorCode = 41;
                }
                // Resetting the state to 0 lets a later startConnection try again; for example,
                // when no service resolves, errorCode 41 is logged and onSetupFinished receives
                // ERROR.
                client.connectionState = 0;
                zzb.zzi("BillingClient", "Billing service unavailable on device.");
                BillingLogger logger = client.logger;
                BillingStatus status = BillingResults.ERROR;
                logger.logEvent(LogEventFactory.createEvent(errorCode, 6, status));
                this.onSetupFinished(status);
            }
        }
    }
}
