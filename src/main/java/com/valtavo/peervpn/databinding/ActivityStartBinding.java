/*
 * Binds the activity_start layout, a FrameLayout root, to typed fields for its loading container,
 * loading text, content frame, mask view and start page. Either inflate overload creates the tree
 * and passes its root to bind. bind resolves the five children by id in a fixed order and throws
 * on the first absent one, so an instance exists only when every field is set.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityStartBinding implements ViewBinding {
  @NonNull
  public final FrameLayout baseLoadingPg;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView loadingTv;

  /**
   * Typed as a plain View, so bind stores it without a cast and any widget class carrying the
   * mask_view id is accepted.
   */
  @NonNull
  public final View maskView;

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout startpage;

  private ActivityStartBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout baseLoadingPg,
      @NonNull FrameLayout content, @NonNull TextView loadingTv, @NonNull View maskView,
      @NonNull FrameLayout startpage) {
    this.rootView = rootView;
    this.baseLoadingPg = baseLoadingPg;
    this.content = content;
    this.loadingTv = loadingTv;
    this.maskView = maskView;
    this.startpage = startpage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root; attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Breaking out of this block leaves id holding the id that failed. For example, if loading_tv
    // is absent, the message ends with the resource name for loading_tv in package:type/entry
    // form, and later ids are never checked.
    missingId: {
      id = R.id.base_loading_pg;
      FrameLayout baseLoadingPg = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (baseLoadingPg == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.loading_tv;
      TextView loadingTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loadingTv == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.startpage;
      FrameLayout startpage = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (startpage == null) {
        break missingId;
      }

      return new ActivityStartBinding((FrameLayout) rootView, baseLoadingPg, content, loadingTv,
          maskView, startpage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
