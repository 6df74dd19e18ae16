/*
 * Passes an RPC outcome to a thread waiting on a ResponseHolder: success stores status 0 with the
 * data, failure stores status -4, and either path then wakes one waiter by calling notify while
 * holding the holder's lock.
 */
package app.core;

import com.draverix.netbase.tcp.TcpRpcCallBack;

public final class ResultNotifier implements TcpRpcCallBack {
    public final ResponseHolder waiter;

    public ResultNotifier(ResponseHolder waiter) {
        this.waiter = waiter;
    }

    @Override
    public final void onFail(int requestId, int errorCode, String message) {
        // The write comes before entering the lock, so a waiter that reacquires the lock sees -4.
        this.waiter.status = -4;
        synchronized (this.waiter) {
            try {
                this.waiter.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onSuccess(int requestId, int rcode, byte[] data) {
        this.waiter.status = 0;
        this.waiter.data = data;
        synchronized (this.waiter) {
            try {
                this.waiter.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
