/*
 * Maps the profile screen layout's children onto typed public fields, so callers reach them
 * without id lookups. inflate creates the tree from R.layout.fragment_modern_profile, optionally
 * adds it to a parent, and gives the root to bind. bind looks up 16 required ids in sequence. It
 * returns an instance over the CoordinatorLayout root only when all are found, and otherwise
 * throws naming the first missing one.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentModernProfileBinding {
  /**
   * Exposed only by getRoot. bind's cast demands that the layout root be a CoordinatorLayout, or
   * it throws ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout aboutItem;

  @NonNull
  public final MaterialCardView accountCard;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout feedbackItem;

  /**
   * Typed MaterialButton, so a view under this id of another class makes bind throw
   * ClassCastException at the typed assignment rather than report the view as missing.
   */
  @NonNull
  public final MaterialButton logoutButton;

  @NonNull
  public final LinearLayout privacyItem;

  @NonNull
  public final LinearLayout rateItem;

  @NonNull
  public final LinearLayout settingsItem;

  @NonNull
  public final LinearLayout shareItem;

  @NonNull
  public final LinearLayout termsItem;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final TextView userId;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView vipExpireText;

  @NonNull
  public final TextView vipStatusBadge;

  /**
   * Copies each argument to its field. With seven LinearLayout and five TextView parameters, a
   * reordered call would compile yet bind fields such as userName and userEmail to each other's
   * views.
   */
  private FragmentModernProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout aboutItem, @NonNull MaterialCardView accountCard,
      @NonNull ImageButton backButton, @NonNull LinearLayout feedbackItem,
      @NonNull MaterialButton logoutButton, @NonNull LinearLayout privacyItem,
      @NonNull LinearLayout rateItem, @NonNull LinearLayout settingsItem,
      @NonNull LinearLayout shareItem, @NonNull LinearLayout termsItem,
      @NonNull ImageView userAvatar, @NonNull TextView userEmail, @NonNull TextView userId,
      @NonNull TextView userName, @NonNull TextView vipExpireText, @NonNull TextView vipStatusBadge) {
    this.rootView = rootView;
    this.aboutItem = aboutItem;
    this.accountCard = accountCard;
    this.backButton = backButton;
    this.feedbackItem = feedbackItem;
    this.logoutButton = logoutButton;
    this.privacyItem = privacyItem;
    this.rateItem = rateItem;
    this.settingsItem = settingsItem;
    this.shareItem = shareItem;
    this.termsItem = termsItem;
    this.userAvatar = userAvatar;
    this.userEmail = userEmail;
    this.userId = userId;
    this.userName = userName;
    this.vipExpireText = vipExpireText;
    this.vipStatusBadge = vipStatusBadge;
  }

  /**
   * Returns the root passed to bind, which is the view a caller places in its hierarchy.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attach, so the root carries no parent-derived layout params until
   * the caller adds it somewhere.
   */
  @NonNull
  public static FragmentModernProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false here, so inflate returns the layout root instead of the parent.
   * The root is then added by hand when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static FragmentModernProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_modern_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each of the 16 ids under rootView in the order written. A lookup returns null when
   * the id is absent, and the first null leaves the labeled block.
   */
  @NonNull
  public static FragmentModernProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.aboutItem;
      LinearLayout aboutItem = ViewBindings.findChildViewById(rootView, id);
      if (aboutItem == null) {
        break missingId;
      }

      id = R.id.accountCard;
      MaterialCardView accountCard = ViewBindings.findChildViewById(rootView, id);
      if (accountCard == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.feedbackItem;
      LinearLayout feedbackItem = ViewBindings.findChildViewById(rootView, id);
      if (feedbackItem == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      MaterialButton logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.privacyItem;
      LinearLayout privacyItem = ViewBindings.findChildViewById(rootView, id);
      if (privacyItem == null) {
        break missingId;
      }

      id = R.id.rateItem;
      LinearLayout rateItem = ViewBindings.findChildViewById(rootView, id);
      if (rateItem == null) {
        break missingId;
      }

      id = R.id.settingsItem;
      LinearLayout settingsItem = ViewBindings.findChildViewById(rootView, id);
      if (settingsItem == null) {
        break missingId;
      }

      id = R.id.shareItem;
      LinearLayout shareItem = ViewBindings.findChildViewById(rootView, id);
      if (shareItem == null) {
        break missingId;
      }

      id = R.id.termsItem;
      LinearLayout termsItem = ViewBindings.findChildViewById(rootView, id);
      if (termsItem == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userEmail;
      TextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.userId;
      TextView userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Order decides the report: if vipExpireText and vipStatusBadge are both missing, only
      // vipExpireText is named.
      id = R.id.vipExpireText;
      TextView vipExpireText = ViewBindings.findChildViewById(rootView, id);
      if (vipExpireText == null) {
        break missingId;
      }

      id = R.id.vipStatusBadge;
      TextView vipStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (vipStatusBadge == null) {
        break missingId;
      }

      // Reached only when all 16 lookups found a view.
      return new FragmentModernProfileBinding((CoordinatorLayout) rootView, aboutItem, accountCard,
          backButton, feedbackItem, logoutButton, privacyItem, rateItem, settingsItem, shareItem,
          termsItem, userAvatar, userEmail, userId, userName, vipExpireText, vipStatusBadge);
    }
    // id holds the id of the lookup that failed, which getResourceName converts to its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as NullPointerException carrying the resource name, so a layout lacking a required
    // view fails here and not at a later use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
