/*
 * Moves packets between a VPN's TUN interface and its tunnel client, in one of two loops chosen by
 * mode. Mode 0 reads each TUN packet and answers DNS queries through the traffic routing manager.
 * It drops IPv6, then asks the manager for a route and maybe a rewritten packet, and sends it by
 * the tunnel client, a direct UDP or TCP path, or the virtual TCP manager. Any other mode takes
 * packets from the VPN out-data queue and writes them to TUN. That queue is the shared hand-off:
 * the reader adds DNS and virtual TCP replies and the writer drains it.
 */
package app.core;

import com.valtavo.peervpn.application.vpn.VpnProxy;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public final class TunnelRelay extends WorkerTask  {

    /**
     * 0 runs the TUN reader loop, and every other value runs the queue-to-TUN writer loop.
     */
    public final int mode;

    /**
     * Every piece of shared state is reached through VpnProxy's static accessors: file descriptor,
     * TUN streams, out-data queue, client, routing manager and check buffer.
     */
    public final VpnProxy proxy ;

    public TunnelRelay(VpnProxy proxy,  int mode ){
        this.mode  = mode;
        this. proxy   = proxy  ;
    }

    /**
     * mode 0：读取 TUN 数据包，交给 trafficRoutingManager、sendChannelNetPacket 或 sendDirectUdp 处理；
     * 其他 mode：把 VPN 出数据队列中的数据包写回 TUN。
     */
    @Override
    public void run() {
        switch (mode) {

            case 0:{
               // Without a file descriptor the reader returns at once and never reads.
               if (VpnProxy.getParcelFileDescriptor(proxy) == null) {
                   return;
               }


               // One 16 KiB buffer is allocated once and reused for every read, so each packet is
               // copied out before the next read overwrites it.
               ByteBuffer byteBuffer = ByteBuffer.allocate(16384);
               while (true) {
                   try {
                       // cancelled is checked only at the top of each pass, so the loop ends after
                       // the current read and dispatch finish.
                       if (cancelled) {
                           break;
                       }
                       byteBuffer.clear();
                       // 读取 TUN 的原始数据
                       int read = VpnProxy.getVpnInput(proxy).read(byteBuffer);
                       if (read > 0) {
                           // read advances the position past the data, so it is reset to 0 before
                           // exactly read bytes are copied into a fresh array that outlives this
                           // buffer.
                           byteBuffer.position(0);
                           // 缓存原始packet 数据
                           byte[] packet = new byte[read];
                           byteBuffer.get(packet);


                           ParsedPacket parsedPacket = new ParsedPacket(ByteBuffer.wrap(packet) );

                           boolean isUdp = parsedPacket.udp;
                           boolean isTcp = parsedPacket.tcp;

                           if (isTcp) {
                               // Every TCP packet triggers this check before DNS handling or
                               // routing.
                               VpnProxy.runCheckTcpSendData(proxy);
                           }
                           boolean needResolveDns = false;
                           // 检测当前流量是否DNS（udp 端口是53）
                           if (VpnProxy.getTrafficRoutingManager(proxy) != null && isUdp) {
                               // 检查目标端口是否为53
                               needResolveDns = VpnProxy.runGetDstPort(proxy, packet) == 53;
                           }
                           // If resolveDns or invokeBuildDnsResponse returns null, or any step
                           // throws, the query goes on through normal routing like any other UDP
                           // packet.
                           if (needResolveDns) {
                               try {
                                   long startMillis = System.currentTimeMillis();
                                   // 提取 UDP 负载（DNS 查询）
                                   byte[] dnsPayload = VpnProxy.runExtractUdpPayload(proxy, packet);
                                   // 将DNS 请求交给流量路由管理器处理
                                   byte[] dnsResult = VpnProxy.getTrafficRoutingManager(proxy).resolveDns(dnsPayload);
                                   // 将响应体封装成DNS响应, and put in the VPN output buffer back
                                   if (dnsResult != null) {
                                       byte[] dnsResponse = VpnProxy.invokeBuildDnsResponse(proxy, packet, dnsResult);
                                       if (dnsResponse != null) {
                                           // 将DNS响应放入VPN 出数据buffer 队列中；无论是否入队成功，原报文都不再转发
                                           if (!VpnProxy.getVpnOutDataQueue(proxy).offerLast(dnsResponse)) {
                                               continue;
                                           }
                                           String.format("✅ DNS intercepted, latency=%dms", Long.valueOf(
                                                   System.currentTimeMillis() - startMillis));
                                           continue;
                                       }
                                   }
                               } catch (Exception ignored) {
                               }
                           }

                           // 默认流量是VPN
                           Flavor routeType = Flavor.VPN;
                           // IPv6 数据包直接丢弃
                           if (read >= 1 && ((packet[0] >> 4) & 15) == 6) {
                               // The high nibble of the first byte is the IP version, so a first
                               // byte of 0x60 gives 6 and is skipped while 0x45 gives 4 and
                               // continues, and read >= 1 always holds here since read > 0.
                               continue;
                           }
                           // Without a routing manager routeType stays VPN. If anything in this
                           // block throws, routeType keeps whatever was assigned so far and the
                           // packet is not rewritten.
                           if (VpnProxy.getTrafficRoutingManager(proxy) != null) {
                               try {
                                   long nanoTime = System.nanoTime();
                                   // 传递原始流量报文，获取路由类型
                                   MultiTypeHolder routeResult = VpnProxy.getTrafficRoutingManager(proxy).routePacket(packet);
                                   long elapsedNanos = System.nanoTime() - nanoTime;
                                   routeType = (Flavor) routeResult .first;
                                   String protocol = isTcp ? "TCP" : isUdp ? "UDP" : "OTHER";
                                   IpHeader ipHeader = parsedPacket.ipHeader;
                                   String hostAddress = "unknown";
                                   if (ipHeader != null) {
                                       InetAddress inetAddress = ipHeader.dstAddress;
                                       if (inetAddress != null) {
                                           hostAddress = inetAddress.getHostAddress();
                                       }
                                   }


                                   // Port reported for packets that are neither TCP nor UDP.
                                   int i = 0;

                                   String.format("🔀 Route: %s:%d (%s) → %s, latency=%dus, rewritten=%b", hostAddress,
                                           isTcp ? parsedPacket.tcpHeader.dstPort : isUdp ? parsedPacket.udpHeader.dstPort : i,
                                           protocol, routeType,
                                           elapsedNanos / 1000,
                                           ( (byte[]) routeResult .extra) != null);
                                   // 判断报文是否被改写，改写后的报文通过 extra 字段返回
                                   byte[] rewritten = (byte[]) routeResult .extra;
                                   if (rewritten != null) {
                                       packet = rewritten;
                                       // Reparsing keeps the tcp, udp and header fields used by
                                       // the send paths in step with the rewritten bytes.
                                       parsedPacket = new ParsedPacket(ByteBuffer.wrap(packet));
                                   }
                               } catch (Exception ignored) {
                               }
                           }
                           // Ordinal 0 takes the direct bypass, ordinal 2 goes straight to the
                           // tunnel, and every other ordinal takes the VPN path below.
                           switch (routeType.ordinal()) {
                               // 非绕过的流量经 VPN 隧道发送
                               default:
                                   String.format("🌐 VPN tunnel: %d bytes", Integer.valueOf(packet.length));
                                   // Outside user TCP simulation mode, and for non-TCP packets
                                   // inside it, the packet is sent unchanged with 65.
                                   if (!VpnProxy.isUserTcpSimMode(proxy)) {
                                       VpnProxy.getClient(proxy).sendChannelNetPacket(65, packet);
                                       break;
                                   } else {
                                       // TCP 连接
                                       if (!parsedPacket.tcp) {
                                           VpnProxy.getClient(proxy).sendChannelNetPacket(65, packet);
                                           break;
                                       } else {
                                           // In simulation mode each TCP packet goes alone to the
                                           // virtual TCP manager, which fills two lists: packets
                                           // to write back to TUN and packets to send to the
                                           // network.
                                           ArrayList<byte[]> inPackets = new ArrayList<>();
                                           inPackets.add(packet);
                                           ArrayList<byte[]> tunOutPackets = new ArrayList<>();
                                           ArrayList<byte[]> netOutPackets = new ArrayList<>();

                                           VpnProxy.getVirtualTcpConnectionMgrPtr(proxy).handleTunDataIn(inPackets, tunOutPackets, netOutPackets, VpnProxy.getClient(proxy).getSessionType());

                                           if (tunOutPackets .size() > 0) {
                                               Iterator<byte[]> it = tunOutPackets .iterator();
                                               int dropped = 0;
                                               while (it.hasNext()) {
                                                   // offerLast rejects a packet instead of blocking
                                                   // when the queue is full, and rejected packets are
                                                   // only counted, so 5 outputs with 2 rejected leave
                                                   // dropped at 2 of 5.
                                                   if (!VpnProxy.getVpnOutDataQueue(proxy).offerLast(it.next())) {
                                                       dropped++;
                                                   }
                                               }
                                               if (dropped > 0) {
                                                   // 用于debug 日志
                                                   String.format("❌ TUN output queue FULL! Dropped %d/%d packets", Integer.valueOf(dropped), Integer.valueOf(tunOutPackets .size()));
                                               }
                                           }
                                           if (netOutPackets .size() > 0) {
                                               Iterator<byte[]> netIterator = netOutPackets .iterator();
                                               while (netIterator.hasNext()) {
                                                   // Network-bound output from the virtual TCP manager
                                                   // is sent with 98, unlike raw packets, which use 65.
                                                   VpnProxy.getClient(proxy).sendChannelNetPacket(98, netIterator.next());
                                               }
                                           }
                                           netOutPackets.clear();
                                           tunOutPackets.clear();
                                           break;
                                       }
                                   }
                               case 2:
                                   VpnProxy.getClient(proxy).sendChannelNetPacket(65, packet);
                                   break;
                               // 直连绕过：UDP/TCP 直接发送，失败时回落到 VPN 隧道
                               case 0:
                                   try {
                                       IpHeader packetHeader = parsedPacket.ipHeader;
                                       // A null ipHeader makes the address lookups throw, and the
                                       // catch below turns that into tunnel fallback.
                                       if (parsedPacket.udp && VpnProxy.getTrafficRoutingManager(proxy) != null) {
                                           InetAddress udpDstAddress = packetHeader.dstAddress;
                                           int udpDstPort = parsedPacket.udpHeader.dstPort;
                                           byte[] udpPayload = VpnProxy.runExtractUdpPayload(proxy, packet);
                                           // Direct UDP needs a destination address, a positive
                                           // port and a payload, and any missing one skips on to
                                           // the TCP check and then the tunnel.
                                           if (udpDstAddress != null && udpDstPort > 0 && udpPayload != null) {
                                               long sendStartMillis = System.currentTimeMillis();
                                               // On success the packet is fully handled and the
                                               // loop moves on, while on failure it falls through
                                               // to the tunnel.
                                               if (VpnProxy.getTrafficRoutingManager(proxy).sendDirectUdp(udpDstAddress.getHostAddress(), udpDstPort, udpPayload, packet)) {
                                                   String.format("✅ DIRECT UDP: %s:%d, %d bytes, latency=%dms", udpDstAddress.getHostAddress(), Integer.valueOf(udpDstPort), Integer.valueOf(udpPayload.length), Long.valueOf(System.currentTimeMillis() - sendStartMillis));
                                                   continue;
                                               } else {
                                                   String.format("⚠️ DIRECT UDP failed: %s:%d, fallback to VPN", udpDstAddress.getHostAddress(), Integer.valueOf(udpDstPort));
                                               }
                                           }
                                       }
                                       // ============ Direct TCP Bypass ============
                                       if (PrefsStore.getInstance().getBoolean("direct_tcp_enabled", false) && parsedPacket.tcp && VpnProxy.getTrafficRoutingManager(proxy) != null) {
                                           InetAddress dstAddress = packetHeader.dstAddress;
                                           int tcpDstPort = parsedPacket.tcpHeader.dstPort;
                                           byte[] tcpPayload = VpnProxy.runExtractTcpPayload(proxy, packet);
                                           if (dstAddress != null && tcpDstPort > 0 && tcpPayload != null && tcpPayload.length > 0
                                                   && VpnProxy.getTrafficRoutingManager(proxy).sendDirectTcp(dstAddress.getHostAddress(), tcpDstPort, tcpPayload)) {
                                               continue;
                                           }
                                       }
                                   } catch (Exception ignored) {
                                   }

                                   // Reached after every direct-path failure, skipped condition or
                                   // caught exception.
                                   VpnProxy.getClient(proxy).sendChannelNetPacket(65, packet);
                                   break;
                           }
                       } else {
                           // An empty read backs off for 10 ms instead of spinning.
                           Thread.sleep(10L);
                       }
                   } catch (Exception e) {
                       return;
                   } catch (Throwable t) {
                       throw t;
                   }
               }







                // Reached only through the cancelled break.
                return;
            }

            // 将 VPN 出数据队列中的数据包写回 TUN
            default:
                while (true) {
                    try {
                        if (cancelled) {
                            return;
                        }
                        // take blocks until a packet arrives, and an interrupt is swallowed below
                        // so the loop rechecks cancelled.
                        byte[] packet = VpnProxy.getVpnOutDataQueue(proxy).take();

                        ByteBuffer checkBuffer = VpnProxy.getTcpCheckBuffer(proxy);
                        checkBuffer.position(0);
                        // Only the head of a packet larger than the shared check buffer is copied;
                        // the headers the check reads are at its start.
                        checkBuffer.put(packet, 0, Math.min(packet.length, checkBuffer.capacity()));
                        // put moved the position, so it is reset again for the parser to read from
                        // the first byte.
                        VpnProxy.getTcpCheckBuffer(proxy).position(0);
                        ParsedPacket outPacket = new ParsedPacket( VpnProxy.getTcpCheckBuffer(proxy)  );
                        if (outPacket.tcp) {
                            // Outgoing TCP packets clear the check data before they are written.
                            VpnProxy.runClearCheckData(proxy);
                        }
                        // With no output channel the packet is dropped, and a failed write drops
                        // just that packet while the loop continues.
                        if (VpnProxy.getVpnOutput(proxy) != null) {
                            try {
                                VpnProxy.getVpnOutput(proxy).write(ByteBuffer.wrap(packet));
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (InterruptedException ignored) {
                    } catch (Exception e) {
                        // Any other exception ends the writer loop.
                        return;
                    }
                }
        }
    }

}
