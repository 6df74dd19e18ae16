package app.core;

/**
 * Callbacks of the routing engine, chosen by kind. Kind 3 (extra = RewriteTracker) hands each
 * new fake IP to the tracker, which looks up its real IPs. Kind 4 (extra = the pending key) takes
 * the outcome of one direct UDP send: a reply goes back to the tun as if it came from the address
 * the app sent to.
 */
public final class UdpCallback {
    public final int kind;
    public final TrafficRouter router;
    public final Object extra;

    public UdpCallback(int kind, TrafficRouter router, Object extra) {
        this.kind = kind;
        this.router = router;
        this.extra = extra;
    }

    public final void onFakeIp(String domain, int fakeIp) {
        ((RewriteTracker) extra).record(domain, fakeIp, false);
    }

    public final void onReply(byte[] request, byte[] payload) {
        if (router.pendingUdp != null) {
            router.pendingUdp.remove(extra);
        }
        if (router.metrics != null) {
            router.metrics.udpReceived.incrementAndGet();
        }
        byte[] response = TrafficRouter.buildUdpResponse(request, payload);
        if (response != null && router.proxyRegistry != null) {
            router.proxyRegistry.writeTun(response);
        }
    }

    public final void onFailure() {
        if (router.pendingUdp != null) {
            router.pendingUdp.remove(extra);
        }
    }
}
