/*
 * Delivers an asynchronous Lottie load result to a LottieAnimationView held through a weak
 * reference, so a pending load does not keep the view alive. Mode 0 treats the result as a failure
 * Throwable; any other mode treats it as a LottieComposition and sets it on the view.
 */
package app.core;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;

public final class LottieResultHandler implements LottieListener {
    public final int mode;
    public final WeakReference viewRef;

    public LottieResultHandler(LottieAnimationView lottieAnimationView, int mode) {
        this.mode = mode;
        if (mode != 1) {
            this.viewRef = new WeakReference(lottieAnimationView);
        } else {
            this.viewRef = new WeakReference(lottieAnimationView);
        }
    }

    @Override
    public final void onResult(Object param) {
        WeakReference viewRef = this.viewRef;
        switch (this.mode) {
            case 0:
            {
                Throwable error = (Throwable) param;
                // If the view has already been collected, the error is dropped without reaching
                // any listener.
                LottieAnimationView view = (LottieAnimationView) viewRef.get();
                if (view != null) {
                    // A nonzero fallback resource id is shown before the error is passed on; zero
                    // leaves the image unchanged.
                    int fallbackResource = view.j;
                    if (fallbackResource != 0) {
                        view.setImageResource(fallbackResource);
                    }

                    // The view's own failure listener takes the error; when that is null, the
                    // static listener u receives it instead.
                    LottieListener failureListener = view.i;
                    if (failureListener == null) {
                        failureListener = LottieAnimationView.u;
                    }

                    failureListener.onResult(error);
                }

                return;
            }
            default:
            {
                LottieComposition composition = (LottieComposition) param;
                LottieAnimationView view = (LottieAnimationView) viewRef.get();
                if (view != null) {
                    view.setComposition(composition);
                }

                return;
            }
        }
    }
}
