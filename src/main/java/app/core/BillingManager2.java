/*
 * Connects the signed-in user and a server-supplied product list to a Play-billing purchase flow,
 * and reports outcomes as broadcasts. fetchProductList asks the server for products over RPC, and
 * a ConfigProvider callback handles the reply. onInitFinished then passes the cached list's
 * product_list to the session's queryProductDetails, or broadcasts an init error. launchPurchase
 * looks up the session's cached ProductDetails, validates them, packs them into a Bundle, waits up
 * to five seconds for the buy task and opens ProxyBillingActivity with the returned PendingIntent.
 * sendPurchaseResult broadcasts failures and sends successful purchase data with its signature to
 * the server for verification.
 */
package app.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzm;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;
import com.valtavo.peervpn.proto.app.charge.proto.GetXNetProductListRequest;
import com.valtavo.peervpn.proto.app.charge.proto.GetXNetProductListResponse;
import com.valtavo.peervpn.proto.app.charge.proto.VerifyAppleOrderRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public final class BillingManager2 implements BillingCallbacks, PurchaseListener {
    public static final int RESULT_OK = 0;
    public static int state;
    /**
     * Cleared by onInitFinished whether initialisation succeeded or failed.
     */
    public boolean initializing = false;
    /**
     * Cached server product list: androidPayload supplies the purchase account id, and
     * product_list is what onInitFinished passes on for detail lookup; while it is null,
     * launchPurchase falls through to the "not initialized" broadcast.
     */
    public GetXNetProductListResponse productList;
    /**
     * Live billing session; launchPurchase reads its connection flag, listener, per-product
     * details map and billing client, and onInitFinished asks it to query product details.
     */
    public BillingManager session;

    /**
     * True only when the "vpnconfig" section has a "paywithurl" entry that parses to a non-zero
     * integer; for example "1" gives true, "0" gives false, and a missing section, a missing key
     * or text like "abc" all give false.
     */
    public static boolean isPayWithUrl() {
        Map cfg = (Map) ConfigStore.getInstance().sections.get("vpnconfig");
        long payWithUrl;
        if (cfg != null) {
            try {
                // A missing key yields a null string, which parseInt rejects, so it lands in the
                // catch as 0 just like malformed text.
                payWithUrl = Integer.parseInt((String) cfg.get("paywithurl"));
            } catch (Exception e) {
                payWithUrl = 0;
            }
        } else {
            payWithUrl = 0;
        }
        return payWithUrl != 0L;
    }

    /**
     * Starts the store purchase screen for one product id. It returns quietly when no user is
     * signed in or purchases go through a URL. Connection, lookup and launch failures go to the
     * session listener as sendPurchaseResult(false, ...), and inconsistent purchase parameters
     * throw IllegalArgumentException.
     */
    public final void launchPurchase(Activity activity, String productId) {
        ProductParamsList receipt;
        BillingStatus result;
        UserSession user = AppSession.getInstance().user;
        if (user == null) {
            return;
        }
        // In URL-payment mode the Play flow is skipped with no broadcast and no listener call.
        if (isPayWithUrl()) {
            return;
        }
        if (this.session != null && this.productList != null) {
            // The server-supplied payload is preferred; the user's login id is used only when it
            // is null or empty.
            String accountId = this.productList.androidPayload;
            if (TextUtils.isEmpty(accountId)) {
                accountId = user.getLoginId();
            }
            BillingManager billingManager = this.session;
            boolean connected = billingManager.isConnected;
            PurchaseListener listener = billingManager.listener;
            // Checked before any lookup, so a disconnected session reports this error even for an
            // unknown product id.
            if (!connected) {
                if (listener != null) {
                    listener.sendPurchaseResult(false, productId, null, null, null, "Billing service not connected");
                }
                return;
            }
            // Product ids map to ProductDetails in the session's extras map; an id with no entry
            // is reported as "Product not found".
            ProductDetails productDetails = (ProductDetails) ((Map) billingManager.extras).get(productId);
            if (productDetails == null) {
                if (listener != null) {
                    listener.sendPurchaseResult(false, productId, null, null, null, "Product not found");
                }
                return;
            }
            // Stores the account id on the session before the flow starts.
            billingManager.pendingToken = accountId;
            String productType = productDetails.productType;
            // Subscriptions need at least one offer; the first offer in the list is used, so for
            // offers [base, trial] the base offer's token is sent.
            if (productType.equals("subs")) {
                List offers = productDetails.subscriptionOfferDetails;
                if (offers == null || offers.isEmpty()) {
                    if (listener != null) {
                        listener.sendPurchaseResult(false, productId, null, null, null, "No subscription offers available");
                    }
                    return;
                }
                String offerToken = ((OfferDetails) offers.get(0)).offerToken;
                MultiTypeHolder builder = new MultiTypeHolder((Object) null);
                builder.first = productDetails;
                if (productDetails.oneTimeOffer() != null) {
                    builder.extra = productDetails.oneTimeOffer().offerToken;
                }
                // For subscriptions, builder.extra ends up holding the first subscription offer's
                // token, replacing any one-time offer token set just above.
                builder.extra = offerToken;
                zzm.zzc((ProductDetails) builder.first, "ProductDetails is required for constructing ProductDetailsParams.");
                zzm.zzc((String) builder.extra, "offerToken is required for constructing ProductDetailsParams.");
                receipt = ImmutableListFactory.of(new ProductDetailsParams(builder));
            } else {
                // For other product types, the offer token comes only from oneTimeOffer().
                MultiTypeHolder paramsBuilder = new MultiTypeHolder((Object) null);
                paramsBuilder.first = productDetails;
                if (productDetails.oneTimeOffer() != null) {
                    paramsBuilder.extra = productDetails.oneTimeOffer().offerToken;
                }
                zzm.zzc((ProductDetails) paramsBuilder.first, "ProductDetails is required for constructing ProductDetailsParams.");
                zzm.zzc((String) paramsBuilder.extra, "offerToken is required for constructing ProductDetailsParams.");
                receipt = ImmutableListFactory.of(new ProductDetailsParams(paramsBuilder));
            }
            // A fresh BillingManager serves as the holder for flow parameters and stays separate
            // from the session; apart from context, its fields are read below with whatever values
            // the constructor gives them.
            BillingManager flowBuilder = new BillingManager();
            // the product params take the context slot, which this holder does not otherwise use
            flowBuilder.context = new ArrayList<>(receipt);
            // the list of SKUs shares its slot with the listener in this class
            ArrayList skus = (ArrayList) flowBuilder.listener;
            boolean hasSkus = skus != null && !skus.isEmpty();
            List paramsList = (List) flowBuilder.context;
            boolean hasParams = paramsList != null && !paramsList.isEmpty();
            // At least one of the two lists must be non-empty, otherwise the final else throws
            // "Details of the products must be provided."
            if (hasSkus || hasParams) {
                if (hasSkus && hasParams) {
                    throw new IllegalArgumentException("Set SkuDetails or ProductDetailsParams, not both.");
                }
                // Every entry must be non-null, and each entry after the first must share the
                // first one's product type unless it is play_pass_subs; for example [subs, inapp]
                // throws while [subs, play_pass_subs] passes.
                if (!hasSkus) {
                    ProductDetailsParams firstParams = (ProductDetailsParams) ((List) flowBuilder.context).get(0);
                    int index = 0;
                    while (index < ((List) flowBuilder.context).size()) {
                        ProductDetailsParams params = (ProductDetailsParams) ((List) flowBuilder.context).get(index);
                        if (params == null) {
                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                        }
                        if (index != 0) {
                            ProductDetails details = params.productDetails;
                            if (!details.productType.equals(firstParams.productDetails.productType) && !details.productType.equals("play_pass_subs")) {
                                throw new IllegalArgumentException("All products should have same ProductType.");
                            }
                        }
                        index++;
                    }
                    // optString returns an empty string when packageName is absent, so two
                    // products that both lack it compare as equal; the comparison is skipped
                    // whenever the first or the current product is play_pass_subs.
                    String packageName = firstParams.productDetails.json.optString("packageName");
                    for (ProductDetailsParams params : (List<ProductDetailsParams>) flowBuilder.context) {
                        if (!firstParams.productDetails.productType.equals("play_pass_subs") && !params.productDetails.productType.equals("play_pass_subs")) {
                            String otherPackageName = params.productDetails.json.optString("packageName");
                            if (!packageName.equals(otherPackageName)) {
                                throw new IllegalArgumentException("All products must have the same package name.");
                            }
                        }
                    }
                } else if (skus.contains(null)) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                } else if (skus.size() > 1) {
                    ErrorThrower.raise(skus.get(0));
                    throw null;
                }
                BuyParams buyParams = new BuyParams();
                if (hasSkus) {
                    ErrorThrower.raise(skus.get(0));
                    throw null;
                }
                // True exactly when product params exist and the first product's json has a
                // non-empty packageName; further down it only counts toward hasExtraParams.
                buyParams.isSubscription = hasParams && !((ProductDetailsParams) ((List) flowBuilder.context).get(0)).productDetails.json.optString("packageName").isEmpty();
                // Account and profile ids come from the holder's pendingToken and billingClient
                // fields.
                buyParams.accountId = flowBuilder.pendingToken;
                buyParams.profileId = (String) (Object) flowBuilder.billingClient;
                // The holder's extras are read as UpdateParams; oldPurchaseOptional decides
                // whether the flow continues when no old purchase data is present.
                UpdateParams updateParams = (UpdateParams) flowBuilder.extras;
                boolean hasOldPurchase;
                // TextUtils.isEmpty(null) is true, so both hasOldPurchase and hasExternalId come
                // out false, and the flow continues only when oldPurchaseOptional is set;
                // otherwise the final else throws.
                if (!TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)) {
                    hasOldPurchase = true;
                } else {
                    hasOldPurchase = false;
                }
                boolean hasExternalId = !TextUtils.isEmpty(null);
                if (hasOldPurchase && hasExternalId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                } else if (updateParams.oldPurchaseOptional || hasOldPurchase || hasExternalId) {
                    // The replacement parameters are all zero or null, so they add no keys to the
                    // bundle and do not count toward hasExtraParams.
                    ProrationParams prorationParams = new ProrationParams(0);
                    prorationParams.oldPurchaseToken = null;
                    prorationParams.prorationMode = 0;
                    prorationParams.replacementMode = 0;
                    prorationParams.oldExternalTransactionId = null;
                    buyParams.proration = prorationParams;
                    // A null SKU list becomes an empty copy, so later size checks work on a real
                    // list.
                    buyParams.skus = skus != null ? new ArrayList<>(skus) : new ArrayList<>();
                    buyParams.isOfferPersonalized = flowBuilder.isConnected;
                    List list = (List) flowBuilder.context;
                    buyParams.productParams = list != null ? zzu.zzj(list) : zzu.zzk();
                    PlayBillingClient client = billingManager.billingClient;
                    // Each branch inside this block either assigns result and leaves through break
                    // or the end of the block, or reaches SUCCESS; afterwards, result's code alone
                    // decides whether the listener hears about a failure.
                    launch:
                    {
                        // A client that is not ready gives ERROR without submitting any task.
                        if (!client.isReady()) {
                            result = BillingResults.ERROR;
                            client.logger.logEvent(LogEventFactory.createEvent(2, 2, result));
                            client.reportResult(result);
                        } else {
                            ArrayList skuList = new ArrayList<>();
                            skuList.addAll(buyParams.skus);
                            List productParams = buyParams.productParams;
                            ErrorThrower.raise(zzz.zza(skuList, null));
                            ProductDetailsParams launchParams = (ProductDetailsParams) zzz.zza(productParams, null);
                            ProductDetails launchDetails = launchParams.productDetails;
                            String launchProductId = launchDetails.productId;
                            String launchProductType = launchDetails.productType;
                            // A subscription product needs client support for subscriptions; other
                            // product types skip this check.
                            if (launchProductType.equals("subs") && !client.supportsSubscriptions) {
                                zzb.zzj("BillingClient", "Current client doesn't support subscriptions.");
                                result = BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED;
                                client.logger.logEvent(LogEventFactory.createEvent(9, 2, result));
                                client.reportResult(result);
                            } else {
                                ProrationParams proration = buyParams.proration;
                                boolean hasExtraParams;
                                // Any account id, profile id, non-zero proration value,
                                // isSubscription or isOfferPersonalized counts as an extra
                                // parameter; for example a non-null accountId alone makes this
                                // true, and the purchase then requires supportsBundles.
                                if (buyParams.accountId == null && buyParams.profileId == null && proration.oldExternalTransactionId == null && proration.prorationMode == 0 && proration.replacementMode == 0
                                        && !buyParams.isSubscription && !buyParams.isOfferPersonalized) {
                                    hasExtraParams = false;
                                } else {
                                    hasExtraParams = true;
                                }
                                if (hasExtraParams && !client.supportsBundles) {
                                    zzb.zzj("BillingClient", "Current client doesn't support extra params for buy intent.");
                                    result = BillingResults.EXTRA_PARAMS_NOT_SUPPORTED;
                                    client.logger.logEvent(LogEventFactory.createEvent(18, 2, result));
                                    client.reportResult(result);
                                } else if (skuList.size() > 1 && !client.supportsMultiItem) {
                                    zzb.zzj("BillingClient", "Current client doesn't support multi-item purchases.");
                                    result = BillingResults.MULTI_ITEM_NOT_SUPPORTED;
                                    client.logger.logEvent(LogEventFactory.createEvent(19, 2, result));
                                    client.reportResult(result);
                                } else if (!productParams.isEmpty() && !client.productDetailsSupported) {
                                    zzb.zzj("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                    result = BillingResults.PRODUCT_DETAILS_NOT_SUPPORTED;
                                    client.logger.logEvent(LogEventFactory.createEvent(20, 2, result));
                                    client.reportResult(result);
                                } else {
                                    boolean supportsBundles = client.supportsBundles;
                                    Handler handler = client.handler;
                                    Future future;
                                    // With bundle support, the full Bundle goes to a ProxyBuyTask;
                                    // without it, a DirectBuyTask receives only the product id and
                                    // type.
                                    if (supportsBundles) {
                                        boolean pendingPurchases = client.supportsPendingPurchases;
                                        boolean alternativeBilling = client.supportsAlternativeBilling;
                                        Bundle bundle = new Bundle();
                                        String libraryVersion = client.playBillingLibraryVersion;
                                        bundle.putString("playBillingLibraryVersion", libraryVersion);
                                        ProrationParams bundleProration = buyParams.proration;
                                        // replacementMode takes precedence over prorationMode, and
                                        // when both are 0 no "prorationMode" key is written.
                                        int replacementMode = bundleProration.replacementMode;
                                        if (replacementMode != 0) {
                                            bundle.putInt("prorationMode", replacementMode);
                                        } else {
                                            int prorationMode = bundleProration.prorationMode;
                                            if (prorationMode != 0) {
                                                bundle.putInt("prorationMode", prorationMode);
                                            }
                                        }
                                        if (!TextUtils.isEmpty(buyParams.accountId)) {
                                            String buyAccountId = buyParams.accountId;
                                            bundle.putString("accountId", buyAccountId);
                                        }
                                        if (!TextUtils.isEmpty(buyParams.profileId)) {
                                            String profileId = buyParams.profileId;
                                            bundle.putString("obfuscatedProfileId", profileId);
                                        }
                                        if (buyParams.isOfferPersonalized) {
                                            bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                        }
                                        if (!TextUtils.isEmpty((String) buyParams.proration.oldPurchaseToken)) {
                                            String oldPurchaseToken = (String) buyParams.proration.oldPurchaseToken;
                                            bundle.putString("oldSkuPurchaseToken", oldPurchaseToken);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty((String) buyParams.proration.oldExternalTransactionId)) {
                                            String externalTransactionId = (String) buyParams.proration.oldExternalTransactionId;
                                            bundle.putString("originalExternalTransactionId", externalTransactionId);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("paymentsPurchaseParams", null);
                                        }
                                        if (pendingPurchases) {
                                            bundle.putBoolean("enablePendingPurchases", true);
                                        }
                                        if (alternativeBilling) {
                                            bundle.putBoolean("enableAlternativeBilling", true);
                                        }
                                        // The bundle is filled from either the SKU list or the
                                        // product params, never both; the earlier checks already
                                        // ruled out having both lists.
                                        if (!skuList.isEmpty()) {
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            new ArrayList<>();
                                            new ArrayList<>();
                                            new ArrayList<>();
                                            new ArrayList<>();
                                            for (Object sku : skuList) {
                                                ErrorThrower.raise(sku);
                                                throw null;
                                            }
                                            if (!skuDetailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (skuList.size() > 1) {
                                                ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                                                ArrayList<String> additionalSkuTypes = new ArrayList<>(skuList.size() - 1);
                                                if (1 < skuList.size()) {
                                                    ErrorThrower.raise(skuList.get(1));
                                                    throw null;
                                                }
                                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        } else {
                                            // Each param adds its offer token; detail tokens and
                                            // doc ids are added only when non-empty, and entries
                                            // after the first also become additional SKUs. For
                                            // params [A subs, B subs] this gives offer tokens [tA,
                                            // tB], additionalSkus [B] and additionalSkuTypes
                                            // [subs].
                                            ArrayList<String> additionalSkus = new ArrayList<>(productParams.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(productParams.size() - 1);
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            ArrayList<String> offerTokens = new ArrayList<>();
                                            ArrayList<String> serializedDocIds = new ArrayList<>();
                                            for (int i = 0; i < productParams.size(); i++) {
                                                ProductDetailsParams itemParams = (ProductDetailsParams) productParams.get(i);
                                                ProductDetails itemDetails = itemParams.productDetails;
                                                if (!itemDetails.skuDetailsToken.isEmpty()) {
                                                    skuDetailsTokens.add(itemDetails.skuDetailsToken);
                                                }
                                                offerTokens.add(itemParams.offerToken);
                                                String serializedDocId = itemDetails.serializedDocId;
                                                if (!TextUtils.isEmpty(serializedDocId)) {
                                                    serializedDocIds.add(serializedDocId);
                                                }
                                                if (i > 0) {
                                                    additionalSkus.add(((ProductDetailsParams) productParams.get(i)).productDetails.productId);
                                                    additionalSkuTypes.add(((ProductDetailsParams) productParams.get(i)).productDetails.productType);
                                                }
                                            }
                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                            if (!skuDetailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (!serializedDocIds.isEmpty()) {
                                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                            }
                                            if (!additionalSkus.isEmpty()) {
                                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        }
                                        // The params path always writes SKU_OFFER_ID_TOKEN_LIST,
                                        // so every ProductDetails purchase also needs
                                        // offer-id-token support.
                                        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.supportsOfferIdTokens) {
                                            result = BillingResults.OFFER_ID_TOKENS_NOT_SUPPORTED;
                                            client.logger.logEvent(LogEventFactory.createEvent(21, 2, result));
                                            client.reportResult(result);
                                            break launch;
                                        }
                                        ProductDetails packageDetails = launchParams.productDetails;
                                        boolean hasPackageName;
                                        // A non-empty package name is sent as skuPackageName and
                                        // can raise the API version chosen below.
                                        if (!TextUtils.isEmpty(packageDetails.json.optString("packageName"))) {
                                            bundle.putString("skuPackageName", packageDetails.json.optString("packageName"));
                                            hasPackageName = true;
                                        } else {
                                            hasPackageName = false;
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("accountName", null);
                                        }
                                        // A PROXY_PACKAGE extra on the launching activity's intent
                                        // is passed on with that package's version name, or
                                        // "package not found" when the package manager does not
                                        // know it.
                                        Intent intent = activity.getIntent();
                                        if (intent == null) {
                                            zzb.zzj("BillingClient", "Activity's intent is null.");
                                        } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                            String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
                                            bundle.putString("proxyPackage", stringExtra);
                                            try {
                                                bundle.putString("proxyPackageVersion", client.context.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                bundle.putString("proxyPackageVersion", "package not found");
                                            }
                                        }
                                        // The checks run in order: 17 when ProductDetails are
                                        // supported and present, else 15 when a package name was
                                        // sent and is supported, else 9 when pending purchases are
                                        // supported, else 6.
                                        int apiVersion = 6;
                                        if (client.productDetailsSupported && !productParams.isEmpty()) {
                                            apiVersion = 17;
                                        } else if (client.supportsSkuPackageName && hasPackageName) {
                                            apiVersion = 15;
                                        } else if (client.supportsPendingPurchases) {
                                            apiVersion = 9;
                                        }
                                        // The same 5000 ms limit is given to submitTask and used
                                        // below for future.get.
                                        future = client.submitTask(new ProxyBuyTask(client, apiVersion, launchProductId, launchProductType, buyParams, bundle), 5000L, null, handler);
                                    } else {
                                        future = client.submitTask(new DirectBuyTask(client, launchProductId, launchProductType, 2), 5000L, null, handler);
                                    }
                                    try {
                                        // Waits at most five seconds; a timeout or cancellation
                                        // gives TIMEOUT, and any other exception gives ERROR.
                                        Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                        int responseCode = zzb.zzb(response, "BillingClient");
                                        String debugMessage = zzb.zzf(response, "BillingClient");
                                        // A non-zero response code becomes a result that carries
                                        // the code and debug message from the response bundle.
                                        if (responseCode != 0) {
                                            zzb.zzj("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                            BillingResultBuilder newBuilder = new BillingResultBuilder();
                                            newBuilder.responseCode = responseCode;
                                            newBuilder.debugMessage = debugMessage;
                                            result = newBuilder.build();
                                            client.logger.logEvent(LogEventFactory.createEvent(3, 2, result));
                                            client.reportResult(result);
                                            break launch;
                                        }
                                        // The PendingIntent from the response is handed to
                                        // ProxyBillingActivity, which the calling activity starts.
                                        Intent buyIntent = new Intent(activity, ProxyBillingActivity.class);
                                        buyIntent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                                        activity.startActivity(buyIntent);
                                    } catch (TimeoutException | CancellationException e) {
                                        zzb.zzk("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                        result = BillingResults.TIMEOUT;
                                        client.logger.logEvent(LogEventFactory.createEvent(4, 2, result));
                                        client.reportResult(result);
                                        break launch;
                                    } catch (Exception e) {
                                        zzb.zzk("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                        result = BillingResults.ERROR;
                                        client.logger.logEvent(LogEventFactory.createEvent(5, 2, result));
                                        client.reportResult(result);
                                        break launch;
                                    }
                                    // SUCCESS is reached only after startActivity returns without
                                    // an exception.
                                    result = BillingResults.SUCCESS;
                                }
                            }
                        }
                    }
                    // Only launch failures are reported here; a successful launch leaves the
                    // outcome to the later purchase callback.
                    if (result.responseCode != RESULT_OK && listener != null) {
                        listener.sendPurchaseResult(false, productId, null, null, null, "Failed to launch purchase: " + result.debugMessage);
                    }
                    return;
                } else {
                    throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                }
            } else {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
        }
        // Reached only when the session or the product list is still null.
        Intent intent = new Intent("ACTION_GOOPAY_ERRORMSG");
        intent.putExtra("message", "Payment service not initialized");
        AppUtils.sendBroadcast(intent);
    }

    /**
     * Sends a product-list request when nothing is cached or force is true, but a ConfigProvider
     * callback handles the reply, so the return value is whatever productList holds when this
     * method returns. Without a user, no request is made.
     */
    public final GetXNetProductListResponse fetchProductList(boolean force) {
        if (this.productList == null || force) {
            UserSession user = AppSession.getInstance().user;
            if (user != null) {
                GetXNetProductListRequest.Builder builder = new GetXNetProductListRequest.Builder();
                builder.uid = user.getUid();
                builder.device_type(1);
                try {
                    byte[] data = builder.build().toByteArray();
                    // Uses an 8000 ms timeout. Exceptions from building or sending the request are
                    // swallowed, so the caller still gets the cached value.
                    RpcClient.instance.call("charge.getChargeProductList", data, 8000, new ConfigProvider(this, 21));
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
        return this.productList;
    }

    /**
     * On failure, broadcasts the message as an init error. On success, it requests product details
     * only if a product list is already cached; otherwise nothing is queried.
     */
    public final void onInitFinished(String message, boolean success) {
        this.initializing = false;
        if (!success) {
            Intent intent = new Intent("ACTION_GOOPAY_INITERROR");
            intent.putExtra("message", message);
            AppUtils.sendBroadcast(intent);
        } else if (this.productList != null) {
            this.session.queryProductDetails(this.productList.product_list);
        }
    }

    /**
     * Any failure flag or missing token or purchase data becomes an ACTION_RPC_GOOPAY_RESULT
     * broadcast with ret_code -1 and errorMsg. A complete success is sent to the server for
     * verification with a 15000 ms timeout and handled by a VerifyCallback; with no signed-in user
     * it is dropped.
     */
    public final void sendPurchaseResult(boolean success, String productId, String purchaseToken, String purchaseData, String signature, String errorMsg) {
        if (!success || purchaseToken == null || purchaseData == null) {
            Intent intent = new Intent("ACTION_RPC_GOOPAY_RESULT");
            intent.putExtra("ret_code", -1);
            intent.putExtra("message", errorMsg);
            AppUtils.sendBroadcast(intent);
            return;
        }
        UserSession user = AppSession.getInstance().user;
        if (user != null) {
            try {
                String actualProductId = productId;
                // An empty product id is read from the purchase JSON's "productId"; unparsable
                // JSON leaves it empty and the request is still sent.
                if (TextUtils.isEmpty(actualProductId)) {
                    try {
                        actualProductId = new JSONObject(purchaseData).optString("productId", "");
                    } catch (Exception e) {
                    }
                }
                // The purchase data and signature are wrapped together as one JSON string, which
                // the request carries as its receipt.
                JSONObject payload = new JSONObject();
                payload.put("INAPP_PURCHASE_DATA", purchaseData);
                payload.put("INAPP_DATA_SIGNATURE", signature);
                VerifyAppleOrderRequest.Builder builder = new VerifyAppleOrderRequest.Builder();
                builder.uid(user.getUid());
                builder.receipt(payload.toString());
                builder.productId(actualProductId);
                RpcClient.instance.call("charge.verifyStoreOrder", builder.build().toByteArray(), 15000, new VerifyCallback(this, 24));
            } catch (Exception e) {
            }
        }
    }
}
