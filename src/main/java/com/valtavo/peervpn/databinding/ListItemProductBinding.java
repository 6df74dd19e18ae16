/*
 * Binds the list_item_product layout, whose root is a LinearLayout, to four TextViews for month,
 * original price, price and savings text. Each field is named in camel case after its snake-case
 * ID, so month_tv becomes monthTv. inflate builds the tree and calls bind, which finds the
 * children in the order month_tv, orig_price, price_tv, save_text. A missing child stops bind with
 * a NullPointerException that names its ID. The binding fills none of these views itself.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class ListItemProductBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView monthTv;

  @NonNull
  public final TextView origPrice;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView saveText;

  private ListItemProductBinding(@NonNull LinearLayout rootView, @NonNull TextView monthTv,
      @NonNull TextView origPrice, @NonNull TextView priceTv, @NonNull TextView saveText) {
    this.rootView = rootView;
    this.monthTv = monthTv;
    this.origPrice = origPrice;
    this.priceTv = priceTv;
    this.saveText = saveText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes are not turned into LayoutParams until it
    // joins a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind gets the new root rather than the parent, while the parent still
    // builds its LayoutParams.
    View root = inflater.inflate(R.layout.list_item_product, parent, false);
    // parent must be non-null when this is true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemProductBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id naming it.
    int id;
    // id is assigned before each lookup, so on break it names the first view the layout lacks.
    missingId: {
      id = R.id.month_tv;
      TextView monthTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (monthTv == null) {
        break missingId;
      }

      id = R.id.orig_price;
      TextView origPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (origPrice == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.save_text;
      TextView saveText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ListItemProductBinding((LinearLayout) rootView, monthTv, origPrice, priceTv,
          saveText);
    }
    // For example, a layout without orig_price produces "Missing required view with ID:
    // com.valtavo.peervpn:id/orig_price".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
