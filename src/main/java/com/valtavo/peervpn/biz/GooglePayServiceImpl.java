package com.valtavo.peervpn.biz;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.UnfetchedProduct;
import com.valtavo.peervpn.proto.app.charge.proto.GetXNetProductListResponse;
import com.valtavo.peervpn.proto.app.charge.proto.XNetProductPB;

import java.util.List;

import app.core.BillingManager;
import app.core.BillingManager2;
import app.core.ProductDetails;
import app.core.PurchaseListener;

import org.json.JSONObject;

/**
 * The store (Play Billing) side of ChargeServiceImpl: a BillingManager session connects to the
 * store on construction, keeps the store's product details and runs the purchase flow; setup and
 * purchase results go to the GooglePayListener.
 */
public class GooglePayServiceImpl implements PurchaseListener {
    private final Context context;
    private final GooglePayListener listener;
    private BillingManager session;

    public interface GooglePayListener {
        void onInitialized(boolean success, String error);

        void onProductDetailsLoaded(List<ProductDetails> productDetails);

        void onUnfetchedProducts(List<UnfetchedProduct> unfetchedProducts);

        void onPurchaseResult(boolean successed, String productId, String orderId, String packageName,
                              String purchaseData, String signature, String errorMessage);
    }

    public GooglePayServiceImpl(Context context, GooglePayListener listener) {
        this.context = context;
        this.listener = listener;
        this.session = new BillingManager(context, this);
    }

    /** The store's details of the products; a purchase needs those of its product. */
    public void queryProductDetails(List<XNetProductPB> products) {
        if (session != null && products != null && !products.isEmpty()) {
            session.queryProductDetails(products);
        }
    }

    /** Runs the store's purchase flow on this session, with devPayload as the account id. */
    public void launchPurchaseFlow(Activity activity, String productId, String devPayload) {
        if (session == null) {
            sendPurchaseResult(false, productId, null, null, null, "Billing service not connected");
            return;
        }
        BillingManager2 flow = new BillingManager2();
        flow.session = session;
        flow.productList = new GetXNetProductListResponse.Builder().ret(0).androidPayload(devPayload).build();
        flow.launchPurchase(activity, productId);
    }

    public void destroy() {
        session = null;
    }

    @Override
    public void onInitFinished(String message, boolean success) {
        listener.onInitialized(success, message);
    }

    @Override
    public void sendPurchaseResult(boolean success, String productId, String purchaseToken, String purchaseData,
                                   String signature, String errorMsg) {
        String orderId = null;
        String packageName = context.getPackageName();
        if (purchaseData != null) {
            try {
                JSONObject json = new JSONObject(purchaseData);
                orderId = json.optString("orderId", null);
                packageName = json.optString("packageName", packageName);
            } catch (Exception e) {
                orderId = null;
            }
        }
        listener.onPurchaseResult(success, productId, orderId, packageName, purchaseData, signature, errorMsg);
    }
}
