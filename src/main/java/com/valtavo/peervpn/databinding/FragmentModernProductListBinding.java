/*
 * Holds typed references to the seven required children of the product list screen layout. inflate
 * builds the tree from R.layout.fragment_modern_product_list, adds it to a parent if asked, and
 * passes the root to bind. bind looks up each id in turn and returns an instance only when all
 * seven exist. A missing id ends the lookup and throws with that id's resource name.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentModernProductListBinding {
  /**
   * Returned by getRoot. bind casts its argument to CoordinatorLayout, so a root of another class
   * fails with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final LinearLayout featuresContainer;

  @NonNull
  public final MaterialCardView headerCard;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final RecyclerView productsRecyclerView;

  /**
   * Typed as plain View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View purchaseOverlay;

  /**
   * Stores each argument as is. emptyView and featuresContainer are both LinearLayout, so their
   * order in bind's call must match this list, or the fields silently swap.
   */
  private FragmentModernProductListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton backButton, @NonNull LinearLayout emptyView,
      @NonNull LinearLayout featuresContainer, @NonNull MaterialCardView headerCard,
      @NonNull ProgressBar loadingProgress, @NonNull RecyclerView productsRecyclerView,
      @NonNull View purchaseOverlay) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyView = emptyView;
    this.featuresContainer = featuresContainer;
    this.headerCard = headerCard;
    this.loadingProgress = loadingProgress;
    this.productsRecyclerView = productsRecyclerView;
    this.purchaseOverlay = purchaseOverlay;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModernProductListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself, so root is always the layout root that bind
   * expects. attachToParent true requires a non-null parent, because addView is called on it.
   */
  @NonNull
  public static FragmentModernProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_modern_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in the order written. If productsRecyclerView and purchaseOverlay are both absent,
   * the message names productsRecyclerView, and purchaseOverlay is never looked up.
   */
  @NonNull
  public static FragmentModernProductListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.featuresContainer;
      LinearLayout featuresContainer = ViewBindings.findChildViewById(rootView, id);
      if (featuresContainer == null) {
        break missingId;
      }

      id = R.id.headerCard;
      MaterialCardView headerCard = ViewBindings.findChildViewById(rootView, id);
      if (headerCard == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.productsRecyclerView;
      RecyclerView productsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (productsRecyclerView == null) {
        break missingId;
      }

      id = R.id.purchaseOverlay;
      View purchaseOverlay = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOverlay == null) {
        break missingId;
      }

      return new FragmentModernProductListBinding((CoordinatorLayout) rootView, backButton,
          emptyView, featuresContainer, headerCard, loadingProgress, productsRecyclerView,
          purchaseOverlay);
    }
    // Only a break reaches here. id names the lookup that failed, and getResourceName turns it
    // into readable text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
