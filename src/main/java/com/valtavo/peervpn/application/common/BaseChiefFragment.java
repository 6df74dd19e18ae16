/*
 * Adds screen-level helpers on top of the action-bar fragment: loading and mask overlays that live
 * on the hosting StartActivity, a daily configuration refresh on resume, a back-button setup, and
 * single-top fragment launches. Each overlay call does nothing when the host is some other
 * activity. Subclasses hook into resume through onResumeFragment, which runs before the refresh
 * check.
 */
package com.valtavo.peervpn.application.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draverix.android.application.viewstack.Fragment;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.StartActivity;

import app.core.ClickDispatcher;
import app.core.ConfigStore;
import app.core.PrefsStore;
import app.core.ServerTimeHelper;

public class BaseChiefFragment extends BaseActionBarFragment {






    public void showLoading(boolean bShow) {
        if (getActivity() instanceof StartActivity) {
            StartActivity sc = (StartActivity) getActivity();
            sc.baseLoadingPage.setVisibility(bShow ? View.VISIBLE : View.GONE);
            sc.loadingText.setVisibility(View.GONE);
        }
    }

    /**
     * A resText of -1 hides the message. Any other value is set as a string resource and shown.
     */
    public void showLoading(boolean bShow, int  resText) {
        if (getActivity() instanceof StartActivity) {
            StartActivity sc = (StartActivity) getActivity();
            if (resText!=-1){
                sc.loadingText.setText(resText);
                sc.loadingText.setVisibility(View.VISIBLE);
            }else
                sc.loadingText.setVisibility(View.GONE);
            sc.baseLoadingPage.setVisibility(bShow ? View.VISIBLE : View.GONE);


        }
    }

    @Override
    public void showUpdate(int state) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeFragment();

        ConfigStore appConfig = ConfigStore.getInstance();

        PrefsStore shared = PrefsStore.getInstance();
        long lastCfgFetchTime = shared.getLong("CHECKVERSION_LASTCHECK");
        // Fetches when more than 86,400,000 ms (one day) separate now from the stored check time.
        // Because of abs, a stored time more than a day in the future also triggers a fetch.
        if (Math.abs(ServerTimeHelper.getInstance().now() - lastCfgFetchTime) > (1000 * 60 * 60 * 24)) {//1天一次
            appConfig.fetch();
        }
    }


    public void onResumeFragment() {

    }


    public void setBack() {
        if (toolBarManager.toolbar != null)
            toolBarManager.toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolBarManager.toolbar.setNavigationIcon(R.mipmap.back);
        // The back listener uses the same dispatcher and code as the toolbar navigation click set
        // up in the parent.
        toolBarManager.onBackListener = new ClickDispatcher(this, 5);

    }

    public void showMask(boolean bShow) {
        if (getActivity() instanceof StartActivity) {
            StartActivity sc = (StartActivity) getActivity();
            sc.maskView.setVisibility(bShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void startNewFragment(Class<? extends Fragment> cls) {
        Intent intent = new Intent();
        // SINGLE_TOP is added before delegating, so every launch through this overload carries
        // that flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startNewFragment(intent, cls);

    }
}
