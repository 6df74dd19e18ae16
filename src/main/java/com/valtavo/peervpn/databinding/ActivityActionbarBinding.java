/*
 * Holds typed references to the children of the activity_actionbar layout, whose root is a
 * RelativeLayout holding a toolbar, two toolbar text views, a content container and a bottom bar.
 * inflate builds the layout and hands its root to bind. bind resolves each child by id and
 * constructs the binding only when all five are found, so every public field is non-null. Callers
 * use getRoot to place the tree and the fields to reach its views.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.roughike.bottombar.BottomBar;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityActionbarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout baseContent;

  @NonNull
  public final BottomBar bottomBar;

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView toolbarCtitle;

  @NonNull
  public final TextView toolbarRighttv;

  /**
   * Private so that instances come only from bind, which has already checked every view.
   */
  private ActivityActionbarBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout baseContent, @NonNull BottomBar bottomBar, @NonNull Toolbar toolBar,
      @NonNull TextView toolbarCtitle, @NonNull TextView toolbarRighttv) {
    this.rootView = rootView;
    this.baseContent = baseContent;
    this.bottomBar = bottomBar;
    this.toolBar = toolBar;
    this.toolbarCtitle = toolbarCtitle;
    this.toolbarRighttv = toolbarRighttv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflater creates no LayoutParams from the root's layout_
    // attributes, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so the returned view is the layout root rather than
    // the parent, which bind needs; the parent is still passed so LayoutParams are generated from
    // it. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActionbarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.base_content;
      LinearLayout baseContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (baseContent == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      BottomBar bottomBar = (BottomBar) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.toolbar_ctitle;
      TextView toolbarCtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarCtitle == null) {
        break missingId;
      }

      id = R.id.toolbar_righttv;
      TextView toolbarRighttv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarRighttv == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view handed to bind is not a
      // RelativeLayout.
      return new ActivityActionbarBinding((RelativeLayout) rootView, baseContent, bottomBar,
          toolBar, toolbarCtitle, toolbarRighttv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
