/*
 * Gives typed access to the three required children of a dialog layout whose root is a
 * LinearLayout. The inflate methods build the tree and call bind. bind looks up the cancel button,
 * list and title by ID in that order, then either returns a binding holding them with the root or
 * throws a NullPointerException naming the first ID it could not find.
 */
package com.valtavo.peervpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtavo.peervpn.R;

import androidx.viewbinding.ViewBindings;

public final class DialogTvSelectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button dialogCancelButton;

    @NonNull
    public final ListView dialogList;

    @NonNull
    public final TextView dialogTitle;

    private DialogTvSelectionBinding(@NonNull LinearLayout rootView,
            @NonNull Button dialogCancelButton, @NonNull ListView dialogList,
            @NonNull TextView dialogTitle) {
        this.rootView = rootView;
        this.dialogCancelButton = dialogCancelButton;
        this.dialogList = dialogList;
        this.dialogTitle = dialogTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTvSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTvSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the layout root that bind
        // expects; attaching, if asked, is done by the next line and needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_tv_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTvSelectionBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one breaks out to the error below.
        int id;
        // id holds the ID most recently looked up, so after a break it names the missing view.
        missingId: {
            id = R.id.dialogCancelButton;
            Button dialogCancelButton = ViewBindings.findChildViewById(rootView, id);
            if (dialogCancelButton == null) {
                break missingId;
            }

            id = R.id.dialogList;
            ListView dialogList = ViewBindings.findChildViewById(rootView, id);
            if (dialogList == null) {
                break missingId;
            }

            id = R.id.dialogTitle;
            TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (dialogTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new DialogTvSelectionBinding((LinearLayout) rootView, dialogCancelButton,
                    dialogList, dialogTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
