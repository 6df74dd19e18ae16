/*
 * Animates two streams of dots, one rising and one falling, along fixed S-shaped curves over a
 * view. Each dot stores its position as a fraction of path length in one of two lists. A repeating
 * ValueAnimator advances every dot on each frame and invalidates the view. draw() scales the paths
 * to the view size and paints each dot with a short fading trail. startAnimation hands this object
 * to a DataFlowView through setAnimator, and stopAnimation takes it back.
 */
package com.valtavo.peervpn.ui.modern.animations;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.valtavo.peervpn.ui.modern.views.DataFlowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataFlowAnimator {
    private View dataFlowView;
    private ValueAnimator flowAnimator;
    private List<DataParticle> uploadParticles;
    private List<DataParticle> downloadParticles;
    private Paint particlePaint;
    private Random random;
    private Path uploadPath;
    private Path downloadPath;

    /**
     * Split evenly, giving 10 upload and 10 download particles.
     */
    private static final int PARTICLE_COUNT = 20;
    private static final long FLOW_ANIMATION_DURATION = 3000;
    private static final float PARTICLE_SIZE_MIN = 4f;
    private static final float PARTICLE_SIZE_MAX = 12f;

    /**
     * progress is a 0..1 fraction of the path length; speed (0.5..1), size in pixels (4..12) and
     * alpha (0.5..1) are randomised per particle.
     */
    public static class DataParticle {
        float progress;
        float speed;
        float size;
        float alpha;
    }

    public DataFlowAnimator(View dataFlowView) {
        this.dataFlowView = dataFlowView;
        uploadParticles = new ArrayList<>();
        downloadParticles = new ArrayList<>();
        random = new Random();

        initializePaint();
        initializePaths();
        initializeParticles();
    }

    private void initializePaint() {
        particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        particlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Paths are built in a unit square and scaled to pixels only when drawn, so they fit any view
     * size; the top end sits at y -0.1, just above the view.
     */
    private void initializePaths() {
        // Create curved paths for upload (bottom to top)
        uploadPath = new Path();
        uploadPath.moveTo(0.5f, 1f);
        uploadPath.cubicTo(0.3f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f);
        uploadPath.cubicTo(0.3f, 0.2f, 0.7f, 0f, 0.5f, -0.1f);

        // Create curved paths for download (top to bottom)
        downloadPath = new Path();
        // Same control points as the upload curve taken in reverse order, so download traces the
        // identical curve from top to bottom.
        downloadPath.moveTo(0.5f, -0.1f);
        downloadPath.cubicTo(0.7f, 0f, 0.3f, 0.2f, 0.5f, 0.4f);
        downloadPath.cubicTo(0.7f, 0.6f, 0.3f, 0.8f, 0.5f, 1f);
    }

    /**
     * Random starting progress spreads each stream along its whole path instead of launching every
     * dot from the start.
     */
    private void initializeParticles() {
        // Create upload particles
        for (int i = 0; i < PARTICLE_COUNT / 2; i++) {
            DataParticle particle = new DataParticle();
            particle.progress = random.nextFloat();
            particle.size = PARTICLE_SIZE_MIN + random.nextFloat() * (PARTICLE_SIZE_MAX - PARTICLE_SIZE_MIN);
            particle.speed = 0.5f + random.nextFloat() * 0.5f;
            particle.alpha = 0.5f + random.nextFloat() * 0.5f;
            uploadParticles.add(particle);
        }

        // Create download particles
        for (int i = 0; i < PARTICLE_COUNT / 2; i++) {
            DataParticle particle = new DataParticle();
            particle.progress = random.nextFloat();
            particle.size = PARTICLE_SIZE_MIN + random.nextFloat() * (PARTICLE_SIZE_MAX - PARTICLE_SIZE_MIN);
            particle.speed = 0.5f + random.nextFloat() * 0.5f;
            particle.alpha = 0.5f + random.nextFloat() * 0.5f;
            downloadParticles.add(particle);
        }
    }

    /**
     * Returns early while already running. The animated 0..1 value is never read; each update only
     * serves as a per-frame tick.
     */
    public void startAnimation() {
        if (flowAnimator != null && flowAnimator.isRunning()) {
            return;
        }

        flowAnimator = ValueAnimator.ofFloat(0f, 1f);
        flowAnimator.setDuration(FLOW_ANIMATION_DURATION);
        flowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flowAnimator.setInterpolator(new LinearInterpolator());
        flowAnimator.addUpdateListener(animation -> {
            updateFlow(animation);
        });

        if (dataFlowView != null) {
            // A hardware layer is set for the view before it starts redrawing on every frame.
            dataFlowView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            setupCustomDraw();
        }

        flowAnimator.start();
    }

    private void setupCustomDraw() {
        if (dataFlowView instanceof DataFlowView) {
            ((DataFlowView) dataFlowView).setAnimator(this);
        }
    }

    private void updateFlow(ValueAnimator animator) {
        updateParticles();
        if (dataFlowView != null) {
            dataFlowView.invalidate();
        }
    }

    private void updateParticles() {
        // Update upload particles
        for (DataParticle particle : uploadParticles) {
            // Progress grows by a fixed 0.02 × speed on each frame update rather than by elapsed
            // time; speed 0.75 adds 0.015 per frame, about 67 frames per pass.
            particle.progress += particle.speed * 0.02f;
            if (particle.progress > 1f) {
                // A wrapped dot restarts at the path's start with a fresh size and speed but keeps
                // its alpha.
                particle.progress = 0f;
                particle.size = PARTICLE_SIZE_MIN + random.nextFloat() * (PARTICLE_SIZE_MAX - PARTICLE_SIZE_MIN);
                particle.speed = 0.5f + random.nextFloat() * 0.5f;
            }
        }

        // Update download particles
        for (DataParticle particle : downloadParticles) {
            particle.progress += particle.speed * 0.02f;
            if (particle.progress > 1f) {
                particle.progress = 0f;
                particle.size = PARTICLE_SIZE_MIN + random.nextFloat() * (PARTICLE_SIZE_MAX - PARTICLE_SIZE_MIN);
                particle.speed = 0.5f + random.nextFloat() * 0.5f;
            }
        }
    }

    /**
     * Scales the unit path by the view size and measures it again on every call, then places each
     * dot at progress × length; with a 200×400 view, the upload start (0.5, 1) maps to (100, 400).
     */
    private void drawParticles(Canvas canvas, List<DataParticle> particles, Path path,
                               int viewWidth, int viewHeight, int color) {
        PathMeasure pathMeasure = new PathMeasure();
        Path scaledPath = new Path();
        Matrix matrix = new Matrix();
        matrix.setScale(viewWidth, viewHeight);
        path.transform(matrix, scaledPath);
        pathMeasure.setPath(scaledPath, false);
        float pathLength = pathMeasure.getLength();

        float[] position = new float[2];
        float[] tangent = new float[2];

        for (DataParticle particle : particles) {
            float distance = particle.progress * pathLength;
            pathMeasure.getPosTan(distance, position, tangent);

            // Apply the particle's opacity to the color's alpha channel
            int alpha = (int) (255 * particle.alpha);
            // The particle alpha replaces the top byte of the ARGB color: alpha 0.5 gives 127, so
            // green 0xFF4CAF50 becomes 0x7F4CAF50.
            particlePaint.setColor((alpha << 24) | (color & 0x00FFFFFF));

            // Draw particle
            canvas.drawCircle(position[0], position[1], particle.size, particlePaint);

            // Draw trail effect
            if (particle.progress > 0.1f) {
                // Three trail dots sit 0.02, 0.04 and 0.06 behind, with alpha divided by 2, 3 and
                // 4 and radius at 80%, 60% and 40%; trails appear only past 10% progress.
                for (int i = 1; i <= 3; i++) {
                    float trailProgress = particle.progress - (0.02f * i);
                    if (trailProgress > 0) {
                        distance = trailProgress * pathLength;
                        pathMeasure.getPosTan(distance, position, tangent);
                        int trailAlpha = alpha / (i + 1);
                        particlePaint.setColor((trailAlpha << 24) | (color & 0x00FFFFFF));
                        canvas.drawCircle(position[0], position[1], particle.size * (1 - i * 0.2f), particlePaint);
                    }
                }
            }
        }
    }

    /**
     * Upload is painted first, so where the streams cross the blue download dots land on top.
     */
    public void draw(Canvas canvas, int width, int height) {
        // Colors for upload and download flows
        int uploadColor = 0xFF4CAF50; // Green
        int downloadColor = 0xFF2196F3; // Blue

        // Draw upload particles
        drawParticles(canvas, uploadParticles, uploadPath, width, height, uploadColor);

        // Draw download particles
        drawParticles(canvas, downloadParticles, downloadPath, width, height, downloadColor);
    }

    /**
     * Drops the animator so the next startAnimation builds a fresh one; particle positions are
     * kept, so the flow resumes where it stopped.
     */
    public void stopAnimation() {
        if (flowAnimator != null) {
            flowAnimator.cancel();
            flowAnimator = null;
        }
        if (dataFlowView instanceof DataFlowView) {
            ((DataFlowView) dataFlowView).setAnimator(null);
        }
    }

    /**
     * The lists are not refilled afterwards, so a later start ticks and draws nothing.
     */
    public void cleanup() {
        stopAnimation();
        uploadParticles.clear();
        downloadParticles.clear();
    }
}
