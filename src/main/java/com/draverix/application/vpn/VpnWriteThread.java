/*
 * Writes packets from the proxy's queue back to the tun in the order they were queued, until
 * stopRequested is set. Each packet is parsed from the shared check buffer; a TCP packet resets
 * the proxy's unanswered-TCP check before the whole packet is written.
 */
package com.draverix.application.vpn;

import packets.Packet;

import log.Logger;

import java.nio.ByteBuffer;

class VpnWriteThread extends VpnProxy.VpnThread {

    final VpnProxy proxy;

    VpnWriteThread(VpnProxy proxy) {
        proxy.super();
        this.proxy = proxy;
    }

    @Override
    public void run() {

        byte[] respData = null;
        try {
            for (; !stopRequested; ) {
                try {
                    // take blocks until a packet arrives; an interruption is caught inside the
                    // loop and the loop then ends on stopRequested.
                    respData = proxy.vpnOutDataQueue.take();
                    proxy.tcpCheckBuffer.position(0);
                    // Math.min keeps large packets from overflowing the 8192-byte buffer: a
                    // 9000-byte packet is parsed from its first 8192 bytes but written in full.
                    proxy.tcpCheckBuffer.put(respData, 0, Math.min(respData.length, proxy.tcpCheckBuffer.capacity()));
                    proxy.tcpCheckBuffer.position(0);
                    Packet packet = new Packet(proxy.tcpCheckBuffer);
                    if (packet.isTcp()) {
                        proxy.clearCheckData();
                    }
                    if (proxy.vpnOutput != null) {
                        try {
                            // A failed write is logged and the thread moves on to the next packet.
                            proxy.vpnOutput.write(ByteBuffer.wrap(respData));
                        } catch (Exception ex) {
                            Logger.error(VpnProxy.TAG, ex);
                        }
                    }
                } catch (InterruptedException ex) {
                    Logger.error(VpnProxy.TAG, ex);
                }
            }
        } catch (Exception e) {
            Logger.error(VpnProxy.TAG, e);
        } finally {
            Logger.verbose(VpnProxy.TAG, "VpnSendThread stopped.");
        }
    }

}
