/*
 * Connects the profile screen's views to the fragment by id. Nine fields are assigned, and three
 * buttons get listeners: sign-out forwards to onClick, save to onSaveCustomIpClick and delete to
 * onDelCustomIpClick. The button views are kept so unbind can detach their listeners. unbind
 * clears every field the constructor set and may be called only once.
 */
package com.draverix.application.activity.setting;

import binding.ClickListener;
import binding.ViewUtils;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.valtavo.peervpn.R;

public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which uses its null value as the
     * already-cleared marker.
     */
    private ProfileFragment target;

    private View signOutView;

    private View saveButtonView;

    private View delButtonView;

    public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
        this.target = target;

        View view;
        target.remain = ViewUtils.findRequiredViewAsType(source, R.id.remain, "field 'remain'", TextView.class);
        target.uid = ViewUtils.findRequiredViewAsType(source, R.id.uid, "field 'uid'", TextView.class);
        target.password = ViewUtils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextView.class);
        target.email = ViewUtils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);

        target.expiretime = ViewUtils.findRequiredViewAsType(source, R.id.expiretime, "field 'expiretime'", TextView.class);
        // customip is bound here as a plain TextView, while the editable address field is ipinput,
        // bound from its own id.
        target.customip = ViewUtils.findRequiredViewAsType(source, R.id.customip, "field 'customip'", TextView.class);
        target.ipinput = ViewUtils.findRequiredViewAsType(source, R.id.ipinput, "field 'ipinput'", EditText.class);
        target.customipsettingslayout = ViewUtils.findRequiredViewAsType(source, R.id.customipsettingslayout, "field 'customipsettingslayout'", LinearLayout.class);
        target.customipeditlayout = ViewUtils.findRequiredViewAsType(source, R.id.customipeditlayout, "field 'customipeditlayout'", LinearLayout.class);
        // Each listener captures the final target parameter rather than the field, so clicks keep
        // reaching the fragment until unbind removes the listener.
        view = ViewUtils.findRequiredView(source, R.id.signOutBtn, "method 'onClick'");
        this.signOutView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.saveButton, "method 'onSaveCustomIpClick'");
        this.saveButtonView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSaveCustomIpClick(clicked);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.delButton, "method 'onDelCustomIpClick'");
        this.delButtonView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDelCustomIpClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to these views. Removing the
        // listeners below drops the views' references back to the fragment.
        target.remain = null;
        target.uid = null;
        target.password = null;
        target.email = null;
        target.expiretime = null;
        target.customip = null;
        target.ipinput = null;
        target.customipsettingslayout = null;
        target.customipeditlayout = null;

        signOutView.setOnClickListener(null);
        signOutView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        delButtonView.setOnClickListener(null);
        delButtonView = null;
    }
}
