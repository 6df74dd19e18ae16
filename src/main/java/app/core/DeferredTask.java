/*
 * Runs one of two deferred actions chosen by kind, casting target to the type that action needs,
 * so a target of the wrong type throws ClassCastException inside run.
 */
package app.core;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 按 kind 执行的任务：0 时让 ScrollIndicator 的动画值在 500 毫秒内归零，其余调用 StaggeredGridLayoutManager 的 aG()
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ScrollIndicator indicator = (ScrollIndicator) this.target;
                int state = indicator.animationState;
                ValueAnimator valueAnimator = indicator.showHideAnimator;
                // Only states 1 and 2 start the fade; any other state, including the 3 set below,
                // returns untouched, so repeated runs do not restart it.
                if (!(state == 1 || state == 2)) {
                    return;
                }
                // In state 1 the animator is cancelled first; cancel leaves its animated value in
                // place, so the new run starts there, e.g. from 0.6 down to 0 over 500 ms, with no
                // jump.
                if (state == 1) {
                    valueAnimator.cancel();
                }
                indicator.animationState = 3;
                valueAnimator.setFloatValues(new float[]{((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f});
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                return;
            default:
                ((StaggeredGridLayoutManager) this.target).aG();
                return;
        }
    }
}
