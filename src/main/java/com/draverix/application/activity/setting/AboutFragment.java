/*
 * Builds the About screen. setupViews inflates the layout, binds the views and shows the app
 * version. It then reads the homepage from the config service, falling back to a built-in value,
 * and shows it next to the support address. Clicks on the home link and on the email row both
 * reach the single onClick, which branches on the view id: the link opens the page in an external
 * viewer and logs an analytics event, and the email row opens the contact screen. Clearing the
 * session also clears push state.
 */
package com.draverix.application.activity.setting;

import analytics.Analytics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draverix.bizservice.ConfigService;
import com.valtavo.peervpn.R;

import core.AppInitializer;

import log.Logger;

import push.PushManager;

import contact.ContactActivity;

import base.BaseFragment;

public class AboutFragment extends BaseFragment {
    @BindView
    TextView link;
    @BindView
    TextView version;
    @BindView
    TextView email;

    /**
     * Set in setupViews before any click can arrive. The click handler rewrites it in place when
     * it adds a scheme, so later clicks reuse the prefixed value and never gain a second prefix.
     */
    private String homepage;

    @OnClick
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.homelink:
                Intent i = new Intent(Intent.ACTION_VIEW);
                if (homepage != null) {
                    if (!homepage.startsWith("http://") && !homepage.startsWith("https://")) {
                        homepage = "http://" + homepage;
                    }
                }
                i.setData(Uri.parse(homepage));
                try {
                    startActivity(i);
                } catch (Exception e) {
                    Logger.logError("AboutFragment", e);
                }

                Analytics.logEvent("HomeLinkClick");
                break;
            case R.id.email_ll:
                openActivity(ContactActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setTitle(R.string.about_title);
        setDisplayHomeAsUp(true);

        setContentLayout(R.layout.fragment_about);
        ButterKnife.bind(this, getView());

        version.setText(getString(R.string.app_version, AppInitializer.getVersionName()));

        homepage = ConfigService.getInstance().getString("vpnconfig", "homepage");
        // An empty or missing config value falls back to a fixed homepage, so after setup the
        // field is never empty when shown or clicked.
        if (TextUtils.isEmpty(homepage)) {
            homepage = "https://www.site.example";
        }
        link.setText(homepage);

        email.setText("support@vpnapp.example");
    }

    @Override
    protected void clearSession() {
        super.clearSession();
        // Push state is cleared after the base class has cleared its own session state.
        PushManager.getInstance().clear();
    }

}
