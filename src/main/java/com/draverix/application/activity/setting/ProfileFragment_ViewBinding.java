package com.draverix.application.activity.setting;

import a1.b_2;
import a1.c_2;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.valtavo.peervpn.R;

/**
 * Wires ProfileFragment's fields and its three button handlers to views in the given source view.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
    private ProfileFragment target;

    private View signOutView;

    private View saveButtonView;

    private View delButtonView;

    public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup is by resource id and casts to the field's type; the quoted name identifies
        // the target field.
        target.remain = c_2.c(source, R.id.remain, "field 'remain'", TextView.class);
        target.uid = c_2.c(source, R.id.uid, "field 'uid'", TextView.class);
        target.password = c_2.c(source, R.id.password, "field 'password'", TextView.class);
        target.email = c_2.c(source, R.id.email, "field 'email'", TextView.class);

        target.expiretime = c_2.c(source, R.id.expiretime, "field 'expiretime'", TextView.class);
        target.customip = c_2.c(source, R.id.customip, "field 'customip'", TextView.class);
        target.ipinput = c_2.c(source, R.id.ipinput, "field 'ipinput'", EditText.class);
        target.customipsettingslayout = c_2.c(source, R.id.customipsettingslayout, "field 'customipsettingslayout'", LinearLayout.class);
        target.customipeditlayout = c_2.c(source, R.id.customipeditlayout, "field 'customipeditlayout'", LinearLayout.class);
        // The sign-out button maps to the generic onClick, which does not look at the view id.
        view = c_2.b(source, R.id.signOutBtn, "method 'onClick'");
        this.signOutView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clicked) {
                target.onClick(clicked);
            }
        });
        // Save and delete each have their own handler method, so the view id is not needed to tell
        // them apart.
        view = c_2.b(source, R.id.saveButton, "method 'onSaveCustomIpClick'");
        this.saveButtonView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clicked) {
                target.onSaveCustomIpClick(clicked);
            }
        });
        view = c_2.b(source, R.id.delButton, "method 'onDelCustomIpClick'");
        this.delButtonView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clicked) {
                target.onDelCustomIpClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
