package app.core;

import android.content.Intent;

import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.squareup.wire.Wire;
import com.valtavo.peervpn.proto.app.charge.proto.GetXNetProductListResponse;

/**
 * Hands out the app's billing callbacks (instance().getBillingCallbacks(), one BillingManager2),
 * and serves the billing calls by kind: 21 is the reply of charge.getChargeProductList for the
 * BillingManager2 in target, 22 the store's answer to an acknowledgement. Built with one argument
 * it carries the purchase token to acknowledge in value.
 */
public final class ConfigProvider implements RpcCallBack {
    private static ConfigProvider instance;
    private BillingManager2 billingCallbacks;
    public final int kind;
    public final Object target;
    public Object value;

    public ConfigProvider(Object value) {
        this(null, 0);
        this.value = value;
    }

    public ConfigProvider(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public static synchronized ConfigProvider instance() {
        if (instance == null) {
            instance = new ConfigProvider(null, 0);
        }
        return instance;
    }

    public synchronized BillingCallbacks getBillingCallbacks() {
        if (billingCallbacks == null) {
            billingCallbacks = new BillingManager2();
        }
        return billingCallbacks;
    }

    /**
     * Kind 21: a ret 0 list becomes the manager's product list, and its store details are asked
     * for when the billing session is already connected. ACTION_GET_PRODUCT_LIST carries ret_code.
     */
    @Override
    public void onSuccess(byte[] data) {
        int ret;
        try {
            GetXNetProductListResponse response = new Wire().parseFrom(data, GetXNetProductListResponse.class);
            ret = response.ret;
            if (ret == 0) {
                BillingManager2 manager = (BillingManager2) target;
                manager.productList = response;
                BillingManager session = manager.session;
                if (session != null && session.isConnected && response.product_list != null && !response.product_list.isEmpty()) {
                    session.queryProductDetails(response.product_list);
                }
            }
        } catch (Exception e) {
            ret = RpcCallBack.ERROR_SERVER;
        }
        sendProductList(ret);
    }

    @Override
    public void onFail(int code, String message) {
        sendProductList(code);
    }

    private static void sendProductList(int ret) {
        Intent intent = new Intent("ACTION_GET_PRODUCT_LIST");
        intent.putExtra("ret_code", ret);
        AppUtils.sendBroadcast(intent);
    }
}
