/*
 * Lists purchasable plans. onCreate initialises PayManager's product cache, asks it for the
 * product list, shows the loading view if nothing comes back, and builds one ProductView per
 * product into the PlanWidget. Broadcasts drive the rest. A successful ACTION_GET_PRODUCT_LIST
 * reloads the views through postToMain, while a failed one asks the cache again. The init-error,
 * error-message and payment-result actions show a dialog or a toast. onActivityResult hands each
 * result to the product cache before the base class sees it.
 */
package com.draverix.application.activity.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pay.googlepay.biz.PayManager;
import com.draverix.proto.app.charge.proto.GetXNetProductListResponse;
import com.draverix.proto.app.charge.proto.XNetProductPB;
import com.draverix.uiwidget.PlanWidget;
import com.valtavo.peervpn.R;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

import product.ProductItem;
import widget.ProductView;

import base.BaseFragment;

public class ProductListFragment extends BaseFragment{

  private static final String TAG = "ProductListFragment";
  @BindView(R.id.product_rv)
  PlanWidget product_rv;
  @BindView(R.id.loading)
  View loading;
  @BindView(R.id.webview)
  WebView webView;

  private void postLoadProducts(){
    // loadProducts changes views, so it is deferred through postToMain instead of running inside
    // handleIntent.
    postToMain(new Runnable() {
      @Override
      public void run() {
        loadProducts();
      }
    });
  }

  private void showToast(int resId) {
    Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
  }

  private void showInitErrorDialog(){
    postToMain(new Runnable() {
      @Override
      public void run() {
        // The neutral button has no listener, so tapping OK only closes the dialog.
        new AlertDialog.Builder(getContext())
            .setTitle(R.string.iap_config_failded_ios)
            .setMessage(R.string.iap_config_failded_andr)
            .setNeutralButton(R.string.OK, null)
            .create()
            .show();
      }
    });
  }

  /**
   * Queries the cache with false. When there is no list or no product_list, it returns without
   * touching any view, so the loading view keeps whatever visibility it had. Otherwise it hands
   * the new ProductView list to the widget and hides the loading view.
   */
  private void loadProducts(){
    GetXNetProductListResponse productList = PayManager.getInstance().getProductCache().loadProductList(false);
    if (productList == null || productList.product_list == null) {
      return;
    }

    List<View> products = new ArrayList<>();
    for (XNetProductPB product : productList.product_list) {
      ProductItem item = new ProductItem(product);
      // Every ProductView gets the same activity and the same webView, plus its own item.
      products.add(new ProductView(getActivity(), webView, item));
    }

    product_rv.setItemData(products);
    loading.setVisibility(View.GONE);
  }

  @Override protected void handleIntent(Intent intent) {
    super.handleIntent(intent);
    String action = intent.getAction();
    if ("ACTION_GET_PRODUCT_LIST".equals(action)) {
      // ret_code defaults to -1, so an intent without it counts as a failure and leads to another
      // loadProductList(true) call.
      int ret_code = intent.getIntExtra("ret_code", -1);
      if (ret_code == 0) {
        postLoadProducts();
      } else {
        PayManager.getInstance().getProductCache().loadProductList(true);
      }
    } else if ("ACTION_GOOPAY_INITERROR".equals(action)) {
      showInitErrorDialog();
    } else if ("ACTION_GOOPAY_ERRORMSG".equals(action)) {
      Logger.info(TAG, "ACTION_GOOPAY_ERRORMSG");
      showToast(R.string.iap_failed);
    } else if ("ACTION_RPC_GOOPAY_RESULT".equals(action)) {
      // Any non-zero code, including -1 for a missing extra, shows iap_failed; the code is logged
      // after the toast in both cases.
      int ret_code = intent.getIntExtra("ret_code", -1);
      if (ret_code == 0) {
        showToast(R.string.iap_success);
      } else {
        showToast(R.string.iap_failed);
      }
      Logger.info(TAG, "ACTION_RPC_GOOPAY_RESULT ret = " + ret_code);
    }
  }

  @Override protected void addIntentActions(IntentFilter filter) {
    super.addIntentActions(filter);
    filter.addAction("ACTION_GET_PRODUCT_LIST");
    filter.addAction("ACTION_GOOPAY_INITERROR");
    filter.addAction("ACTION_GOOPAY_ERRORMSG");
    filter.addAction("ACTION_RPC_GOOPAY_RESULT");
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The product cache sees the result before the base class does.
    PayManager.getInstance().getProductCache().onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentLayout(R.layout.product_list_fragment);
    ButterKnife.bind(this, getRootView());

    setTitle(R.string.premium_title);
    setBackEnabled(true);

    // init runs before the first loadProductList call.
    PayManager.getInstance().getProductCache().init();

    // This result only decides whether the loading view is shown. loadProducts then queries the
    // cache again with false, and if both calls return null the loading view stays visible until
    // an ACTION_GET_PRODUCT_LIST with ret_code 0 arrives.
    GetXNetProductListResponse productList = PayManager.getInstance().getProductCache().loadProductList(true);
    if(productList == null){
      loading.setVisibility(View.VISIBLE);
    }

    loadProducts();
  }
}
