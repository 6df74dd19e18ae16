/*
 * Holds typed references to the views of the fragment_welcome layout. The included poplayout is
 * exposed as its own LayoutTermsBinding rather than as a raw view. inflate builds the tree and
 * calls bind, which looks up each required child by id and wraps poplayout with
 * LayoutTermsBinding.bind. bind constructs the binding only after every lookup succeeds; the first
 * missing id aborts with a NullPointerException naming it. Buttons, pager and indicator are stored
 * without listeners or adapters, which callers must attach.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentWelcomeBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout only after all lookups, so a wrong root class throws
   * ClassCastException after the children have been checked.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout indicatorLayout;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final TabLayout pageIndicator;

  @NonNull
  public final TextView policy;

  /**
   * Nested binding built from the view found under R.id.poplayout. Views inside that include are
   * reached through this object, not through fields of this class.
   */
  @NonNull
  public final LayoutTermsBinding poplayout;

  @NonNull
  public final MaterialButton previousButton;

  @NonNull
  public final MaterialButton skipButton;

  @NonNull
  public final TextView terms;

  @NonNull
  public final LinearLayout termsLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout indicatorLayout, @NonNull MaterialButton nextButton,
      @NonNull TabLayout pageIndicator, @NonNull TextView policy,
      @NonNull LayoutTermsBinding poplayout, @NonNull MaterialButton previousButton,
      @NonNull MaterialButton skipButton, @NonNull TextView terms,
      @NonNull LinearLayout termsLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.indicatorLayout = indicatorLayout;
    this.nextButton = nextButton;
    this.pageIndicator = pageIndicator;
    this.policy = policy;
    this.poplayout = poplayout;
    this.previousButton = previousButton;
    this.skipButton = skipButton;
    this.terms = terms;
    this.termsLayout = termsLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params, because attachToRoot is always false. attachToParent
   * true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id tracks the lookup in progress, so a jump out of the block reports the right name.
    // Example: if policy is missing, id equals R.id.policy at the jump, poplayout and the four
    // lookups after it never run, and the message names policy.
    missingId: {
      id = R.id.indicatorLayout;
      LinearLayout indicatorLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.indicatorLayout);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.nextButton;
      MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.nextButton);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.pageIndicator;
      TabLayout pageIndicator = (TabLayout) ViewBindings.findChildViewById(rootView, R.id.pageIndicator);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.policy;
      TextView policy = (TextView) ViewBindings.findChildViewById(rootView, R.id.policy);
      if (policy == null) {
        break missingId;
      }

      id = R.id.poplayout;
      // The include is checked here only for presence, as a plain View. The lookups of its own
      // children happen inside LayoutTermsBinding.bind.
      View poplayout = ViewBindings.findChildViewById(rootView, R.id.poplayout);
      if (poplayout == null) {
        break missingId;
      }
      // Runs only after the null check above. Anything this call throws propagates directly and
      // bypasses the missingId path, and it happens before the remaining four lookups are
      // attempted.
      LayoutTermsBinding binding_poplayout = LayoutTermsBinding.bind(poplayout);

      id = R.id.previousButton;
      MaterialButton previousButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.previousButton);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.skipButton;
      MaterialButton skipButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.skipButton);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = (TextView) ViewBindings.findChildViewById(rootView, R.id.terms);
      if (terms == null) {
        break missingId;
      }

      id = R.id.termsLayout;
      LinearLayout termsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.termsLayout);
      if (termsLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, R.id.viewPager);
      if (viewPager == null) {
        break missingId;
      }

      // Receives the nested binding, not the raw include view, so callers never need to bind the
      // include themselves.
      return new FragmentWelcomeBinding((ConstraintLayout) rootView, indicatorLayout, nextButton,
          pageIndicator, policy, binding_poplayout, previousButton, skipButton, terms, termsLayout,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
