/*
 * Binds the layout_menu layout, whose root is a LinearLayout, to three typed child references, one
 * of them the RecyclerView menus. Both inflate overloads create the tree and pass it to bind,
 * which resolves the children in the order iv, menus, tv. If any is missing, bind throws a
 * NullPointerException naming the first missing ID. The binding only locates the RecyclerView and
 * does not configure it.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final RecyclerView menus;

  @NonNull
  public final TextView tv;

  private LayoutMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView iv,
      @NonNull RecyclerView menus, @NonNull TextView tv) {
    this.rootView = rootView;
    this.iv = iv;
    this.menus = menus;
    this.tv = tv;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout attributes yield no LayoutParams until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the new root; the parent only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.layout_menu, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id naming it.
    int id;
    // Each lookup records its ID in id first, so a break carries the first missing ID out to the
    // message.
    missingId: {
      id = R.id.iv;
      ImageView iv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.menus;
      RecyclerView menus = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (menus == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new LayoutMenuBinding((LinearLayout) rootView, iv, menus, tv);
    }
    // getResourceName yields the package:id/name string, e.g. com.valtavo.peervpn:id/menus when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
