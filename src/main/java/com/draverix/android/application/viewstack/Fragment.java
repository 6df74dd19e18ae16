package com.draverix.android.application.viewstack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A screen of the app's own view stack: a plain object with an Activity-like life cycle, hosted by
 * a {@link ViewStack} inside one Activity.
 */
public class Fragment {
    ViewStack stack;
    private View contentView;

    public Context getContext() {
        return stack == null ? null : stack.activity;
    }

    public Activity getActivity() {
        return stack == null ? null : stack.activity;
    }

    public Resources getResources() {
        return getActivity().getResources();
    }

    public View getView() {
        return contentView;
    }

    public Window getWindow() {
        return getActivity().getWindow();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentView;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Closes this screen; the one below it comes back. */
    public void finish() {
        if (stack != null) {
            stack.remove(this);
        }
    }

    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    /** The result comes back to this screen's {@link #onActivityResult}. */
    public void startActivityForResult(Intent intent, int requestCode) {
        stack.startActivityForResult(this, intent, requestCode);
    }

    public void startNewFragment(Class<? extends Fragment> cls) {
        startNewFragment(new Intent(), cls);
    }

    /**
     * Opens a screen over this one. FLAG_ACTIVITY_CLEAR_TASK closes every open screen first;
     * FLAG_ACTIVITY_SINGLE_TOP opens none when the top screen is already of that class.
     */
    public void startNewFragment(Intent intent, Class<? extends Fragment> cls) {
        stack.push(intent, cls);
    }
}
