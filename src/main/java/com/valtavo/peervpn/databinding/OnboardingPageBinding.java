/*
 * Binds the onboarding_page layout, whose root is a ConstraintLayout, to a LottieAnimationView and
 * two TextViews for title and description. inflate builds the tree and passes it to bind, which
 * looks up animationView, descriptionText and titleText in that order. bind throws a
 * NullPointerException naming the first one missing. The binding neither sets text nor starts or
 * loads any animation.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class OnboardingPageBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found like any other child by ID; nothing in this binding sets or plays its animation.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  private OnboardingPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull TextView descriptionText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes give no LayoutParams until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the new ConstraintLayout root and not the parent, whose
    // only role is to build LayoutParams.
    View root = inflater.inflate(R.layout.onboarding_page, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingPageBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id naming it.
    int id;
    // id is set before each lookup, so after a break it holds the first ID the layout does not
    // contain.
    missingId: {
      id = R.id.animationView;
      LottieAnimationView animationView =
          (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new OnboardingPageBinding((ConstraintLayout) rootView, animationView, descriptionText,
          titleText);
    }
    // getResourceName gives package:id/name, e.g. com.valtavo.peervpn:id/animationView, so the
    // message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
