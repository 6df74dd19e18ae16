package com.draverix.android.application.viewstack;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of {@link Fragment} screens that one Activity shows in one container: only the top
 * screen's view is attached and resumed.
 */
public class ViewStack {
    final Activity activity;
    private final ViewGroup container;
    private final List<Fragment> fragments = new ArrayList<>();
    private final SparseArray<Fragment> resultTargets = new SparseArray<>();
    private boolean resumed;

    public ViewStack(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public Fragment top() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public void push(Intent intent, Class<? extends Fragment> cls) {
        int flags = intent.getFlags();
        Fragment top = top();
        if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top != null && top.getClass() == cls) {
            return;
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            if (top != null && resumed) {
                top.onPause();
            }
            while (!fragments.isEmpty()) {
                destroy(fragments.remove(fragments.size() - 1));
            }
        } else if (top != null) {
            hide(top);
        }
        Fragment fragment;
        try {
            fragment = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + cls.getName(), e);
        }
        fragment.stack = this;
        fragments.add(fragment);
        fragment.onCreate(null);
        View view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        if (view != null) {
            fragment.setContentView(view);
        }
        show(fragment);
    }

    void remove(Fragment fragment) {
        int index = fragments.indexOf(fragment);
        if (index < 0) {
            return;
        }
        boolean wasTop = fragment == top();
        if (wasTop && resumed) {
            fragment.onPause();
        }
        fragments.remove(index);
        destroy(fragment);
        if (fragments.isEmpty()) {
            activity.finish();
        } else if (wasTop) {
            show(top());
        }
    }

    void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        resultTargets.put(requestCode, fragment);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Hands an Activity result to the screen that asked for it, or else to the top screen. */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment target = resultTargets.get(requestCode);
        resultTargets.remove(requestCode);
        if (target == null || !fragments.contains(target)) {
            target = top();
        }
        if (target != null) {
            target.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Back press: the top screen finishes; false when there is none. */
    public boolean onBackPressed() {
        Fragment top = top();
        if (top == null) {
            return false;
        }
        top.finish();
        return true;
    }

    public void onResume() {
        resumed = true;
        if (top() != null) {
            top().onResume();
        }
    }

    public void onPause() {
        resumed = false;
        if (top() != null) {
            top().onPause();
        }
    }

    public void onDestroy() {
        while (!fragments.isEmpty()) {
            destroy(fragments.remove(fragments.size() - 1));
        }
    }

    private void show(Fragment fragment) {
        View view = fragment.getView();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (resumed) {
            fragment.onResume();
        }
    }

    private void hide(Fragment fragment) {
        if (resumed) {
            fragment.onPause();
        }
        fragment.onStop();
        if (fragment.getView() != null) {
            container.removeView(fragment.getView());
        }
    }

    private void destroy(Fragment fragment) {
        if (fragment.getView() != null) {
            container.removeView(fragment.getView());
        }
        fragment.onDestroyView();
        fragment.onDestroy();
        fragment.stack = null;
    }
}
