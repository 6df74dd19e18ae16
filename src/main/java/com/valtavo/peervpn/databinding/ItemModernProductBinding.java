/*
 * Binds the item_modern_product layout, whose root is a MaterialCardView, to typed fields for the
 * text, badge, price and indicator views it contains. inflate builds the tree and calls bind. bind
 * checks nine child ids in turn and reuses the root itself as productCard, so that field and
 * getRoot() return the same object. The binding is constructed only when all lookups succeed;
 * otherwise a NullPointerException names the first missing id.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class ItemModernProductBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView discountBadge;

  @NonNull
  public final TextView originalPrice;

  @NonNull
  public final LinearLayout priceContainer;

  @NonNull
  public final TextView priceUnit;

  /**
   * The same instance as rootView, not a separate child. Changes made through either reference
   * affect one view.
   */
  @NonNull
  public final MaterialCardView productCard;

  @NonNull
  public final TextView productDescription;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView recommendedBadge;

  @NonNull
  public final ImageView selectIndicator;

  private ItemModernProductBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView discountBadge, @NonNull TextView originalPrice,
      @NonNull LinearLayout priceContainer, @NonNull TextView priceUnit,
      @NonNull MaterialCardView productCard, @NonNull TextView productDescription,
      @NonNull TextView productName, @NonNull TextView productPrice,
      @NonNull TextView recommendedBadge, @NonNull ImageView selectIndicator) {
    this.rootView = rootView;
    this.discountBadge = discountBadge;
    this.originalPrice = originalPrice;
    this.priceContainer = priceContainer;
    this.priceUnit = priceUnit;
    this.productCard = productCard;
    this.productDescription = productDescription;
    this.productName = productName;
    this.productPrice = productPrice;
    this.recommendedBadge = recommendedBadge;
    this.selectIndicator = selectIndicator;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModernProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for the root's layout params, since attachToRoot is always false.
   * Attaching happens through addView when attachToParent is true, which then requires a non-null
   * parent.
   */
  @NonNull
  public static ItemModernProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_modern_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModernProductBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each child lookup so a jump out of the block reports the failing one.
    // Example: if originalPrice is absent, the jump happens with id equal to R.id.originalPrice
    // and the remaining seven lookups are skipped.
    missingId: {
      id = R.id.discountBadge;
      TextView discountBadge = (TextView) ViewBindings.findChildViewById(rootView, R.id.discountBadge);
      if (discountBadge == null) {
        break missingId;
      }

      id = R.id.originalPrice;
      TextView originalPrice = (TextView) ViewBindings.findChildViewById(rootView, R.id.originalPrice);
      if (originalPrice == null) {
        break missingId;
      }

      id = R.id.priceContainer;
      LinearLayout priceContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.priceContainer);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.priceUnit;
      TextView priceUnit = (TextView) ViewBindings.findChildViewById(rootView, R.id.priceUnit);
      if (priceUnit == null) {
        break missingId;
      }

      // No lookup here: productCard is the root itself, so id is left unchanged. A root that is
      // not a MaterialCardView throws ClassCastException at this line, before the remaining five
      // lookups run.
      MaterialCardView productCard = (MaterialCardView) rootView;

      id = R.id.productDescription;
      TextView productDescription = (TextView) ViewBindings.findChildViewById(rootView, R.id.productDescription);
      if (productDescription == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = (TextView) ViewBindings.findChildViewById(rootView, R.id.productName);
      if (productName == null) {
        break missingId;
      }

      id = R.id.productPrice;
      TextView productPrice = (TextView) ViewBindings.findChildViewById(rootView, R.id.productPrice);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.recommendedBadge;
      TextView recommendedBadge = (TextView) ViewBindings.findChildViewById(rootView, R.id.recommendedBadge);
      if (recommendedBadge == null) {
        break missingId;
      }

      id = R.id.selectIndicator;
      ImageView selectIndicator = (ImageView) ViewBindings.findChildViewById(rootView, R.id.selectIndicator);
      if (selectIndicator == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside productCard. Both arguments are one object, so
      // the stored root and productCard always match.
      return new ItemModernProductBinding((MaterialCardView) rootView, discountBadge, originalPrice,
          priceContainer, priceUnit, productCard, productDescription, productName, productPrice,
          recommendedBadge, selectIndicator);
    }
    // The name comes from the last id written, which is always a child lookup because the root
    // cast never changes id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
