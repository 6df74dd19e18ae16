/*
 * Binds the layout_terms layout, a LinearLayout root holding three TextViews named close, text and
 * title, to typed fields. inflate builds the tree and calls bind, which finds each child by ID in
 * that order and throws a NullPointerException naming the first one absent. The binding only
 * exposes the views; it sets no text and attaches no click handling.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutTermsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView close;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  private LayoutTermsBinding(@NonNull LinearLayout rootView, @NonNull TextView close,
      @NonNull TextView text, @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.text = text;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no LayoutParams from its layout attributes until a container
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the new root, not the parent, is handed to bind; the parent still
    // shapes its LayoutParams.
    View root = inflater.inflate(R.layout.layout_terms, parent, false);
    // parent must not be null when this flag is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTermsBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id naming it.
    int id;
    // id is updated before every lookup, so breaking out leaves it on the first ID that was not
    // found.
    missingId: {
      id = R.id.close;
      TextView close = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new LayoutTermsBinding((LinearLayout) rootView, close, text, title);
    }
    // Turns the ID into package:id/name form, e.g. com.valtavo.peervpn:id/close, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
