/*
 * Fragment base that wraps a subclass's content in a shared layout with a toolbar and a bottom
 * bar. onCreateView inflates that layout and caches its toolbar, title, right-hand text, content
 * container and bottom bar. It also routes navigation clicks through a dispatcher. Subclasses then
 * fill the container with setContent and set the title. The view accessors and setters rely on
 * onCreateView having run first.
 */
package com.valtavo.peervpn.application.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.draverix.android.application.BaseFrament;
import com.roughike.bottombar.BottomBar;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.databinding.ActivityActionbarBinding;

import app.core.ClickDispatcher;
import app.core.ToolBarManager;

public class BaseActionBarFragment extends BaseFrament {
    protected TextView toolbar_ctitle;
    protected ToolBarManager toolBarManager;
    ActivityActionbarBinding activityActionbarBinding;
    private TextView toolbarRightTv;
    private Toolbar toolbar;

    private LinearLayout content_ll;
    BottomBar bottomBar;

    /**
     * Removes whatever the container held, so only the latest content is shown, and stretches the
     * new view to fill the container.
     */
    public View setContent(View contentView) {
        content_ll.removeAllViews();
        content_ll.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return contentView;
    }


    public void setTitle(String title) {
        toolbar_ctitle.setText(title);
    }

    public void setTitle(int title) {
        toolbar_ctitle.setText(title);
    }


    public View setContent(int resId) {
        content_ll.removeAllViews();
        // Inflating with no parent drops the layout root's own params, and the MATCH_PARENT params
        // added below replace them.
        View v = LayoutInflater.from(getContext()).inflate(resId, null);
        content_ll.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }


    public BottomBar getBottomBar() {
        return   bottomBar;
    }
    public TextView getToolbarRightTv() {
        return toolbarRightTv;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        activityActionbarBinding = ActivityActionbarBinding.inflate(inflater, container, false);
        setContentView(activityActionbarBinding.getRoot());
        toolbarRightTv = activityActionbarBinding.toolbarRighttv;

        toolbar = activityActionbarBinding.toolBar;
        toolBarManager = new ToolBarManager(toolbar);
        toolbar_ctitle = activityActionbarBinding.toolbarCtitle;
        content_ll = activityActionbarBinding.baseContent;
        bottomBar = activityActionbarBinding.bottomBar;
        // INVISIBLE hides the bar but keeps its space in the layout until a subclass makes it
        // visible.
        bottomBar.setVisibility(View.INVISIBLE);


        toolbar.setNavigationOnClickListener(new  ClickDispatcher(this, 5));

        return activityActionbarBinding.getRoot();
    }

    public void onToolBarBack() {
        finish();
    }

    /**
     * Does nothing before onCreateView because toolbar is still null. Passing false clears the
     * navigation icon.
     */
    public void setLeftButtonBack(boolean hasBack) {
        if (toolbar != null) {
            if (hasBack)
                toolbar.setNavigationIcon(R.mipmap.back);
            else
                toolbar.setNavigationIcon(null);
        }
    }

}
