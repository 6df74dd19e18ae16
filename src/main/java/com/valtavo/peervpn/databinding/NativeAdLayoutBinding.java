/*
 * Binds the native_ad_layout layout, whose root is a NativeAdView, to typed references for the app
 * icon, badge, body, call-to-action button and headline. inflate builds the tree and calls bind,
 * which looks each child up in that fixed order and throws a NullPointerException naming the first
 * missing ID. The binding only finds these views. It neither fills them nor registers them with
 * the NativeAdView, so that work falls to whoever uses the binding.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class NativeAdLayoutBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adBadge;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final TextView adHeadline;

  private NativeAdLayoutBinding(@NonNull NativeAdView rootView, @NonNull ImageView adAppIcon,
      @NonNull TextView adBadge, @NonNull TextView adBody, @NonNull Button adCallToAction,
      @NonNull TextView adHeadline) {
    this.rootView = rootView;
    this.adAppIcon = adAppIcon;
    this.adBadge = adBadge;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
  }

  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without LayoutParams until some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned root is the NativeAdView itself, not the parent; the
    // parent is still passed to build LayoutParams.
    View root = inflater.inflate(R.layout.native_ad_layout, parent, false);
    // parent must be non-null when this is true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id naming it.
    int id;
    // id holds the ID of the lookup in progress, so a break reports the first absent view;
    // children are checked in the order ad_app_icon, ad_badge, ad_body, ad_call_to_action,
    // ad_headline.
    missingId: {
      id = R.id.ad_app_icon;
      ImageView adAppIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_badge;
      TextView adBadge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      // Cast to Button, so a call-to-action declared with a class that is not a Button in the
      // layout throws ClassCastException here.
      Button adCallToAction = (Button) ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a NativeAdView.
      return new NativeAdLayoutBinding((NativeAdView) rootView, adAppIcon, adBadge, adBody,
          adCallToAction, adHeadline);
    }
    // Produces the package:id/name form, e.g. com.valtavo.peervpn:id/ad_headline, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
