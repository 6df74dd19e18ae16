/*
 * Sells the app's charge products through one of two paths chosen by remote config: the store
 * billing flow through GooglePayServiceImpl, or a web checkout page opened in a browser. The
 * product list is fetched over RPC and cached in productListResponse. Product details are queried
 * once both the list and payService exist, by whichever of the two arrives last. Store purchases
 * come back through the listener callbacks and are sent to the server for verification. Outcomes
 * reach the screens as broadcasts rather than return values; the only value handed back is the
 * cached list.
 */
package com.valtavo.peervpn.biz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.UnfetchedProduct;
import com.draverix.android.log.MyLog;
import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.proto.app.charge.proto.CreateWebPaySessionRequest;
import com.valtavo.peervpn.proto.app.charge.proto.CreateWebPaySessionResponse;
import com.valtavo.peervpn.proto.app.charge.proto.GetXNetProductListRequest;
import com.valtavo.peervpn.proto.app.charge.proto.GetXNetProductListResponse;
import com.valtavo.peervpn.proto.app.charge.proto.VerifyAppleOrderRequest;
import com.valtavo.peervpn.proto.app.charge.proto.VerifyAppleOrderResponse;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.AppContextHolder;
import app.core.AppSession;
import app.core.AppUtils;
import app.core.ConfigStore;
import app.core.ProductDetails;
import app.core.RpcClient;
import app.core.UserSession;

import org.json.JSONObject;

/**
 * 充值服务实现类
 * 使用GooglePayServiceImpl处理支付功能
 */
public class ChargeServiceImpl implements IChargeService, GooglePayServiceImpl.GooglePayListener {
    private final static String TAG = ChargeServiceImpl.class.getSimpleName();
    private static final String WEB_PAY_PROVIDER = "stripe";
    private static final String WEB_PAY_CHANNEL_APK = "apk";
    private static final String WEB_PAY_RETURN_URL = "lionvpn://payment/success";
    private static final long BILLING_INIT_TIMEOUT_MS = 30000;

    /**
     * Cached product list; it is replaced only by a reply whose ret is 0 and whose product_list is
     * non-null, so a failed refresh keeps the previous list.
     */
    private GetXNetProductListResponse productListResponse = null;
    private GooglePayServiceImpl payService;
    /**
     * Blocks a second init thread while one is pending; it is cleared by onInitialized, by a
     * constructor exception, or by the timeout check.
     */
    private boolean isInitializing = false;

    /**
     * 获取产品列表（从服务器）
     */
    @Override
    public GetXNetProductListResponse getCashChargeResponse(boolean isRefresh) {
        // Returns whatever is cached when this line is reached; the refreshed list is stored by
        // the RPC callback and announced by ACTION_GET_PRODUCT_LIST. The result is null if nothing
        // has been stored yet.
        if (productListResponse == null || isRefresh) {
            getCashChargeProductListFromServer();
        }
        return productListResponse;
    }

    /**
     * 从服务器获取现金充值商品列表
     */
    private void getCashChargeProductListFromServer() {
        UserSession loginState = AppSession.getInstance().user;
        // With no user session nothing is sent, and no broadcast follows.
        if (loginState == null) {
            return;
        }

        GetXNetProductListRequest.Builder rechargeReq = new GetXNetProductListRequest.Builder();
        rechargeReq.uid(loginState.getUid());
        rechargeReq.device_type(1); // 1 for Android

        try {
            RpcClient.instance.call(
                    "charge.getChargeProductList",
                    rechargeReq.build().toByteArray(),
                    8000,
                    reply((ret, msg, result) -> {
                        if (ret == 0) {
                            try {
                                Wire wire = new Wire();
                                GetXNetProductListResponse response =
                                        wire.parseFrom(result, GetXNetProductListResponse.class);
                                // A ret of 0 with a null product list counts as failure, and the
                                // cache is left as it was.
                                if (response.ret != null && response.ret == 0 && response.product_list != null) {
                                    productListResponse = response;

                                    // 如果已初始化，立即查询商品详情
                                    if (payService != null) {
                                        // Covers the order where billing came up before the list
                                        // arrived; onInitialized covers the opposite order.
                                        payService.queryProductDetails(response.product_list);
                                    }
                                } else {
                                    MyLog.e(TAG, "charge.getChargeProductList failed ret="
                                            + (response.ret != null ? response.ret : -1));
                                }
                                // The broadcast carries the server's own code instead of the
                                // transport's 0, so 0 means the server accepted the request. A
                                // missing ret becomes -1 and a parse failure becomes ERROR_SERVER.
                                ret = response.ret != null ? response.ret : -1;
                            } catch (Exception parseEx) {
                                MyLog.e(TAG, "Failed to parse product list response");
                                ret = RpcCallBack.ERROR_SERVER;
                            }
                        } else {
                            MyLog.e(TAG, "charge.getChargeProductList failed ret=" + ret);
                        }
                        // The screens waiting for the list hear of the answer, with ret_code.
                        Intent intent = new Intent("ACTION_GET_PRODUCT_LIST");
                        intent.putExtra("ret_code", ret);
                        AppUtils.sendBroadcast(intent);
                    })
            );
        } catch (Exception e) {
            MyLog.e(TAG, "exception = " + e);
        }
    }

