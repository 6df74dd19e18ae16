/*
 * Gives typed access to the fragment_modern_about layout: a CoordinatorLayout root with logo,
 * name, version and description views, a back button and four MaterialCardView entries. inflate
 * creates the tree without attaching it, optionally adds it to the parent, and returns bind on the
 * root. bind looks up the nine children in a fixed order, stops at the first one not found and
 * throws a NullPointerException with its resource name. Only when all are present does it call the
 * private constructor, so no field is null on a returned instance.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentModernAboutBinding implements ViewBinding {
  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final TextView appName;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView companyDescription;

  /**
   * The four cards are separate fields of the same type; bind checks only that each id exists and
   * casts to the card class, so swapping two card ids in the layout would go unnoticed here.
   */
  @NonNull
  public final MaterialCardView emailCard;

  @NonNull
  public final MaterialCardView privacyCard;

  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView termsCard;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final MaterialCardView websiteCard;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private FragmentModernAboutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView appLogo, @NonNull TextView appName, @NonNull ImageButton backButton,
      @NonNull TextView companyDescription, @NonNull MaterialCardView emailCard,
      @NonNull MaterialCardView privacyCard, @NonNull MaterialCardView termsCard,
      @NonNull TextView versionText, @NonNull MaterialCardView websiteCard) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.appName = appName;
    this.backButton = backButton;
    this.companyDescription = companyDescription;
    this.emailCard = emailCard;
    this.privacyCard = privacyCard;
    this.termsCard = termsCard;
    this.versionText = versionText;
    this.websiteCard = websiteCard;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModernAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModernAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation because inflating with attach set to true
    // would return the parent, and bind must start from the layout's own root.
    View root = inflater.inflate(R.layout.fragment_modern_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModernAboutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Lookups run in alphabetical field order, so when several views are absent the one reported
    // is the earliest in this list; for example, appName is named before versionText.
    missingId: {
      id = R.id.appLogo;
      ImageView appLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.companyDescription;
      TextView companyDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (companyDescription == null) {
        break missingId;
      }

      id = R.id.emailCard;
      MaterialCardView emailCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (emailCard == null) {
        break missingId;
      }

      id = R.id.privacyCard;
      MaterialCardView privacyCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (privacyCard == null) {
        break missingId;
      }

      id = R.id.termsCard;
      MaterialCardView termsCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (termsCard == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.websiteCard;
      MaterialCardView websiteCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (websiteCard == null) {
        break missingId;
      }

      // Casting rootView to CoordinatorLayout throws ClassCastException when bind is handed some
      // other view type; the child casts behave the same way if an id sits on a view of an
      // unexpected class.
      return new FragmentModernAboutBinding((CoordinatorLayout) rootView, appLogo, appName,
          backButton, companyDescription, emailCard, privacyCard, termsCard, versionText,
          websiteCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
