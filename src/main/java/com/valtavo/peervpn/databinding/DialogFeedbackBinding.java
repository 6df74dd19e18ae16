/*
 * Binds the dialog_feedback layout, a LinearLayout root holding one TextInputEditText, so the text
 * input is reached through a field. inflate creates the tree unattached and passes its root to
 * bind, which throws NullPointerException naming feedbackInput when that child is absent.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class DialogFeedbackBinding implements ViewBinding {
  @NonNull
  public final TextInputEditText feedbackInput;

  @NonNull
  private final LinearLayout rootView;

  private DialogFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText feedbackInput) {
    this.rootView = rootView;
    this.feedbackInput = feedbackInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater does not create LayoutParams from the root's layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_feedback, parent, false);
    // A true attachToParent with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFeedbackBinding bind(@NonNull View rootView) {
    // A missing required child is reported by its id.
    int id;
    missingId: {
      id = R.id.feedbackInput;
      TextInputEditText feedbackInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (feedbackInput == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if bind is given a view that is not a
      // LinearLayout.
      return new DialogFeedbackBinding((LinearLayout) rootView, feedbackInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