    /**
     * Check if Google Play Service is available and initialize payment service
     */
    @Override
    public void checkGooglePlayServiceOk() {
        // In web-payment mode the billing service is never built, so payService stays null.
        if (isWebPayment()) {
            return;
        }

        if (payService == null && !isInitializing) {
            isInitializing = true; // 设置初始化标志
            final long startTime = System.currentTimeMillis();

            // 异步初始化
            new Thread(() -> {
                try {
                    // Built off the main thread. Success or failure is reported later through
                    // onInitialized, which clears isInitializing.
                    payService = new GooglePayServiceImpl(AppContextHolder.context, ChargeServiceImpl.this);
                } catch (Exception e) {
                    MyLog.e(TAG, "Failed to initialize Google Pay service", e);
                    isInitializing = false;
                }
            }).start();

            // 设置超时保护
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // After 30000 ms, if no callback has cleared the flag, it is reset so that a later
                // call can start a new attempt while payService is still null.
                if (isInitializing && System.currentTimeMillis() - startTime > BILLING_INIT_TIMEOUT_MS) {
                    MyLog.w(TAG, "Billing initialization timeout");
                    isInitializing = false;
                }
            }, BILLING_INIT_TIMEOUT_MS);
        }
    }

    /**
     * Launch purchase flow for specified product
     *
     * @param _activity  The activity initiating the purchase
     * @param productId  The product to purchase
     */
    @Override
    public void buyProduct(Activity _activity, String productId) {
        UserSession loginState = AppSession.getInstance().user;
        if (loginState == null) {
            return;
        }

        // The web path is checked before payService, so web payment works even though billing was
        // never initialized.
        if (isWebPayment()) {
            MyLog.d(TAG, "Using web payment session, skipping Google Pay");
            createWebPaySession(_activity, loginState, productId);
            return;
        }

        // Both the billing service and the product list must be present; otherwise the screens get
        // an error broadcast and no purchase starts.
        if (payService == null || productListResponse == null) {
            MyLog.e(TAG, "Google Pay service not initialized or product list not loaded");
            // Notify error to the activity
            Intent intent = new Intent("ACTION_GOOPAY_ERRORMSG");
            intent.putExtra("message",
                    "Payment service not initialized");
            AppUtils.sendBroadcast(intent);
            return;
        }

        // Get developer payload from product list
        String devPayload = productListResponse.androidPayload;
        // The server-supplied payload is preferred; when it is null or empty, the login id is sent
        // instead.
        if (TextUtils.isEmpty(devPayload)) {
            devPayload = loginState.getLoginId(); // Fallback to login id
        }

        // Launch purchase flow through payment service
        payService.launchPurchaseFlow(_activity, productId, devPayload);
    }

    private void createWebPaySession(Activity activity, UserSession loginState, String productId) {
        if (activity == null || activity.isFinishing()) {
            MyLog.e(TAG, "Cannot create web pay session: activity unavailable");
            notifyPaymentError("Payment activity unavailable");
            return;
        }

        // A session needs a positive uid and a non-empty token; each failed precondition here
        // sends its own error message broadcast.
        if (loginState == null || loginState.getUid() <= 0 || TextUtils.isEmpty(loginState.getToken())) {
            MyLog.e(TAG, "Cannot create web pay session: user is not logged in");
            notifyPaymentError("Login required");
            return;
        }

        if (TextUtils.isEmpty(productId)) {
            MyLog.e(TAG, "Cannot create web pay session: product id is empty");
            notifyPaymentError("Product unavailable");
            return;
        }

        CreateWebPaySessionRequest.Builder request = new CreateWebPaySessionRequest.Builder();
        request.uid(loginState.getUid());
        request.product_id(productId);
        request.provider(WEB_PAY_PROVIDER);
        request.channel(WEB_PAY_CHANNEL_APK);
        request.return_url(WEB_PAY_RETURN_URL);

        // Only the language part is sent, such as "en" for an English locale; it is omitted when
        // empty.
        String locale = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(locale)) {
            request.locale(locale);
        }

        try {
            RpcClient.instance.call(
                    "charge.createWebPaySession",
                    request.build().toByteArray(),
                    10000,
                    reply((ret, msg, result) -> handleCreateWebPaySessionResponse(activity, productId, result))
            );
        } catch (Exception e) {
            MyLog.e(TAG, "createWebPaySession error", e);
            notifyPaymentError(e.getMessage());
        }
    }

    private void handleCreateWebPaySessionResponse(Activity activity, String productId, byte[] result) {
        try {
            Wire wire = new Wire();
            CreateWebPaySessionResponse response =
                    wire.parseFrom(result, CreateWebPaySessionResponse.class);
            // Only an https pay URL is opened; a success code with an http or empty URL is still
            // treated as rejected.
            if (response.ret != null && response.ret == 0 && isHttpsUrl(response.pay_url)) {
                MyLog.i(TAG, "createWebPaySession success product=" + productId
                        + ", order=" + response.order_id);
                openWebPaymentUrl(activity, response.pay_url);
                return;
            }

            MyLog.e(TAG, "createWebPaySession rejected ret=" + response.ret
                    + ", product=" + productId
                    + ", hasPayUrl=" + !TextUtils.isEmpty(response.pay_url));
            notifyPaymentError("Payment session rejected");
        } catch (Exception e) {
            MyLog.e(TAG, "createWebPaySession parse error", e);
            notifyPaymentError("Payment session parse error");
        }
    }

    private boolean isWebPayment() {
        // Any non-zero paywithurl value selects web payment, and 0 selects the store flow.
        return getWebPayMode() != 0;
    }

    /** The remote config's vpnconfig paywithurl; 0 (the store) when missing or unreadable. */
    private static int getWebPayMode() {
        Map<String, String> vpnConfig = ConfigStore.getInstance().sections.get("vpnconfig");
        try {
            // Example: "1" gives 1, which means web; " 0 " trims to 0, which means store. A
            // missing key makes trim throw, and "abc" fails to parse; both are caught and give 0.
            return vpnConfig == null ? 0 : Integer.parseInt(vpnConfig.get("paywithurl").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The RPC reply as the callbacks here take it: ret 0 with the reply, or the failure's code. */
    private interface Reply {
        void onReply(int ret, String msg, byte[] result);
    }

    /**
     * Adapts RpcCallBack to one callback. Success gives ret 0, a null msg and the data; failure
     * gives the code and msg with a null result, so callers must check ret before using result.
     */
    private static RpcCallBack reply(Reply reply) {
        return new RpcCallBack() {
            @Override
            public void onSuccess(byte[] data) {
                reply.onReply(0, null, data);
            }

            @Override
            public void onFail(int code, String msg) {
                reply.onReply(code, msg, null);
            }
        };
    }

    private boolean isHttpsUrl(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        Uri uri = Uri.parse(value);
        return "https".equalsIgnoreCase(uri.getScheme());
    }

    private void openWebPaymentUrl(Activity activity, String payUrl) {
        // The browser launch is posted to the main looper because the RPC reply may arrive on
        // another thread.
        new Handler(Looper.getMainLooper()).post(() -> showWebPaymentUrl(activity, payUrl));
    }

    private void showWebPaymentUrl(Activity activity, String payUrl) {
        // The activity may have closed while the session request was pending.
        if (activity.isFinishing()) {
            notifyPaymentError("Payment activity unavailable");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
        // Without this check, startActivity would throw when no app can view the URL.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            MyLog.e(TAG, "No browser can handle web payment URL");
            notifyPaymentError(activity.getString(R.string.payment_init_failed));
            return;
        }
        activity.startActivity(intent);
    }

    private void notifyPaymentError(String message) {
        Intent intent = new Intent("ACTION_GOOPAY_ERRORMSG");
        intent.putExtra("message", message);
        AppUtils.sendBroadcast(intent);
    }

    /**
     * Cleanup resources when service is destroyed
     */
    public void destroy() {
        if (payService != null) {
            payService.destroy();
            // Clearing the reference lets checkGooglePlayServiceOk build a new service later.
            payService = null;
        }
    }

    // GooglePayListener implementation
    @Override
    public void onInitialized(boolean success, String error) {
        isInitializing = false;

        if (!success) {
            MyLog.e(TAG, "Google Pay initialization failed: " + error);
            Intent intent = new Intent("ACTION_GOOPAY_INITERROR");
            intent.putExtra("message", error);
            AppUtils.sendBroadcast(intent);
        } else {
            MyLog.d(TAG, "Google Pay initialized successfully");

            // 如果已经有产品列表，立即查询商品详情
            if (productListResponse != null) {
                // Covers the order where the list arrived before billing finished initializing.
                payService.queryProductDetails(productListResponse.product_list);
            }
        }
    }

    @Override
    public void onProductDetailsLoaded(List<ProductDetails> productDetails) {
        // Logs only the count; the details themselves are not kept here.
        MyLog.d(TAG, "Product details loaded: " + productDetails.size());
    }

    @Override
    public void onUnfetchedProducts(List<UnfetchedProduct> unfetchedProducts) {
        if (unfetchedProducts != null && !unfetchedProducts.isEmpty()) {
            for (UnfetchedProduct unfetched : unfetchedProducts) {
                String productId = unfetched.getProductId();
                int statusCode = unfetched.getStatusCode();
                String reason = getUnfetchedReason(statusCode);
                MyLog.w(TAG, "Product unavailable: " + productId + ", reason: " + reason);

                if (unfetched.getStatusCode() == 4) { // NO_ELIGIBLE_OFFER
                }
            }
        }
    }

    @Override
    public void onPurchaseResult(boolean successed, String productId, String orderId,
                                 String packageName, String purchaseData, String signature, String errorMessage) {
        // Verification needs a success flag, an order id and the purchase data. Anything else is
        // reported with ret_code -1 and the error message.
        if (successed && orderId != null && purchaseData != null) {
            // Verify purchase with server
            verifyPurchaseWithServer(productId, purchaseData, signature);

        } else {
            MyLog.e(TAG, "Purchase failed: " + errorMessage);

            // Notify error
            Intent intent = new Intent("ACTION_RPC_GOOPAY_RESULT");
            intent.putExtra("ret_code", -1);
            intent.putExtra("message", errorMessage);
            AppUtils.sendBroadcast(intent);
        }
    }

    /**
     * Send purchase verification to server
     */
    private void verifyPurchaseWithServer(String productId, String receiptData, String signature) {
        UserSession loginState = AppSession.getInstance().user;
        // Without a session, the purchase is not verified and no result broadcast is sent.
        if (loginState == null) {
            return;
        }

        try {
            // 如果没有productId，尝试从receiptData中解析
            String actualProductId = productId;
            // With no product id from the caller, the id is read from the purchase JSON's
            // productId field; it is left empty if that field is absent or the JSON fails to
            // parse.
            if (TextUtils.isEmpty(actualProductId)) {
                try {
                    JSONObject purchaseJson = new JSONObject(receiptData);
                    actualProductId = purchaseJson.optString("productId", "");
                } catch (Exception e) {
                    MyLog.e(TAG, "Failed to parse productId from purchase data");
                }
            }

            // 构建包含完整支付信息的JSON
            JSONObject receiptInfo = new JSONObject();
            // The purchase data and its signature travel together as one JSON string in the
            // receipt field.
            receiptInfo.put("INAPP_PURCHASE_DATA", receiptData);
            receiptInfo.put("INAPP_DATA_SIGNATURE", signature);

            VerifyAppleOrderRequest.Builder request = new VerifyAppleOrderRequest.Builder();
            request.uid(loginState.getUid());
            request.receipt(receiptInfo.toString());
            request.productId(actualProductId);

            RpcClient.instance.call(
                    "charge.verifyStoreOrder",
                    request.build().toByteArray(),
                    15000,
                    reply((ret, msg, result) -> {
                        // The screens hear whether the purchase was accepted (ret_code 0).
                        if (ret == 0) {
                            Wire wire = new Wire();
                            try {
                                VerifyAppleOrderResponse response =
                                        wire.parseFrom(result, VerifyAppleOrderResponse.class);
                                if (response.ret != null) {
                                    MyLog.d(TAG, "Purchase verification response: " + response.ret);
                                } else {
                                    MyLog.e(TAG, "charge.verifyStoreOrder response without ret");
                                }
                                // As with the product list, ret_code 0 means the server accepted
                                // the purchase. A missing ret or a parse error gives -1, and a
                                // transport failure passes its own code through.
                                ret = response.ret != null ? response.ret : -1;
                            } catch (IOException e) {
                                MyLog.e(TAG, "verifyStoreOrder parse error");
                                ret = -1;
                            }
                        } else {
                            MyLog.e(TAG, "charge.verifyStoreOrder failed ret=" + ret);
                        }
                        Intent intent = new Intent("ACTION_RPC_GOOPAY_RESULT");
                        intent.putExtra("ret_code", ret);
                        AppUtils.sendBroadcast(intent);
                    })
            );
        } catch (Exception e) {
            MyLog.e(TAG, "Error sending verification request", e);
        }
    }

    private String getUnfetchedReason(int statusCode) {
        // Maps billing status codes to log text; unlisted codes read, for example, "UNKNOWN(7)".
        switch (statusCode) {
            case 2:
                return "INVALID_PRODUCT_ID_FORMAT";
            case 3:
                return "PRODUCT_NOT_FOUND";
            case 4:
                return "NO_ELIGIBLE_OFFER";
            default:
                return "UNKNOWN(" + statusCode + ")";
        }
    }

    @Override
    public void passActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
