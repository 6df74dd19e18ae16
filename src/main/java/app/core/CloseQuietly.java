/*
 * Consumer that closes one pooled connection and swallows any exception from close. The int passed
 * in picks the kind: 0 closes a PooledSocket's socket, and any other value closes a
 * PooledChannel's channel.
 */
package app.core;

import java.util.function.Consumer;

public final /* synthetic */ class CloseQuietly implements Consumer {
   public final /* synthetic */ int f$0;

   public /* synthetic */ CloseQuietly(int i) {
      this.f$0 = i;
   }

   @Override
   public final void accept(Object obj) {
      switch (this.f$0) {
         case 0:
            // A wrong object type for the chosen case throws ClassCastException inside the try,
            // and that is caught and ignored too.
            try {
               ((PooledSocket) obj).socket.close();
               return;
            } catch (Exception unused) {
               return;
            }
         default:
            try {
               ((PooledChannel) obj).channel.close();
               return;
            } catch (Exception unused2) {
               return;
            }
      }
   }
}
