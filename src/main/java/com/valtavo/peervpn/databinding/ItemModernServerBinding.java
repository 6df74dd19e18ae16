/*
 * Wraps one inflated item_modern_server card and keeps typed references to its eleven view fields,
 * one of which is the root card itself, so callers avoid repeated lookups. Either inflate overload
 * builds the view tree and hands it to bind, which resolves each child by ID once and fails at
 * once if any is absent. bind can also be called directly on a view inflated elsewhere. All
 * references are final and set only at construction, so an instance stays tied to the one view
 * tree it was built from.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class ItemModernServerBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton favoriteIcon;

  @NonNull
  public final ImageView flagIcon;

  @NonNull
  public final TextView pingText;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView recommendedBadge;

  @NonNull
  public final LinearLayout rightContainer;

  @NonNull
  public final View selectedIndicator;

  /**
   * Refers to the same object as rootView, because bind casts the root itself instead of searching
   * for a child.
   */
  @NonNull
  public final MaterialCardView serverCard;

  @NonNull
  public final LinearLayout serverInfo;

  @NonNull
  public final TextView serverName;

  @NonNull
  public final ImageView signalIcon;

  private ItemModernServerBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton favoriteIcon, @NonNull ImageView flagIcon, @NonNull TextView pingText,
      @NonNull RadioButton radioButton, @NonNull TextView recommendedBadge,
      @NonNull LinearLayout rightContainer, @NonNull View selectedIndicator,
      @NonNull MaterialCardView serverCard, @NonNull LinearLayout serverInfo,
      @NonNull TextView serverName, @NonNull ImageView signalIcon) {
    this.rootView = rootView;
    this.favoriteIcon = favoriteIcon;
    this.flagIcon = flagIcon;
    this.pingText = pingText;
    this.radioButton = radioButton;
    this.recommendedBadge = recommendedBadge;
    this.rightContainer = rightContainer;
    this.selectedIndicator = selectedIndicator;
    this.serverCard = serverCard;
    this.serverInfo = serverInfo;
    this.serverName = serverName;
    this.signalIcon = signalIcon;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemModernServerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes produce no LayoutParams until some container
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModernServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when asked to, because attaching here would make
    // LayoutInflater return the parent instead of the new root; passing the parent still lets it
    // build the root's LayoutParams.
    View root = inflater.inflate(R.layout.item_modern_server, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModernServerBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id naming it.
    int id;
    // id is set before each lookup, so after a break it holds the ID that was not found; views are
    // checked in this fixed order and only the first missing one is reported.
    missingId: {
      id = R.id.favoriteIcon;
      ImageButton favoriteIcon = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.flagIcon;
      ImageView flagIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flagIcon == null) {
        break missingId;
      }

      id = R.id.pingText;
      TextView pingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pingText == null) {
        break missingId;
      }

      id = R.id.radioButton;
      RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.recommendedBadge;
      TextView recommendedBadge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendedBadge == null) {
        break missingId;
      }

      id = R.id.rightContainer;
      LinearLayout rightContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.selectedIndicator;
      View selectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectedIndicator == null) {
        break missingId;
      }

      // The root is the card, so there is no lookup and no null check here; a root of any other
      // class throws ClassCastException at this cast.
      MaterialCardView serverCard = (MaterialCardView) rootView;

      id = R.id.serverInfo;
      LinearLayout serverInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (serverInfo == null) {
        break missingId;
      }

      id = R.id.serverName;
      TextView serverName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      id = R.id.signalIcon;
      ImageView signalIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (signalIcon == null) {
        break missingId;
      }

      // Reached only when all ten child lookups succeeded.
      return new ItemModernServerBinding((MaterialCardView) rootView, favoriteIcon, flagIcon,
          pingText, radioButton, recommendedBadge, rightContainer, selectedIndicator, serverCard,
          serverInfo, serverName, signalIcon);
    }
    // getResourceName turns the integer ID into package:type/name form, e.g.
    // com.valtavo.peervpn:id/pingText, so the message names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
