/*
 * Adapts a Runnable to Choreographer.FrameCallback: each frame callback runs the wrapped Runnable
 * and ignores the frame time it is given.
 */
package app.core;

import android.view.Choreographer;

public final /* synthetic */ class FrameCallbackRunner implements Choreographer.FrameCallback {
   public final /* synthetic */ Runnable f$0;

   public /* synthetic */ FrameCallbackRunner(Runnable runnable) {
      this.f$0 = runnable;
   }

   @Override
   public final void doFrame(long j) {
      this.f$0.run();
   }
}
