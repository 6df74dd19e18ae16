/*
 * Spawns short-lived glowing dots as child views of a container. It produces a continuous stream
 * around the centre while emitting, and bursts of 30 from any point via explode. Each dot pairs a
 * Particle data object with a ParticleView, and its own ValueAnimator moves it, fades it and
 * finally removes both. The two lists are shared by the 50 ms emitter tick, the per-dot end
 * callbacks and the stop and cleanup paths. particles.size() is what caps the continuous stream.
 */
package com.valtavo.peervpn.ui.modern.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private ViewGroup container;
    private List<Particle> particles;
    private List<ParticleView> particleViews;
    private Random random;
    private ValueAnimator emissionAnimator;
    /**
     * Blocks a second start and stops a tick that is already queued from emitting after
     * stopEmitting.
     */
    private boolean isEmitting;
    /**
     * Limits only the continuous emitter; explode adds its 30 regardless.
     */
    private static final int MAX_PARTICLES = 50;
    private static final int EMISSION_RATE = 5;
    private static final float PARTICLE_SIZE_MIN = 4f;
    private static final float PARTICLE_SIZE_MAX = 12f;
    private static final float PARTICLE_SPEED_MIN = 2f;
    private static final float PARTICLE_SPEED_MAX = 8f;
    private static final long PARTICLE_LIFETIME = 2000;

    public static class Particle {
        float x, y;
        float vx, vy;
        float size;
        float alpha;
        int color;
        long lifetime;
        long age;
    }

    public ParticleSystem(ViewGroup container) {
        this.container = container;
        this.particles = new ArrayList<>();
        this.particleViews = new ArrayList<>();
        this.random = new Random();
    }

    public void startEmitting() {
        if (isEmitting) return;
        isEmitting = true;

        // The 0 → 1 animator acts purely as a 50 ms timer: each repeat emits and then ages the
        // list, so the first particles appear after one tick.
        emissionAnimator = ValueAnimator.ofInt(0, 1);
        emissionAnimator.setDuration(50);
        emissionAnimator.setRepeatCount(ValueAnimator.INFINITE);
        emissionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (isEmitting) {
                    emitParticles();
                    updateParticles();
                }
            }
        });
        emissionAnimator.start();
    }

    public void stopEmitting() {
        isEmitting = false;
        if (emissionAnimator != null) {
            emissionAnimator.cancel();
        }
        fadeOutAllParticles();
    }

    private void emitParticles() {
        // Before layout the container reports size 0, so particles then spawn around its top-left
        // corner.
        int centerX = container.getWidth() / 2;
        int centerY = container.getHeight() / 2;

        // Stops once the list holds 50: with 48 present only 2 are added, and never more than 5
        // per tick.
        for (int i = 0; i < EMISSION_RATE && particles.size() < MAX_PARTICLES; i++) {
            createParticle(centerX, centerY);
        }
    }

    private void createParticle(float x, float y) {
        Particle particle = new Particle();
        // Scatters the start within ±50 px of the point on each axis.
        particle.x = x + (random.nextFloat() - 0.5f) * 100;
        particle.y = y + (random.nextFloat() - 0.5f) * 100;

        // Angle is in degrees and speed in pixels per frame update, 2..8, split into x and y
        // velocity.
        float angle = random.nextFloat() * 360;
        float speed = PARTICLE_SPEED_MIN + random.nextFloat() * (PARTICLE_SPEED_MAX - PARTICLE_SPEED_MIN);
        particle.vx = (float) (Math.cos(Math.toRadians(angle)) * speed);
        particle.vy = (float) (Math.sin(Math.toRadians(angle)) * speed);

        particle.size = PARTICLE_SIZE_MIN + random.nextFloat() * (PARTICLE_SIZE_MAX - PARTICLE_SIZE_MIN);
        particle.alpha = 1f;
        particle.color = getRandomColor();
        particle.lifetime = PARTICLE_LIFETIME;
        particle.age = 0;

        particles.add(particle);

        ParticleView view = new ParticleView(container.getContext(), particle);
        particleViews.add(view);
        container.addView(view);

        animateParticle(view, particle);
    }

    /**
     * Runs for the particle's lifetime with a decelerating curve; at the end the view and both
     * list entries go. Removing an entry that updateParticles or fadeOutAllParticles already
     * dropped leaves the list unchanged.
     */
    private void animateParticle(ParticleView view, Particle particle) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(particle.lifetime);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> moveParticle(particle, view, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(view);
                particles.remove(particle);
                particleViews.remove(view);
            }
        });
        animator.start();
    }

    private static void moveParticle(Particle particle, ParticleView view, ValueAnimator animator) {
        float progress = animator.getAnimatedFraction();

        // Position moves by the velocity on every frame update, and vy grows by 0.5 each time as a
        // downward pull; a dot launched with vy -4 stops rising after 8 updates.
        particle.x += particle.vx;
        particle.y += particle.vy;
        particle.vy += 0.5f;
        // Alpha is 1 minus the interpolated fraction, so it fades out along the decelerate curve.
        particle.alpha = 1f - progress;

        // Scale falls from 1 to 0.5 over the life; the scaled size only offsets the view's
        // top-left from the particle point.
        float scale = 1f - (progress * 0.5f);
        float size = particle.size * scale;

        view.setX(particle.x - size / 2);
        view.setY(particle.y - size / 2);
        view.setAlpha(particle.alpha);
        view.invalidate();
    }

    /**
     * Ages each particle by one 50 ms tick and drops it from the list at its lifetime (2000 ms is
     * 40 ticks), freeing room under the cap while its view keeps animating.
     */
    private void updateParticles() {
        Iterator<Particle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            particle.age += 50;
            if (particle.age >= particle.lifetime) {
                iterator.remove();
            }
        }
    }

    /**
     * Fades every current view to transparent over 500 ms, then detaches it; the lists are emptied
     * at once rather than after the fade.
     */
    private void fadeOutAllParticles() {
        for (ParticleView view : particleViews) {
            view.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            container.removeView(view);
                        }
                    })
                    .start();
        }
        particles.clear();
        particleViews.clear();
    }

    /**
     * Burst dots start exactly at the point in the given color, at full size, moving at 8..13 and
     * living 1000 ms.
     */
    public void explode(float x, float y, int color) {
        for (int i = 0; i < 30; i++) {
            createExplosionParticle(x, y, color);
        }
    }

    private void createExplosionParticle(float x, float y, int color) {
        Particle particle = new Particle();
        particle.x = x;
        particle.y = y;

        float angle = random.nextFloat() * 360;
        float speed = 8f + random.nextFloat() * 5f;
        particle.vx = (float) (Math.cos(Math.toRadians(angle)) * speed);
        particle.vy = (float) (Math.sin(Math.toRadians(angle)) * speed);

        particle.size = PARTICLE_SIZE_MAX;
        particle.alpha = 1f;
        particle.color = color;
        particle.lifetime = 1000;
        particle.age = 0;

        particles.add(particle);

        ParticleView view = new ParticleView(container.getContext(), particle);
        particleViews.add(view);
        container.addView(view);

        animateParticle(view, particle);
    }

    private int getRandomColor() {
        int[] colors = {
                0xFF4CAF50, 0xFF2196F3, 0xFF00BCD4,
                0xFF3F51B5, 0xFF9C27B0
        };
        return colors[random.nextInt(colors.length)];
    }

    public void cleanup() {
        stopEmitting();
        // removeAllViews detaches every child of the container, not only the particle views added
        // here.
        container.removeAllViews();
        particles.clear();
        particleViews.clear();
    }

    /**
     * Draws the particle as a radial gradient from its color at the centre to the same color with
     * zero alpha at the rim.
     */
    public static class ParticleView extends View {
        private Particle particle;
        private Paint paint;

        public ParticleView(Context context, Particle particle) {
            super(context);
            this.particle = particle;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setStyle(Paint.Style.FILL);

            // The view is twice the particle size on a side and the circle's radius is half the
            // size, so size 8 gives a 16 px view holding a dot 8 px across.
            int size = (int) (particle.size * 2);
            setLayoutParams(new ViewGroup.LayoutParams(size, size));
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = particle.size / 2f;

            RadialGradient gradient = new RadialGradient(
                    cx, cy, radius,
                    new int[]{particle.color, particle.color & 0x00FFFFFF},
                    new float[]{0f, 1f},
                    Shader.TileMode.CLAMP
            );
            paint.setShader(gradient);
            // Paint alpha scales the shader's output, so the particle's fade multiplies the
            // gradient's own transparency.
            paint.setAlpha((int) (particle.alpha * 255));

            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
