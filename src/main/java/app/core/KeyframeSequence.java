/*
 * Tracks which keyframe of a non-empty list covers the animation progress, so callers can ask for
 * the current keyframe and skip work when nothing changed. updateCurrentKeyframe moves
 * currentKeyframe through findKeyframe once progress leaves its range. isValueCached remembers the
 * last keyframe and progress pair it was asked about.
 */
package app.core;

import java.util.List;

/**
 * Keyframes backed by a list, remembering the current keyframe and the last requested progress.
 */
public final class KeyframeSequence implements Keyframes {
    public final List<Keyframe> keyframes;
    public Keyframe currentKeyframe;
    public Keyframe previousKeyframe = null;
    public float lastProgress = -1f;

    public KeyframeSequence(List<Keyframe> keyframes) {
        this.keyframes = keyframes;
        // currentKeyframe is still null at this point, so findKeyframe skips nothing and picks the
        // keyframe for progress 0.
        this.currentKeyframe = findKeyframe(0f);
    }

    @Override
    public final float getStartProgress() {
        // Both ends read the list directly and need at least one keyframe, which is why isEmpty
        // reports false.
        return keyframes.get(0).getStartProgress();
    }

    @Override
    public final float getEndProgress() {
        return keyframes.get(keyframes.size() - 1).getEndProgress();
    }

    @Override
    public final boolean isValueCached(float progress) {
        // Each miss records the pair it saw, so a repeat query with the same keyframe and progress
        // returns true; the initial null previous keyframe makes the first call miss.
        if (previousKeyframe == currentKeyframe && lastProgress == progress) {
            return true;
        }

        previousKeyframe = currentKeyframe;
        lastProgress = progress;
        return false;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final Keyframe getCurrentKeyframe() {
        return currentKeyframe;
    }

    @Override
    public final boolean updateCurrentKeyframe(float progress) {
        // Ranges are half-open, so a keyframe from 0.3 to 0.6 covers 0.3 but not 0.6. Inside the
        // range a change is reported only for non-static keyframes; leaving it always reports a
        // change.
        boolean inProgressKeyframe =
                progress >= currentKeyframe.getStartProgress() && progress < currentKeyframe.getEndProgress();
        if (inProgressKeyframe) {
            return !currentKeyframe.isStatic();
        } else {
            currentKeyframe = findKeyframe(progress);
            return true;
        }
    }

    // Searches backwards for the keyframe containing the progress, skipping the current one;
    // falls back to the first keyframe.
    public final Keyframe findKeyframe(float progress) {
        Keyframe newKeyframe = keyframes.get(keyframes.size() - 1);
        // The last keyframe also takes any progress past its end, for example 1.2 when it ends at
        // 1.0.
        if (progress >= newKeyframe.getStartProgress()) {
            return newKeyframe;
        }

        // Index 0 is never tested in the loop; with keyframes starting at 0, 0.3 and 0.6, progress
        // 0.45 returns the middle one, while 0.1 falls through and returns the first.
        for (int i = keyframes.size() - 2; i >= 1; i--) {
            newKeyframe = keyframes.get(i);

            if (this.currentKeyframe == newKeyframe) {
                continue;
            }

            if (progress >= newKeyframe.getStartProgress() && progress < newKeyframe.getEndProgress()) {
                return newKeyframe;
            }
        }

        return keyframes.get(0);
    }
}
