/*
 * Receives a ping result for one ip and port, with rto and totalCount.
 */
package com.draverix.netbase.impl.jnicallback;

public interface UdpPingConnectionCallback {
    void onPingCallback(String ip, int port, int rto, int totalCount);
}
