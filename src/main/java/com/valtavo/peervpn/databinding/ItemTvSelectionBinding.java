/*
 * Binds a layout whose root is itself a TextView, exposing that one view both through getRoot and
 * as selectionText; with no children to look up, bind only checks for null and casts.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtavo.peervpn.R;

public final class ItemTvSelectionBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView selectionText;

    private ItemTvSelectionBinding(@NonNull TextView rootView,
            @NonNull TextView selectionText) {
        this.rootView = rootView;
        this.selectionText = selectionText;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTvSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTvSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_tv_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTvSelectionBinding bind(@NonNull View rootView) {
        // The explicit check is needed because no lookup runs that would fail on a null root; the
        // message names the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the inflated root is not a TextView; the same
        // object then fills both fields.
        TextView selectionText = (TextView) rootView;
        return new ItemTvSelectionBinding((TextView) rootView, selectionText);
    }
}
