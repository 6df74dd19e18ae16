/*
 * Looks up the fragment's views in the source layout by id, assigns them to the fragment's fields,
 * and sends clicks on two of those views to the fragment's onClick. The constructor has to run
 * before the fragment reads any of these fields. unbind then nulls the fields and detaches both
 * listeners; it may run only once, because a second call finds target already null and throws
 * IllegalStateException.
 */
package com.draverix.application.activity.main;

import binding.ClickListener;
import binding.ViewUtils;

import android.view.View;

import butterknife.Unbinder;

import com.valtavo.peervpn.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * Kept only so unbind can detach the click listener, since unbind nulls the fragment's
   * vpn_home_tv field before it removes the listener.
   */
  private View vpnHomeTvView;

  /**
   * select_country has no field in the fragment, so this reference is the only handle unbind has
   * for removing its listener.
   */
  private View selectCountryView;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.start_rl = ViewUtils.findRequiredView(source, R.id.start_rl, "field 'start_rl'");
    target.start_bg = ViewUtils.findRequiredViewAsType(source, R.id.start_bg, "field 'start_bg'", android.widget.ImageView.class);
    target.start_fore = ViewUtils.findRequiredViewAsType(source, R.id.start_fore, "field 'start_fore'", android.widget.ImageView.class);
    target.country = ViewUtils.findRequiredViewAsType(source, R.id.country, "field 'country'", android.widget.TextView.class);
    target.city = ViewUtils.findRequiredViewAsType(source, R.id.city, "field 'city'", android.widget.TextView.class);
    target.statustv = ViewUtils.findRequiredViewAsType(source, R.id.status, "field 'statustv'", android.widget.TextView.class);
    target.country_iv = ViewUtils.findRequiredViewAsType(source, R.id.country_iv, "field 'country_iv'", android.widget.ImageView.class);
    // This view is both a field and a click source, so it is looked up once and then cast, not
    // fetched twice.
    view = ViewUtils.findRequiredView(source, R.id.vpn_home_tv, "field 'vpn_home_tv' and method 'onClick'");
    target.vpn_home_tv = ViewUtils.castView(view, R.id.vpn_home_tv, "field 'vpn_home_tv'", android.widget.TextView.class);
    vpnHomeTvView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both listeners call the same target.onClick with the clicked view, so the fragment must
        // use that view to tell vpn_home_tv from select_country.
        target.onClick(clicked);
      }
    });
    target.pop = ViewUtils.findRequiredView(source, R.id.pop, "field 'pop'");
    view = ViewUtils.findRequiredView(source, R.id.select_country, "method 'onClick'");
    selectCountryView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call fails at the null check
    // instead of clearing the fields a second time.
    this.target = null;

    target.start_rl = null;
    target.start_bg = null;
    target.start_fore = null;
    target.country = null;
    target.city = null;
    target.statustv = null;
    target.country_iv = null;
    target.vpn_home_tv = null;
    target.pop = null;

    vpnHomeTvView.setOnClickListener(null);
    vpnHomeTvView = null;
    selectCountryView.setOnClickListener(null);
    selectCountryView = null;
  }
}
