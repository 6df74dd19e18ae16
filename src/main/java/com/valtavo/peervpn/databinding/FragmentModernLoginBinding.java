/*
 * Gives typed access to the children of the fragment_modern_login layout: a ConstraintLayout root
 * with two decoration views, a logo, title and subtitle, email and password fields with their
 * TextInputLayout wrappers, login and guest buttons, a progress bar, forgotPassword and
 * privacyPolicy text views, and two LinearLayout containers. inflate builds the tree unattached,
 * optionally adds it to a parent, and calls bind on its root. bind resolves the sixteen children
 * in alphabetical field order and throws NullPointerException naming the first missing id.
 * Otherwise the private constructor stores them all, so no field is null.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentModernLoginBinding implements ViewBinding {
  /**
   * Typed as plain View, so no cast is applied and the layout may give this id to any view class;
   * the same holds for bottomDecoration.
   */
  @NonNull
  public final View backgroundDecoration;

  @NonNull
  public final View bottomDecoration;

  @NonNull
  public final LinearLayout dividerContainer;

  /**
   * emailInput is the EditText holding the typed text, and emailInputLayout is its TextInputLayout
   * wrapper, which owns the hint and error display.
   */
  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final MaterialButton guestLogin;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final MaterialButton loginButton;

  /**
   * Bound like the other views; bind checks only that it exists, not its visibility.
   */
  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final ImageView logoImage;

  /**
   * Same pairing as the email fields: passwordInput holds the text and passwordInputLayout is its
   * wrapper.
   */
  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextView privacyPolicy;

  /**
   * Returned by getRoot; bind fills it by casting the view it was given, so the layout root must
   * be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private FragmentModernLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundDecoration, @NonNull View bottomDecoration,
      @NonNull LinearLayout dividerContainer, @NonNull TextInputEditText emailInput,
      @NonNull TextInputLayout emailInputLayout, @NonNull TextView forgotPassword,
      @NonNull MaterialButton guestLogin, @NonNull LinearLayout inputContainer,
      @NonNull MaterialButton loginButton, @NonNull ProgressBar loginProgress,
      @NonNull ImageView logoImage, @NonNull TextInputEditText passwordInput,
      @NonNull TextInputLayout passwordInputLayout, @NonNull TextView privacyPolicy,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backgroundDecoration = backgroundDecoration;
    this.bottomDecoration = bottomDecoration;
    this.dividerContainer = dividerContainer;
    this.emailInput = emailInput;
    this.emailInputLayout = emailInputLayout;
    this.forgotPassword = forgotPassword;
    this.guestLogin = guestLogin;
    this.inputContainer = inputContainer;
    this.loginButton = loginButton;
    this.loginProgress = loginProgress;
    this.logoImage = logoImage;
    this.passwordInput = passwordInput;
    this.passwordInputLayout = passwordInputLayout;
    this.privacyPolicy = privacyPolicy;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModernLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModernLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, because the inflater would then
    // return the parent instead of this layout's root; parent.addView below does the attaching and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_modern_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModernLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // With sixteen lookups, a layout without several of these ids reports only the first in this
    // order. For example, lacking both loginButton and titleText gives the loginButton name, and
    // titleText is reported only once loginButton exists.
    missingId: {
      id = R.id.backgroundDecoration;
      View backgroundDecoration = ViewBindings.findChildViewById(rootView, id);
      if (backgroundDecoration == null) {
        break missingId;
      }

      id = R.id.bottomDecoration;
      View bottomDecoration = ViewBindings.findChildViewById(rootView, id);
      if (bottomDecoration == null) {
        break missingId;
      }

      id = R.id.dividerContainer;
      LinearLayout dividerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dividerContainer == null) {
        break missingId;
      }

      id = R.id.emailInput;
      TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.emailInputLayout;
      TextInputLayout emailInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.forgotPassword;
      TextView forgotPassword = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.guestLogin;
      MaterialButton guestLogin = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (guestLogin == null) {
        break missingId;
      }

      id = R.id.inputContainer;
      LinearLayout inputContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginProgress;
      ProgressBar loginProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.passwordInputLayout;
      TextInputLayout passwordInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      TextView privacyPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list; several arguments share a
      // type, such as the two TextInputEditText and four TextView values, so a swap here would
      // still compile.
      return new FragmentModernLoginBinding((ConstraintLayout) rootView, backgroundDecoration,
          bottomDecoration, dividerContainer, emailInput, emailInputLayout, forgotPassword,
          guestLogin, inputContainer, loginButton, loginProgress, logoImage, passwordInput,
          passwordInputLayout, privacyPolicy, subtitleText, titleText);
    }
    // getResourceName gives the full package:type/entry name, ending for example in id/titleText,
    // so the message identifies the view without a numeric lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
