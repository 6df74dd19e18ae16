/*
 * Binds the widgets of the fragment_modern_settings layout to public final fields, so a fragment
 * can read and wire them without its own lookups; the widgets are switches, row containers, value
 * labels and buttons. inflate builds the tree and calls bind on the new root. bind resolves all
 * twenty-four required children in alphabetical order of their field names, stops at the first
 * missing one and throws a NullPointerException naming it. The private constructor stores the
 * references only when every lookup succeeds, so a constructed binding never holds a null field.
 * The only state kept is these references; listeners, checked states and label text are left to
 * callers.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentModernSettingsBinding implements ViewBinding {
  /**
   * Private root, exposed by getRoot as a CoordinatorLayout. bind casts the given view to that
   * class only after every child lookup has succeeded, so a wrong root class shows up as
   * ClassCastException, not as the missing-id error.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This and the other six SwitchMaterial fields are plain references. The binding neither reads
   * nor stores their checked state, so restoring and saving that state is up to the caller.
   */
  @NonNull
  public final SwitchMaterial autoConnectSwitch;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView configureSplitTunneling;

  /**
   * By name, dnsItem pairs with dnsValue, as languageItem, protocolItem and themeItem do with
   * their Value labels. The binding keeps no link between a container and its label, so keeping
   * the label in step with any action on the container is left to the caller.
   */
  @NonNull
  public final LinearLayout dnsItem;

  @NonNull
  public final SwitchMaterial dnsLeakProtectionSwitch;

  @NonNull
  public final TextView dnsValue;

  @NonNull
  public final SwitchMaterial globalRoutingSwitch;

  @NonNull
  public final SwitchMaterial ipv6ProtectionSwitch;

  @NonNull
  public final SwitchMaterial killSwitchSwitch;

  @NonNull
  public final LinearLayout languageItem;

  @NonNull
  public final TextView languageValue;

  @NonNull
  public final MaterialButton logoutButton;

  @NonNull
  public final SwitchMaterial notificationsSwitch;

  @NonNull
  public final LinearLayout privacyPolicyItem;

  @NonNull
  public final LinearLayout protocolItem;

  @NonNull
  public final TextView protocolValue;

  @NonNull
  public final LinearLayout rateAppItem;

  @NonNull
  public final LinearLayout shareAppItem;

  /**
   * splitTunnelingConfig and configureSplitTunneling are separate views with separate ids. bind
   * requires both, so removing either from the layout makes bind throw even if the other is
   * present.
   */
  @NonNull
  public final LinearLayout splitTunnelingConfig;

  @NonNull
  public final SwitchMaterial splitTunnelingSwitch;

  @NonNull
  public final LinearLayout termsOfServiceItem;

  @NonNull
  public final LinearLayout themeItem;

  @NonNull
  public final TextView themeValue;

  /**
   * Like every field here, this is assigned once in the constructor and never replaced. Holding
   * the binding keeps the whole inflated tree reachable for as long as the binding itself is
   * referenced.
   */
  @NonNull
  public final TextView versionText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The argument order matches the field order. Many arguments share a type (seven SwitchMaterial,
   * nine LinearLayout, six TextView), so swapping two of the same type would still compile but
   * would bind the wrong widgets.
   */
  private FragmentModernSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SwitchMaterial autoConnectSwitch, @NonNull ImageButton backButton,
      @NonNull TextView configureSplitTunneling, @NonNull LinearLayout dnsItem,
      @NonNull SwitchMaterial dnsLeakProtectionSwitch, @NonNull TextView dnsValue,
      @NonNull SwitchMaterial globalRoutingSwitch, @NonNull SwitchMaterial ipv6ProtectionSwitch,
      @NonNull SwitchMaterial killSwitchSwitch, @NonNull LinearLayout languageItem,
      @NonNull TextView languageValue, @NonNull MaterialButton logoutButton,
      @NonNull SwitchMaterial notificationsSwitch, @NonNull LinearLayout privacyPolicyItem,
      @NonNull LinearLayout protocolItem, @NonNull TextView protocolValue,
      @NonNull LinearLayout rateAppItem, @NonNull LinearLayout shareAppItem,
      @NonNull LinearLayout splitTunnelingConfig, @NonNull SwitchMaterial splitTunnelingSwitch,
      @NonNull LinearLayout termsOfServiceItem, @NonNull LinearLayout themeItem,
      @NonNull TextView themeValue, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.autoConnectSwitch = autoConnectSwitch;
    this.backButton = backButton;
    this.configureSplitTunneling = configureSplitTunneling;
    this.dnsItem = dnsItem;
    this.dnsLeakProtectionSwitch = dnsLeakProtectionSwitch;
    this.dnsValue = dnsValue;
    this.globalRoutingSwitch = globalRoutingSwitch;
    this.ipv6ProtectionSwitch = ipv6ProtectionSwitch;
    this.killSwitchSwitch = killSwitchSwitch;
    this.languageItem = languageItem;
    this.languageValue = languageValue;
    this.logoutButton = logoutButton;
    this.notificationsSwitch = notificationsSwitch;
    this.privacyPolicyItem = privacyPolicyItem;
    this.protocolItem = protocolItem;
    this.protocolValue = protocolValue;
    this.rateAppItem = rateAppItem;
    this.shareAppItem = shareAppItem;
    this.splitTunnelingConfig = splitTunnelingConfig;
    this.splitTunnelingSwitch = splitTunnelingSwitch;
    this.termsOfServiceItem = termsOfServiceItem;
    this.themeItem = themeItem;
    this.themeValue = themeValue;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root element gets no layout params from a container. Use the
   * three-argument form when the view will be placed inside one.
   */
  @NonNull
  public static FragmentModernSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to inflate only so the root gets matching layout params. attachToRoot is
   * fixed to false and attaching is done explicitly with addView, so attachToParent true with a
   * null parent throws NullPointerException.
   */
  @NonNull
  public static FragmentModernSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_modern_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModernSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is written before each lookup and left unchanged on a jump out of the block, so the error
    // code below reports the lookup that failed. Example: if autoConnectSwitch and backButton are
    // present but configureSplitTunneling is absent, the jump happens with id set to
    // R.id.configureSplitTunneling and the twenty-one later lookups never run.
    missingId: {
      id = R.id.autoConnectSwitch;
      // If a view is found under this id but has another class, the cast throws ClassCastException
      // here, not the missing-view error. The same holds for every lookup below.
      SwitchMaterial autoConnectSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, R.id.autoConnectSwitch);
      if (autoConnectSwitch == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.backButton);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.configureSplitTunneling;
      TextView configureSplitTunneling = (TextView) ViewBindings.findChildViewById(rootView, R.id.configureSplitTunneling);
      if (configureSplitTunneling == null) {
        break missingId;
      }

      id = R.id.dnsItem;
      LinearLayout dnsItem = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.dnsItem);
      if (dnsItem == null) {
        break missingId;
      }

      id = R.id.dnsLeakProtectionSwitch;
      SwitchMaterial dnsLeakProtectionSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, R.id.dnsLeakProtectionSwitch);
      if (dnsLeakProtectionSwitch == null) {
        break missingId;
      }

      id = R.id.dnsValue;
      TextView dnsValue = (TextView) ViewBindings.findChildViewById(rootView, R.id.dnsValue);
      if (dnsValue == null) {
        break missingId;
      }

      id = R.id.globalRoutingSwitch;
      SwitchMaterial globalRoutingSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, R.id.globalRoutingSwitch);
      if (globalRoutingSwitch == null) {
        break missingId;
      }

      id = R.id.ipv6ProtectionSwitch;
      SwitchMaterial ipv6ProtectionSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, R.id.ipv6ProtectionSwitch);
      if (ipv6ProtectionSwitch == null) {
        break missingId;
      }

      id = R.id.killSwitchSwitch;
      SwitchMaterial killSwitchSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, R.id.killSwitchSwitch);
      if (killSwitchSwitch == null) {
        break missingId;
      }

      id = R.id.languageItem;
      LinearLayout languageItem = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.languageItem);
      if (languageItem == null) {
        break missingId;
      }

      id = R.id.languageValue;
      TextView languageValue = (TextView) ViewBindings.findChildViewById(rootView, R.id.languageValue);
      if (languageValue == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      MaterialButton logoutButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.logoutButton);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.notificationsSwitch;
      SwitchMaterial notificationsSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, R.id.notificationsSwitch);
      if (notificationsSwitch == null) {
        break missingId;
      }

      id = R.id.privacyPolicyItem;
      LinearLayout privacyPolicyItem = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.privacyPolicyItem);
      if (privacyPolicyItem == null) {
        break missingId;
      }

      id = R.id.protocolItem;
      LinearLayout protocolItem = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.protocolItem);
      if (protocolItem == null) {
        break missingId;
      }

      id = R.id.protocolValue;
      TextView protocolValue = (TextView) ViewBindings.findChildViewById(rootView, R.id.protocolValue);
      if (protocolValue == null) {
        break missingId;
      }

      id = R.id.rateAppItem;
      LinearLayout rateAppItem = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.rateAppItem);
      if (rateAppItem == null) {
        break missingId;
      }

      id = R.id.shareAppItem;
      LinearLayout shareAppItem = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.shareAppItem);
      if (shareAppItem == null) {
        break missingId;
      }

      id = R.id.splitTunnelingConfig;
      LinearLayout splitTunnelingConfig = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.splitTunnelingConfig);
      if (splitTunnelingConfig == null) {
        break missingId;
      }

      id = R.id.splitTunnelingSwitch;
      SwitchMaterial splitTunnelingSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, R.id.splitTunnelingSwitch);
      if (splitTunnelingSwitch == null) {
        break missingId;
      }

      id = R.id.termsOfServiceItem;
      LinearLayout termsOfServiceItem = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.termsOfServiceItem);
      if (termsOfServiceItem == null) {
        break missingId;
      }

      id = R.id.themeItem;
      LinearLayout themeItem = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.themeItem);
      if (themeItem == null) {
        break missingId;
      }

      id = R.id.themeValue;
      TextView themeValue = (TextView) ViewBindings.findChildViewById(rootView, R.id.themeValue);
      if (themeValue == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.versionText);
      if (versionText == null) {
        break missingId;
      }

      // Reached only when all twenty-four references are non-null. The argument list must keep the
      // constructor's order, because several neighbouring parameters share a type.
      return new FragmentModernSettingsBinding((CoordinatorLayout) rootView, autoConnectSwitch,
          backButton, configureSplitTunneling, dnsItem, dnsLeakProtectionSwitch, dnsValue,
          globalRoutingSwitch, ipv6ProtectionSwitch, killSwitchSwitch, languageItem, languageValue,
          logoutButton, notificationsSwitch, privacyPolicyItem, protocolItem, protocolValue,
          rateAppItem, shareAppItem, splitTunnelingConfig, splitTunnelingSwitch, termsOfServiceItem,
          themeItem, themeValue, versionText);
    }
    // Converts the failing id to its resource name for the exception text, so the message shows
    // the layout id rather than the Java field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
