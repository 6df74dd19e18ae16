/*
 * Assigns the fragment's product_rv as a PlanWidget, loading as a plain View and webView as a
 * WebView, each looked up in the source layout by id. unbind nulls all three fields after clearing
 * target. A second unbind call therefore finds target null and throws IllegalStateException, so
 * each binding can be released only once.
 */
package com.draverix.application.activity.pay;

import binding.ViewUtils;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.draverix.uiwidget.PlanWidget;
import com.valtavo.peervpn.R;

public class ProductListFragment_ViewBinding implements Unbinder {
  private ProductListFragment target;

  public ProductListFragment_ViewBinding(ProductListFragment target, View source) {
    this.target = target;

    target.product_rv = ViewUtils.findRequiredViewAsType(source, R.id.product_rv, "field 'product_rv'", PlanWidget.class);
    target.loading = ViewUtils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.webView = ViewUtils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    ProductListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.product_rv = null;
    target.loading = null;
    target.webView = null;
  }
}
