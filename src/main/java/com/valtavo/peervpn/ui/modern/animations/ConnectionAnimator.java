/*
 * Animates a single connect button, plus an optional ripple view, through disconnected, connecting
 * and connected looks using property animators on scale, rotation, alpha and elevation. Two
 * looping sets live in fields: an idle breathing set and a connecting set with spin and pulse. The
 * one-shot disconnect and success animations each stop one loop, play once and then restart
 * breathing. startConnectingAnimation stops both loops first, and the ripple re-arms itself only
 * while the connecting set is running. Each stop method puts the properties its loop touched back
 * to their resting values.
 */
package com.valtavo.peervpn.ui.modern.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class ConnectionAnimator {
    private static final float BREATHING_SCALE_MIN = 0.95f;
    private static final float BREATHING_SCALE_MAX = 1.05f;
    private static final long BREATHING_DURATION = 2000;
    private static final long SUCCESS_ANIMATION_DURATION = 600;
    private static final long CONNECTING_ROTATION_DURATION = 1000;

    private View connectionButton;
    private View rippleView;
    /**
     * Rebuilt on every start that finds it idle; kept so a second start while running is a no-op
     * and so stop can cancel it.
     */
    private AnimatorSet breathingAnimatorSet;
    private AnimatorSet connectingAnimatorSet;
    private ValueAnimator rippleAnimator;

    public ConnectionAnimator(View connectionButton, View rippleView) {
        this.connectionButton = connectionButton;
        this.rippleView = rippleView;
    }

    /**
     * Plays a 400 ms dip to 80% scale with a quarter turn counter-clockwise and back, then resumes
     * breathing.
     */
    public void showDisconnectAnimation() {
        stopBreathingAnimation();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(connectionButton, "scaleX", 1f, 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(connectionButton, "scaleY", 1f, 0.8f, 1f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(connectionButton, "rotation", 0f, -90f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, rotation);
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new OvershootInterpolator());

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet also calls onAnimationEnd after a cancel, so breathing restarts even
                // if this set is cancelled.
                startBreathingAnimation();
            }
        });

        animatorSet.start();
    }

    public void showSuccessAnimation() {
        stopConnectingAnimation();
        // Zeroed here as well because stopConnectingAnimation resets rotation only when a
        // connecting set has been created.
        connectionButton.setRotation(0f);

        // Keyframes 1 → 1.3 → 0.9 → 1 spread over 600 ms give a pop that settles back to normal
        // size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(connectionButton, "scaleX", 1f, 1.3f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(connectionButton, "scaleY", 1f, 1.3f, 0.9f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(SUCCESS_ANIMATION_DURATION);
        animatorSet.setInterpolator(new AnticipateOvershootInterpolator());

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startBreathingAnimation();
            }
        });

        animatorSet.start();
    }

    /**
     * Returns early when a breathing set is already running, so repeated calls don't stack
     * animators on the same properties.
     */
    public void startBreathingAnimation() {
        if (breathingAnimatorSet != null && breathingAnimatorSet.isRunning()) {
            return;
        }

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(connectionButton, "scaleX",
                BREATHING_SCALE_MIN, BREATHING_SCALE_MAX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(connectionButton, "scaleY",
                BREATHING_SCALE_MIN, BREATHING_SCALE_MAX);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(connectionButton, "alpha", 0.8f, 1f);
        ValueAnimator elevation = ObjectAnimator.ofFloat(connectionButton, "elevation", 8f, 16f);

        // Each child repeats forever in reverse, so scale swings 0.95 ↔ 1.05, alpha 0.8 ↔ 1 and
        // elevation 8 ↔ 16, and the set itself never ends on its own.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setRepeatMode(ValueAnimator.REVERSE);
        elevation.setRepeatCount(ValueAnimator.INFINITE);
        elevation.setRepeatMode(ValueAnimator.REVERSE);

        breathingAnimatorSet = new AnimatorSet();
        breathingAnimatorSet.playTogether(scaleX, scaleY, alpha, elevation);
        // Duration set on the AnimatorSet is pushed to every child, so each direction of a breath
        // takes 2000 ms and a full cycle 4000 ms.
        breathingAnimatorSet.setDuration(BREATHING_DURATION);
        breathingAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        breathingAnimatorSet.start();
    }

    public void startConnectingAnimation() {
        // Both loops are cleared first so the spin and pulse start from rotation 0 and scale 1.
        stopBreathingAnimation();
        stopConnectingAnimation();

        ObjectAnimator rotation = ObjectAnimator.ofFloat(connectionButton, "rotation", 0f, 360f);
        rotation.setDuration(CONNECTING_ROTATION_DURATION);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing with a 0 → 360 range makes each repeat join the last without a visible
        // pause.
        rotation.setInterpolator(new LinearInterpolator());

        ObjectAnimator pulseX = ObjectAnimator.ofFloat(connectionButton, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator pulseY = ObjectAnimator.ofFloat(connectionButton, "scaleY", 1f, 1.1f, 1f);

        // Repeats use the default restart mode; that is seamless because the pulse keyframes
        // already end at 1.
        pulseX.setRepeatCount(ValueAnimator.INFINITE);
        pulseY.setRepeatCount(ValueAnimator.INFINITE);
        pulseX.setDuration(800);
        pulseY.setDuration(800);

        // No set-wide duration is given, so the children keep their own: 1000 ms per turn and 800
        // ms per pulse.
        connectingAnimatorSet = new AnimatorSet();
        connectingAnimatorSet.playTogether(rotation, pulseX, pulseY);
        connectingAnimatorSet.start();
    }

    /**
     * Grows the ripple from nothing to 3× its size while fading it out over 1500 ms; a null ripple
     * view makes this a no-op.
     */
    public void startRippleAnimation() {
        if (rippleView == null) return;

        // Reset before every run because the previous run left the view hidden, transparent and at
        // scale 3.
        rippleView.setVisibility(View.VISIBLE);
        rippleView.setAlpha(1f);
        rippleView.setScaleX(0f);
        rippleView.setScaleY(0f);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rippleView, "scaleX", 0f, 3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rippleView, "scaleY", 0f, 3f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rippleView, "alpha", 1f, 0f);

        AnimatorSet rippleSet = new AnimatorSet();
        rippleSet.playTogether(scaleX, scaleY, alpha);
        rippleSet.setDuration(1500);
        rippleSet.setInterpolator(new AccelerateDecelerateInterpolator());
        rippleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rippleView.setVisibility(View.GONE);
                // Re-arms only while the connecting set runs, so ripples repeat through the
                // connecting state and stop by themselves once it is cancelled.
                if (connectingAnimatorSet != null && connectingAnimatorSet.isRunning()) {
                    startRippleAnimation();
                }
            }
        });

        rippleSet.start();
    }

    /**
     * Cancels the loop and restores scale and alpha to 1; does nothing before the first start.
     */
    public void stopBreathingAnimation() {
        if (breathingAnimatorSet != null) {
            breathingAnimatorSet.cancel();
            connectionButton.setScaleX(1f);
            connectionButton.setScaleY(1f);
            connectionButton.setAlpha(1f);
        }
    }

    /**
     * Cancels the spin and pulse and puts rotation and scale back to rest; does nothing before the
     * first start.
     */
    public void stopConnectingAnimation() {
        if (connectingAnimatorSet != null) {
            connectingAnimatorSet.cancel();
            connectionButton.setRotation(0f);
            connectionButton.setScaleX(1f);
            connectionButton.setScaleY(1f);
        }
    }

    /**
     * Stops both loops; once the connecting set is cancelled, an in-flight ripple finishes without
     * starting another.
     */
    public void cleanup() {
        stopBreathingAnimation();
        stopConnectingAnimation();
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
    }
}
