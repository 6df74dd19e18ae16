/*
 * Binds the item_server_section_header layout, a LinearLayout root with one icon and one title, to
 * typed fields. inflate builds the tree and delegates to bind, which looks up both children by ID
 * and throws a NullPointerException naming the first one it cannot find.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class ItemServerSectionHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView sectionIcon;

  @NonNull
  public final TextView sectionTitle;

  private ItemServerSectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView sectionIcon, @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.sectionIcon = sectionIcon;
    this.sectionTitle = sectionTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServerSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServerSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutParams are built from it; attaching is done by hand so
    // bind receives the new root and not the parent.
    View root = inflater.inflate(R.layout.item_server_section_header, parent, false);
    // Requires a non-null parent when true, otherwise addView fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServerSectionHeaderBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id naming it.
    int id;
    // id is set before each lookup, so a break leaves it holding the missing view's ID;
    // sectionIcon is checked before sectionTitle.
    missingId: {
      id = R.id.sectionIcon;
      ImageView sectionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sectionIcon == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      TextView sectionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ItemServerSectionHeaderBinding((LinearLayout) rootView, sectionIcon,
          sectionTitle);
    }
    // Converts the ID to its package:id/name form so the message names the absent view, e.g.
    // com.valtavo.peervpn:id/sectionTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
