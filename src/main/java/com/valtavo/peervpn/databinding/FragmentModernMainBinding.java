/*
 * Gives calling code typed, direct references to the children of the main screen layout, resolved
 * once instead of by repeated id lookups. inflate builds the tree from
 * R.layout.fragment_modern_main, adds it to a parent if asked, and passes the root to bind. bind
 * resolves 18 required children by id in a fixed order, then either returns a filled instance or
 * throws naming the first absent id. The private constructor only stores what bind found, so every
 * field of a returned instance is non-null and lies under the view that getRoot returns.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.ui.modern.views.DataFlowView;
import com.valtavo.peervpn.ui.modern.views.SpeedMeterView;

import androidx.viewbinding.ViewBindings;

public final class FragmentModernMainBinding {
  /**
   * Kept private and reachable only through getRoot. bind casts the view it receives to
   * ConstraintLayout, so a root of any other class fails there with ClassCastException, even when
   * all children exist.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so any view class carrying this id is accepted; rippleView works the
   * same way.
   */
  @NonNull
  public final View backgroundGradient;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ImageView changeIcon;

  @NonNull
  public final MaterialButton connectionButton;

  @NonNull
  public final FrameLayout connectionContainer;

  /**
   * Typed with an app view class, as is speedMeter. A child that has the right id but a different
   * class fails in bind with ClassCastException at the typed assignment, not with the missing-view
   * message.
   */
  @NonNull
  public final DataFlowView dataFlowView;

  @NonNull
  public final TextView downloadSpeed;

  @NonNull
  public final ImageView flagIcon;

  @NonNull
  public final MaterialCardView locationCard;

  @NonNull
  public final TextView locationLabel;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final FrameLayout particleContainer;

  @NonNull
  public final View rippleView;

  @NonNull
  public final SpeedMeterView speedMeter;

  @NonNull
  public final LinearLayout statsContainer;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView uploadSpeed;

  /**
   * Stores each argument unchanged. Several parameters share a type, such as downloadSpeed and
   * uploadSpeed as TextView, so a reordered call from bind would still compile while wiring fields
   * to the wrong views. bind's argument order must follow this parameter list.
   */
  private FragmentModernMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundGradient, @NonNull BottomNavigationView bottomNavigation,
      @NonNull ImageView changeIcon, @NonNull MaterialButton connectionButton,
      @NonNull FrameLayout connectionContainer, @NonNull DataFlowView dataFlowView,
      @NonNull TextView downloadSpeed, @NonNull ImageView flagIcon,
      @NonNull MaterialCardView locationCard, @NonNull TextView locationLabel,
      @NonNull TextView locationName, @NonNull FrameLayout particleContainer,
      @NonNull View rippleView, @NonNull SpeedMeterView speedMeter,
      @NonNull LinearLayout statsContainer, @NonNull TextView statusText,
      @NonNull MaterialToolbar toolbar, @NonNull TextView uploadSpeed) {
    this.rootView = rootView;
    this.backgroundGradient = backgroundGradient;
    this.bottomNavigation = bottomNavigation;
    this.changeIcon = changeIcon;
    this.connectionButton = connectionButton;
    this.connectionContainer = connectionContainer;
    this.dataFlowView = dataFlowView;
    this.downloadSpeed = downloadSpeed;
    this.flagIcon = flagIcon;
    this.locationCard = locationCard;
    this.locationLabel = locationLabel;
    this.locationName = locationName;
    this.particleContainer = particleContainer;
    this.rippleView = rippleView;
    this.speedMeter = speedMeter;
    this.statsContainer = statsContainer;
    this.statusText = statusText;
    this.toolbar = toolbar;
    this.uploadSpeed = uploadSpeed;
  }

  /**
   * Returns the view passed to bind; after inflate that is the newly inflated layout root,
   * attached to a parent only if requested.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the layout_ attributes on the layout's root are not turned into
   * layout params until the view is added to a container.
   */
  @NonNull
  public static FragmentModernMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot always false, so the inflater returns the layout root rather than
   * the parent, which is what bind expects. It then adds the root itself when attachToParent is
   * true. Supplying parent still lets the inflater build matching layout params. attachToParent
   * true needs a non-null parent, since addView is called on it.
   */
  @NonNull
  public static FragmentModernMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_modern_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of this layout. Each lookup yields null when no view with that id is found
   * under rootView, and the first null ends the search.
   */
  @NonNull
  public static FragmentModernMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.backgroundGradient;
      View backgroundGradient = ViewBindings.findChildViewById(rootView, id);
      if (backgroundGradient == null) {
        break missingId;
      }

      id = R.id.bottomNavigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.changeIcon;
      ImageView changeIcon = ViewBindings.findChildViewById(rootView, id);
      if (changeIcon == null) {
        break missingId;
      }

      id = R.id.connectionButton;
      MaterialButton connectionButton = ViewBindings.findChildViewById(rootView, id);
      if (connectionButton == null) {
        break missingId;
      }

      id = R.id.connectionContainer;
      FrameLayout connectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectionContainer == null) {
        break missingId;
      }

      id = R.id.dataFlowView;
      DataFlowView dataFlowView = ViewBindings.findChildViewById(rootView, id);
      if (dataFlowView == null) {
        break missingId;
      }

      id = R.id.downloadSpeed;
      TextView downloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (downloadSpeed == null) {
        break missingId;
      }

      id = R.id.flagIcon;
      ImageView flagIcon = ViewBindings.findChildViewById(rootView, id);
      if (flagIcon == null) {
        break missingId;
      }

      id = R.id.locationCard;
      MaterialCardView locationCard = ViewBindings.findChildViewById(rootView, id);
      if (locationCard == null) {
        break missingId;
      }

      id = R.id.locationLabel;
      TextView locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.locationName;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.particleContainer;
      FrameLayout particleContainer = ViewBindings.findChildViewById(rootView, id);
      if (particleContainer == null) {
        break missingId;
      }

      id = R.id.rippleView;
      View rippleView = ViewBindings.findChildViewById(rootView, id);
      if (rippleView == null) {
        break missingId;
      }

      id = R.id.speedMeter;
      SpeedMeterView speedMeter = ViewBindings.findChildViewById(rootView, id);
      if (speedMeter == null) {
        break missingId;
      }

      id = R.id.statsContainer;
      LinearLayout statsContainer = ViewBindings.findChildViewById(rootView, id);
      if (statsContainer == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Lookups run in the order written. If toolbar and uploadSpeed are both absent, the message
      // names only toolbar, and uploadSpeed is never searched, so fixing one missing view can
      // reveal the next.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.uploadSpeed;
      TextView uploadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (uploadSpeed == null) {
        break missingId;
      }

      // Reached only after all 18 lookups returned a view.
      return new FragmentModernMainBinding((ConstraintLayout) rootView, backgroundGradient,
          bottomNavigation, changeIcon, connectionButton, connectionContainer, dataFlowView,
          downloadSpeed, flagIcon, locationCard, locationLabel, locationName, particleContainer,
          rippleView, speedMeter, statsContainer, statusText, toolbar, uploadSpeed);
    }
    // Reached only by a break, with id still holding the failed lookup's id. getResourceName turns
    // that number into the full resource name, of the form package:type/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time, so a layout that drops a required view is reported at once rather than
    // through a field found null later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
