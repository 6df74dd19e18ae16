/*
 * Gives typed access to the fragment_modern_contact layout: a CoordinatorLayout root containing a
 * back button, title and description texts, an email button and four MaterialCardView entries.
 * Both inflate overloads produce an unattached tree, add it to the parent when asked, and pass the
 * root to bind. bind searches for the eight children by id one after another. The first absent id
 * ends the search and goes into the NullPointerException message, and only a complete set reaches
 * the private constructor, so the fields are never null.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentModernContactBinding implements ViewBinding {
  /**
   * R.id entries with the same name share one constant, so this looks up the same backButton id
   * value used by the about layout binding.
   */
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView contactDescription;

  @NonNull
  public final TextView contactTitle;

  @NonNull
  public final MaterialButton emailButton;

  @NonNull
  public final MaterialCardView emailCard;

  @NonNull
  public final MaterialCardView faqCard;

  @NonNull
  public final MaterialCardView rateCard;

  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView websiteCard;

  private FragmentModernContactBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton backButton, @NonNull TextView contactDescription,
      @NonNull TextView contactTitle, @NonNull MaterialButton emailButton,
      @NonNull MaterialCardView emailCard, @NonNull MaterialCardView faqCard,
      @NonNull MaterialCardView rateCard, @NonNull MaterialCardView websiteCard) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contactDescription = contactDescription;
    this.contactTitle = contactTitle;
    this.emailButton = emailButton;
    this.emailCard = emailCard;
    this.faqCard = faqCard;
    this.rateCard = rateCard;
    this.websiteCard = websiteCard;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModernContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the result has no parent and no
    // LayoutParams generated from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModernContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for LayoutParams; attaching is done with addView
    // below so that bind receives the inflated root, and a null parent with attachToParent true
    // throws there.
    View root = inflater.inflate(R.layout.fragment_modern_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModernContactBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // id is reassigned before each lookup, so at the break it names the view that failed. For
    // example, a layout lacking faqCard throws with the resource name of faqCard after the first
    // five lookups succeed.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.contactDescription;
      TextView contactDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contactDescription == null) {
        break missingId;
      }

      id = R.id.contactTitle;
      TextView contactTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contactTitle == null) {
        break missingId;
      }

      id = R.id.emailButton;
      MaterialButton emailButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.emailCard;
      MaterialCardView emailCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (emailCard == null) {
        break missingId;
      }

      id = R.id.faqCard;
      MaterialCardView faqCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (faqCard == null) {
        break missingId;
      }

      id = R.id.rateCard;
      MaterialCardView rateCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (rateCard == null) {
        break missingId;
      }

      id = R.id.websiteCard;
      MaterialCardView websiteCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (websiteCard == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout.
      return new FragmentModernContactBinding((CoordinatorLayout) rootView, backButton,
          contactDescription, contactTitle, emailButton, emailCard, faqCard, rateCard, websiteCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
