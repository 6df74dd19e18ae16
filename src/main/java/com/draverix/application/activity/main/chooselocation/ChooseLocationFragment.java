/*
 * Shows the region list. onCreate sets the layout and binds the views, then initView places a
 * single RegionDelegate's view in rv_container, registers with RegionManager and asks it to load.
 * refreshLoading fills the delegate from the manager's regions, or keeps the loading view visible
 * while they are null. ACTION_APPLOCATION_CHANGE broadcasts pass a filter string to the delegate,
 * and onDestroy removes the listener.
 */
package com.draverix.application.activity.main.chooselocation;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draverix.application.activity.main.RegionManager;
import com.calvadex.app.allot.proto.SectionRegion;
import com.valtavo.peervpn.R;

import java.util.ArrayList;
import java.util.List;

import adapter.AdapterDelegate;
import adapter.RegionDelegate;

import base.BaseFragment;

public class ChooseLocationFragment extends BaseFragment implements RegionManager.Listener {

  @BindView(R.id.rv_container)
  FrameLayout rv_container;
  @BindView(R.id.loading)
  View loading;

  /**
   * Holds exactly one delegate, and every use reads index 0, so initView must fill it before
   * handleIntent or refreshLoading runs.
   */
  private List<AdapterDelegate> adapters;

  private void initView() {
    adapters = new ArrayList<>();
    adapters.add(new RegionDelegate(getContext()));

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    // The delegate inflates its own view against rv_container, and MATCH_PARENT params make that
    // view fill the container.
    View child = adapters.get(0).createView(LayoutInflater.from(getContext()), rv_container, null);
    rv_container.addView(child, params);

    // The listener is registered before load() is called, so a notification raised during the load
    // still reaches this fragment.
    RegionManager.getInstance().addListener(this);
    RegionManager.getInstance().load();

    // If RegionManager already holds regions, the list is filled at once; otherwise getRegions
    // returns null and the loading view stays visible.
    refreshLoading();
  }

  @Override protected void handleIntent(Intent intent) {
    super.handleIntent(intent);
    String action = intent.getAction();
    if ("ACTION_APPLOCATION_CHANGE".equals(action)) {
      // getStringExtra returns null when the extra is absent, so such an intent passes null to
      // setFilter.
      String filter = intent.getStringExtra("KEY_APPLOCATION_CHANGE");
      adapters.get(0).setFilter(filter);
    }
  }

  @Override protected void addIntentActions(IntentFilter filter) {
    filter.addAction("ACTION_APPLOCATION_CHANGE");
    super.addIntentActions(filter);
  }

  @Override public void onRegionsUpdated() {
  }

  @Override public void onRegionChanged(String newRegion) {

  }

  @Override public void onDestroy() {
    super.onDestroy();
    RegionManager.getInstance().removeListener(this);
  }

  public void refreshLoading() {
    List<SectionRegion> regions = RegionManager.getInstance().getRegions();
    if (regions != null) {
      adapters.get(0).setRegions(regions);
      loading.setVisibility(View.GONE);
    } else {
      loading.setVisibility(View.VISIBLE);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setTitle(R.string.region_title);
    setContentLayout(R.layout.fragment_chooselocation);
    // Binding has to follow setContentLayout, because the views are looked up in getRootView(),
    // and precede initView, which uses rv_container and loading.
    ButterKnife.bind(this, getRootView());

    initView();
    setBackEnabled(true);
  }
}
