/*
 * Assigns the fragment's loading and rv_container fields from the source view by id, and unbind
 * sets them back to null. Because unbind clears target first, a second unbind call throws
 * IllegalStateException.
 */
package com.draverix.application.activity.main.chooselocation;

import binding.ViewUtils;

import android.view.View;

import butterknife.Unbinder;

import com.valtavo.peervpn.R;

public class ChooseLocationFragment_ViewBinding implements Unbinder {
  private ChooseLocationFragment target;

  public ChooseLocationFragment_ViewBinding(ChooseLocationFragment target, View source) {
    this.target = target;

    target.loading = ViewUtils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.rv_container = ViewUtils.findRequiredViewAsType(source, R.id.rv_container, "field 'rv_container'", android.widget.FrameLayout.class);
  }

  @Override
  public void unbind() {
    ChooseLocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.rv_container = null;
  }
}
