/*
 * Wires the About screen's views by id. The constructor assigns the three text fields on the
 * fragment and attaches click listeners to the email row and the home link, both forwarding to the
 * fragment's single onClick. The two clickable views are kept so unbind can detach them, and
 * unbind may run only once.
 */
package com.draverix.application.activity.setting;

import binding.ClickListener;
import binding.ViewUtils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.valtavo.peervpn.R;

public class AboutFragment_ViewBinding implements Unbinder {
    private AboutFragment target;

    private View emailLayoutView;

    private View homeLinkView;

    public AboutFragment_ViewBinding(final AboutFragment target, View source) {
        this.target = target;

        View view;
        target.version = ViewUtils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
        target.email = ViewUtils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
        target.link = ViewUtils.findRequiredViewAsType(source, R.id.link, "field 'link'", TextView.class);
        view = ViewUtils.findRequiredView(source, R.id.email_ll, "method 'onClick'");
        this.emailLayoutView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.homelink, "method 'onClick'");
        this.homeLinkView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        AboutFragment target = this.target;
        // A second call throws, because the first call nulls target just below. Nulling it also
        // stops this binding from holding on to the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.version = null;
        target.email = null;
        target.link = null;

        // Detaching the listeners stops the anonymous classes, which capture the fragment, from
        // keeping it reachable through these views.
        emailLayoutView.setOnClickListener(null);
        emailLayoutView = null;
        homeLinkView.setOnClickListener(null);
        homeLinkView = null;
    }
}
