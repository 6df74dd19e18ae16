/*
 * Reads packets from the tun and sends them through the proxy's access client until stopRequested
 * is set or a read fails. Each read is copied into its own array, parsed, and counted for the TCP
 * check when it is TCP. In normal mode every packet goes out on channel 65; in TCP sim mode TCP
 * packets go through the virtual TCP manager, whose tun-bound output joins the proxy's write queue
 * and whose network output goes on channel 98.
 */
package com.draverix.application.vpn;

import packets.Packet;

import log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class VpnReadThread extends VpnProxy.VpnThread {
    final VpnProxy proxy;

    VpnReadThread(VpnProxy proxy) {
        // VpnThread is an inner class of VpnProxy, so its constructor needs an enclosing instance
        // given with this qualified super call.
        proxy.super();
        this.proxy = proxy;
    }

    @Override
    public void run() {

        if (proxy.mParcelFileDescriptor == null) {
            return;
        }

        try {
            ByteBuffer rcvBuffer = ByteBuffer.allocate(16384);
            int len;
            while (!stopRequested) {
                rcvBuffer.clear();
                // A read of 0 or -1 bytes makes the loop sleep 10 ms instead of spinning; one read
                // takes at most 16384 bytes.
                if ((len = proxy.vpnInput.read(rcvBuffer)) > 0) {
                    rcvBuffer.position(0);
                    byte buffer[] = new byte[len];
                    rcvBuffer.get(buffer);
                    rcvBuffer.position(0);
                    // The parse uses rcvBuffer from position 0, while buffer holds exactly the len
                    // bytes that were sent.
                    Packet packet = new Packet(rcvBuffer);
                    if (packet.isTcp()) {
                        proxy.checkTcpSendData();
                    }
                    // In normal mode both branches send on channel 65, so every protocol takes the
                    // same path.
                    if (!proxy.bUserTcpSimMode) {
                        if (packet.isTcp() || packet.isOtherProtocol()) {
                            proxy.client.sendChannelNetPacket(65, buffer);
                        } else {
                            proxy.client.sendChannelNetPacket(65, buffer);
                        }
                    } else {
                        if (packet.isTcp()) {
                            List<byte[]> datas = new ArrayList<byte[]>();
                            datas.add(buffer);
                            List<byte[]> result = new ArrayList<byte[]>();
                            List<byte[]> tcpResult = new ArrayList<byte[]>();
                            proxy.mVirtualTcpConnectionMgrPtr.handleTunDataIn(datas, result, tcpResult, proxy.client.getSessionType());
                            if (result.size() > 0) {
                                for (byte[] d : result) {
                                    proxy.vpnOutDataQueue.add(d);
                                }
                            }
                            if (tcpResult.size() > 0) {
                                for (byte[] d : tcpResult) {
                                    proxy.client.sendChannelNetPacket(98, d);
                                }
                            }
                            tcpResult.clear();
                            result.clear();
                        } else if (packet.isOtherProtocol()) {
                            proxy.client.sendChannelNetPacket(65, buffer);
                        } else {
                            proxy.client.sendChannelNetPacket(65, buffer);
                        }
                    }

                } else {
                    Thread.sleep(10);
                }
            }
        } catch (IOException e) {
            Logger.warn(VpnProxy.TAG, e);
        } catch (Exception e) {
            Logger.error(VpnProxy.TAG, e);
        } finally {
            Logger.verbose(VpnProxy.TAG, "VpnRecvThread stopped.");
        }
    }
}
