/*
 * Listens to one RecyclerView item's property animation and does the ListItemAnimator's
 * bookkeeping when it finishes. Mode 0 finishes an entry in removeAnimations and mode 1 an entry
 * in addAnimations. On end, the listener is detached, the holder is reported finished and removed
 * from its pending list, and dispatchFinishedWhenDone checks whether every running animation is
 * over. In mode 0 the view's alpha is also reset.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ItemAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Chosen by constructor: 0 when the animator argument comes before the view, 1 when the view
     * comes first. The types are the same, so argument order alone picks the behavior.
     */
    public final int mode;
    public final ListItemAnimator itemAnimator;
    public final androidx.recyclerview.widget.g holder;
    public final View view;
    public final ViewPropertyAnimator animation;

    public ItemAnimatorListener(ListItemAnimator itemAnimator, androidx.recyclerview.widget.g holder,
            ViewPropertyAnimator animation, View view) {
        this.mode = 0;
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.animation = animation;
        this.view = view;
    }

    public ItemAnimatorListener(ListItemAnimator itemAnimator, androidx.recyclerview.widget.g holder,
            View view, ViewPropertyAnimator animation) {
        this.mode = 1;
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (mode) {
            case 0:
                super.onAnimationCancel(animator);
                return;
            default:
                // A cancelled mode 1 animation leaves the view fully opaque; Animator still calls
                // onAnimationEnd afterwards, which does the bookkeeping.
                this.view.setAlpha(1.0F);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0:
                ViewPropertyAnimator removeAnimation = this.animation;
                // The ViewPropertyAnimator belongs to the view and is reused, so without this a
                // later animation on the same view would fire this listener again.
                removeAnimation.setListener(null);
                // Restores full opacity so that a view reused after its removal doesn't show up
                // transparent.
                this.view.setAlpha(1.0F);
                androidx.recyclerview.widget.g removedHolder = this.holder;
                ListItemAnimator removeAnimator = this.itemAnimator;
                removeAnimator.dispatchFinished(removedHolder);
                removeAnimator.removeAnimations.remove(removedHolder);
                // Runs after the holder leaves the list, so the check sees it as done.
                removeAnimator.dispatchFinishedWhenDone();
                return;
            default:
                ViewPropertyAnimator addAnimation = this.animation;
                addAnimation.setListener(null);
                androidx.recyclerview.widget.g addedHolder = this.holder;
                ListItemAnimator addAnimator = this.itemAnimator;
                addAnimator.dispatchFinished(addedHolder);
                addAnimator.addAnimations.remove(addedHolder);
                addAnimator.dispatchFinishedWhenDone();
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (mode) {
            case 0:
                this.itemAnimator.getClass();
                return;
            default:
                this.itemAnimator.getClass();
                return;
        }
    }
}
