/*
 * Resolves the children of the privacy policy screen layout into typed public fields, so callers
 * use them without id lookups. inflate creates the tree from
 * R.layout.fragment_modern_privacy_policy and may add it to a parent before handing the root to
 * bind. bind checks 15 required ids one after another. It either returns a complete instance over
 * a CoordinatorLayout root or throws with the name of the first id it could not find. Instances
 * are built only by bind, through the private constructor.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentModernPrivacyPolicyBinding {
  /**
   * Only exposed via getRoot. The cast in bind means the layout root must be a CoordinatorLayout,
   * or binding fails with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton acceptButton;

  @NonNull
  public final TextView acceptHint;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final TextView collapsingTitle;

  @NonNull
  public final MaterialCardView contentCard;

  @NonNull
  public final MaterialButton declineButton;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final TextView lastUpdated;

  @NonNull
  public final TextView policyContent;

  @NonNull
  public final ProgressBar readingProgress;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Typed as the AppCompat Toolbar class, so a MaterialToolbar, which extends it, is accepted. A
   * view of an unrelated class under this id fails in bind with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Assigns each argument to its field as given. acceptButton and declineButton share a type, as
   * do the TextView parameters, so only matching argument order in bind keeps each field on its
   * intended view.
   */
  private FragmentModernPrivacyPolicyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton acceptButton, @NonNull TextView acceptHint,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageButton backButton,
      @NonNull LinearLayout buttonContainer, @NonNull TextView collapsingTitle,
      @NonNull MaterialCardView contentCard, @NonNull MaterialButton declineButton,
      @NonNull ImageView headerImage, @NonNull TextView lastUpdated,
      @NonNull TextView policyContent, @NonNull ProgressBar readingProgress,
      @NonNull NestedScrollView scrollView, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.acceptHint = acceptHint;
    this.appBarLayout = appBarLayout;
    this.backButton = backButton;
    this.buttonContainer = buttonContainer;
    this.collapsingTitle = collapsingTitle;
    this.contentCard = contentCard;
    this.declineButton = declineButton;
    this.headerImage = headerImage;
    this.lastUpdated = lastUpdated;
    this.policyContent = policyContent;
    this.readingProgress = readingProgress;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Returns the CoordinatorLayout given to bind, which is the object to place in a view hierarchy.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, leaving the caller to add getRoot to a container.
   */
  @NonNull
  public static FragmentModernPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is passed as false, so the inflater returns the layout root, which bind needs
   * rather than the parent. The root is then added to parent by hand when attachToParent is true,
   * which requires parent to be non-null.
   */
  @NonNull
  public static FragmentModernPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_modern_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Scans the 15 ids in the order written. A lookup yields null for an id not found under
   * rootView, and the first such null stops the scan and leads to the exception.
   */
  @NonNull
  public static FragmentModernPrivacyPolicyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.acceptButton;
      MaterialButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.acceptHint;
      TextView acceptHint = ViewBindings.findChildViewById(rootView, id);
      if (acceptHint == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.collapsingTitle;
      TextView collapsingTitle = ViewBindings.findChildViewById(rootView, id);
      if (collapsingTitle == null) {
        break missingId;
      }

      id = R.id.contentCard;
      MaterialCardView contentCard = ViewBindings.findChildViewById(rootView, id);
      if (contentCard == null) {
        break missingId;
      }

      id = R.id.declineButton;
      MaterialButton declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.headerImage;
      ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.lastUpdated;
      TextView lastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdated == null) {
        break missingId;
      }

      id = R.id.policyContent;
      TextView policyContent = ViewBindings.findChildViewById(rootView, id);
      if (policyContent == null) {
        break missingId;
      }

      id = R.id.readingProgress;
      ProgressBar readingProgress = ViewBindings.findChildViewById(rootView, id);
      if (readingProgress == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // With both toolbar and toolbarTitle missing, only toolbar is reported, since the scan stops
      // before toolbarTitle is looked up.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when every lookup found its view.
      return new FragmentModernPrivacyPolicyBinding((CoordinatorLayout) rootView, acceptButton,
          acceptHint, appBarLayout, backButton, buttonContainer, collapsingTitle, contentCard,
          declineButton, headerImage, lastUpdated, policyContent, readingProgress, scrollView,
          toolbar, toolbarTitle);
    }
    // id still holds the failed lookup's id here; getResourceName renders it as a full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
