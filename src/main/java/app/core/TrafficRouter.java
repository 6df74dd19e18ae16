/*
 * Routes a VPN's IPv4 traffic with fake-IP DNS. start builds the fake-IP pool, domain rules, route
 * cache, IP resolver, DNS resolver and packet router, then the optional direct-connection parts,
 * and only then sets running. resolveDns answers queries through the DNS resolver. routePacket
 * classifies each packet, holds pure TCP SYNs to fake addresses on direct routes until the pool
 * knows the real IP, and copies packets that match the CIDR matcher for direct sending.
 * sendDirectTcp and sendDirectUdp swap fake addresses for real ones before handing data to the UDP
 * relay, and every entry point refuses work unless running is set and stopped is not.
 */
package app.core;

import android.content.Context;
import android.net.VpnService;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TrafficRouter {

    /**
     * Passed to CoreInit during start and to AppRegistry when excluded apps are loaded.
     */
    public final Context context;
    public final VpnService vpnService;
    /**
     * Defaults to "CN" when null, and is handed to both the IP resolver and the DNS resolver.
     */
    public final String country;

    // Core components（lazy init）
    public FakeIpPool fakeIpPool;
    /**
     * These fields stay null until start runs. The methods null-check the pool, CIDR matcher and
     * metrics, but reach dnsResolver and packetRouter behind the running flag alone.
     */
    public DomainRules domainRules;
    public RouteCache routeCache;
    public IpResolver geoIp;
    public DnsResolver dnsResolver;
    public PacketRouter packetRouter;

    // Direct-connection components
    public ConnectionPool connectionPool;
    /**
     * May stay null even after a successful start, because exceptions from this group's
     * constructors are swallowed; components after the one that threw are never built.
     */
    public UdpRelay udpRelay;
    public CidrMatcher cidrMatcher;
    public RuntimeMetrics metrics;
    // SYN Gate 起始时间戳（按连接）
    public final ConcurrentHashMap<Long, Long> synGateTimes = new ConcurrentHashMap<>();
    public ProxyRegistry proxyRegistry;
    /**
     * Created on the first direct UDP send rather than in start; values are send times in
     * milliseconds.
     */
    public ConcurrentHashMap<String, Long> pendingUdp; // key=realIp:port:srcPort

    // 域名→真实IP 回写跟踪器
    public RewriteTracker rewriteTracker;

    /**
     * Concurrent set of package names, filled only by loadExcludedApps.
     */
    public final ConcurrentHashMap.KeySetView<String, Boolean> excludedApps;

    /**
     * running means start has finished. stopped is set once by stop and never reset, so after stop
     * every entry point refuses work even if start runs again.
     */
    public volatile boolean running = false;
    public volatile boolean stopped = false;

    /**
     * Only stores the arguments and makes the excluded-app set; all components are built by start.
     */
    public TrafficRouter(Context context, VpnService vpnService, String country) {
        this.context = context;
        this.vpnService = vpnService;
        this.country = country != null ? country : "CN";
        new ConcurrentHashMap<>();
        excludedApps = ConcurrentHashMap.newKeySet();
    }

    /**
     * 为请求包构造 IPv4/UDP 响应包（交换地址与端口，重算 IP 头校验和）
     */
    public static byte[] buildUdpResponse(byte[] request, byte[] payload) {
        try {
            // Needs at least a 20-byte IPv4 header plus an 8-byte UDP header; a null or shorter
            // request returns null, and a null payload throws inside the try and also yields null.
            if (request != null && request.length >= 28) {
                // IHL counts 32-bit words: a first byte of 0x45 gives 5*4 = 20, so the UDP header
                // starts at 20 and the payload at 28.
                int ipHeaderLen = (request[0] & 0xF) * 4;
                int payloadOffset = ipHeaderLen + 8;
                // Example: a 100-byte payload behind a 20-byte header gives totalLen 128.
                int totalLen = payload.length + payloadOffset;
                byte[] response = new byte[totalLen];
                // Copies only the IP header; the UDP header is rebuilt below and the request's own
                // payload is dropped.
                System.arraycopy(request, 0, response, 0, ipHeaderLen);
                // 交换源/目标地址
                for (int k = 0; k < 4; k++) {
                    int srcPos = k + 12;
                    int dstPos = k + 16;
                    response[srcPos] = request[dstPos];
                    response[dstPos] = request[srcPos];
                }
                // Total length field, big-endian: 128 becomes 0x00 0x80.
                response[2] = (byte) (totalLen >> 8 & 0xFF);
                response[3] = (byte) (totalLen & 0xFF);
                // The checksum field must be zero while the header sum is taken.
                response[10] = 0;
                response[11] = 0;
                // One's-complement sum of big-endian 16-bit words over the header; carries are
                // folded back into the low 16 bits, then the result is inverted.
                long sum = 0L;
                for (int k = 0; k < ipHeaderLen - 1; k += 2) {
                    int high = (response[k] & 0xFF) << 8;
                    sum += (long) (response[k + 1] & 0xFF | high);
                }
                if ((ipHeaderLen & 1) == 1) {
                    sum += (response[ipHeaderLen - 1] & 0xFF) << 8;
                }
                // Example: a sum of 0x1A2B3 folds to 0xA2B3 + 0x1 = 0xA2B4.
                while ((sum >> 16) != 0L) {
                    sum = (sum & 0xFFFFL) + (sum >> 16);
                }
                int ipChecksum = (int) ~sum & 0xFFFF;
                response[10] = (byte) (ipChecksum >> 8 & 0xFF);
                response[11] = (byte) (ipChecksum & 0xFF);
                // 交换源/目标端口
                response[ipHeaderLen] = request[ipHeaderLen + 2];
                response[ipHeaderLen + 1] = request[ipHeaderLen + 3];
                response[ipHeaderLen + 2] = request[ipHeaderLen];
                response[ipHeaderLen + 3] = request[ipHeaderLen + 1];
                // The UDP length covers the 8-byte header plus the payload: 108 for a 100-byte
                // payload.
                int udpLen = payload.length + 8;
                response[ipHeaderLen + 4] = (byte) (udpLen >> 8 & 0xFF);
                response[ipHeaderLen + 5] = (byte) (udpLen & 0xFF);
                // The packet carries a zero UDP checksum, which over IPv4 means that none was
                // computed.
                response[ipHeaderLen + 6] = 0;
                response[ipHeaderLen + 7] = 0;
                int segmentLen = totalLen - ipHeaderLen;
                try {
                    // 伪首部 + UDP 段的校验和，仅用于诊断，不写入包中
                    long udpSum = ((response[12] & 0xFF) << 8 | response[13] & 0xFF) + 0L
                            + ((response[14] & 0xFF) << 8 | response[15] & 0xFF)
                            + ((response[16] & 0xFF) << 8 | response[17] & 0xFF)
                            + ((response[18] & 0xFF) << 8 | response[19] & 0xFF) + 17L + segmentLen;
                    // Sums the UDP header and payload in 16-bit words, counting the checksum word
                    // at offset 6 as zero and padding an odd final byte with a zero low byte.
                    for (int k = 0; k < segmentLen; k += 2) {
                        int pos = ipHeaderLen + k;
                        int word;
                        if (k == 6) {
                            word = 0;
                        } else {
                            word = pos + 1 < totalLen
                                    ? (response[pos] & 0xFF) << 8 | response[pos + 1] & 0xFF
                                    : (response[pos] & 0xFF) << 8;
                        }
                        udpSum += (long) word;
                    }
                    while ((udpSum >> 16) > 0L) {
                        udpSum = (udpSum & 0xFFFFL) + (udpSum >> 16);
                    }
                    int udpChecksum = (int) ~udpSum & 0xFFFF;
                    String.format("UDP(resp) expected checksum: 0x%04X, len=%d",
                            (udpChecksum == 0 ? 65535 : udpChecksum) & 0xFFFF, payload.length + 8);
                } catch (Throwable ignored) {
                }
                // The payload goes after both headers, at ipHeaderLen + 8.
                System.arraycopy(payload, 0, response, payloadOffset, payload.length);
                return response;
            }
            return null;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * 启动路由引擎
     */
    public final synchronized void start() {
        // A second call while running returns at once; the method is synchronized with stop, so
        // the two never interleave.
        if (running) return;

        try {
            // Any exception before running is set triggers stop and a RuntimeException that wraps
            // the cause. Because stop sets stopped for good, a failed start leaves the router
            // refusing all work.
            CoreInit.getInstance().init(context);

            // L3 FakeIpPool
            fakeIpPool = new FakeIpPool();

            // L1 DomainRules
            domainRules = new DomainRules();
            domainRules.loadDefaultRules();

            // L3 RouteCache
            routeCache = new RouteCache();

            // Order matters: the DNS resolver and the packet router take the pool, rules, cache
            // and this resolver, so those must exist first.
            geoIp = new IpResolver(country);

            // 组合DNS层
            dnsResolver = new DnsResolver(domainRules, fakeIpPool, country);

            // 数据包路由器
            packetRouter = new PacketRouter(fakeIpPool, routeCache, geoIp);

            // 直连组件
            try {
                // A failure in this group is swallowed, so the router still starts, just without
                // direct paths or metrics.
                connectionPool = new ConnectionPool();
                cidrMatcher = new CidrMatcher(fakeIpPool);
                udpRelay = new UdpRelay(vpnService);
                metrics = new RuntimeMetrics();
            } catch (Exception v2InitEx) {
                v2InitEx.getMessage();
            }

            // 加载已排除的应用包名
            try {
                // Failing to read the excluded apps does not stop start.
                loadExcludedApps();
            } catch (Exception excludeEx) {
            }

            // Set last, so no entry point sees running before every required component is built.
            running = true;
        } catch (Exception e) {
            stop();
            throw new RuntimeException("Traffic routing init failed", e);
        }
    }

    /**
     * 加载已排除的应用包名
     */
    public final void loadExcludedApps() {
        // Any exception, including one from AppRegistry, is swallowed.
        try {
            AppRegistry registry = AppRegistry.getInstance(context);
            // Works on a copy of the registry's set. An empty set leaves excludedApps unchanged,
            // and nothing is removed here, so repeated calls only grow the set.
            Set<String> excluded = new HashSet<>(registry.excludedPackages);

            if (excluded.isEmpty()) {
                return;
            }

            excludedApps.addAll(excluded);
            excludedApps.size();
        } catch (Exception e) {
        }
    }

    /**
     * 处理 DNS 请求 — 返回 fake IP DNS 响应
     */
    public final byte[] resolveDns(byte[] query) {
        // Returns null when not started, when stopped, when fake-IP DNS is turned off in prefs (it
        // is on by default), or when resolution throws; null means this method gave no answer.
        if (!running || stopped) return null;

        boolean fakeIpEnabled = PrefsStore.getInstance().getBoolean("enable_fake_ip_dns", true);
        if (!fakeIpEnabled) {
            return null; // 直接走真实上游
        }

        try {
            long startTime = System.currentTimeMillis();
            byte[] response = dnsResolver.resolve(query);
            if (metrics != null) {
                long latency = System.currentTimeMillis() - startTime;
                metrics.dnsQueries.incrementAndGet();
                if (response != null) {
                    // Any non-null response is counted as a cache hit.
                    metrics.dnsCacheHits.incrementAndGet();
                }
                // 滚动平均延迟
                long count = metrics.dnsQueries.get();
                // Incremental mean in integer ms, where count already includes this query.
                // Example: an average of 10 over 3 queries plus a 30 ms query gives
                // ((4-1)*10+30)/4 = 15.
                if (count <= 1L) {
                    metrics.dnsAvgLatencyMs.set(latency);
                } else {
                    metrics.dnsAvgLatencyMs.set(((count - 1L) * metrics.dnsAvgLatencyMs.get() + latency) / count);
                }
            }
            if (response != null) {
                String.format("\u2705 DNS query handled, latency=%dms, response_size=%d",
                    System.currentTimeMillis() - startTime, response.length);
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 路由 IP 包 — 返回路由类型及可直连的包
     */
    public final MultiTypeHolder routePacket(byte[] packet) {
        // An empty holder is returned when not running or when stopped, as it is on any exception.
        if (!running || stopped) return new MultiTypeHolder();

        try {
            // Step 1: 判定路由
            Flavor routeType = packetRouter.route(packet);

            // Step 2: 目标为 fake IP 的纯 TCP SYN，直连且真实IP未就绪时等待就绪（SYN Gate）
            int dstIp = readDestAddr(packet);
            // The SYN gate applies only when the pool exists and the destination lies in the fake
            // range.
            if (fakeIpPool != null && FakeIpPool.isFakeRange(dstIp)) {
                // 基础协议判定
                boolean isSyn = false;
                try {
                    // Protocol byte 9 equal to 6 marks TCP; 40 bytes is the smallest IPv4 plus TCP
                    // header.
                    boolean isTcp = packet.length >= 40 && (packet[9] & 0xFF) == 6;
                    if (isTcp) {
                        int ipHeaderLen = (packet[0] & 0xF) * 4;
                        // TCP flags sit at byte 13 of the TCP header, with SYN 0x02 and ACK 0x10.
                        // A SYN-ACK (0x12) is not gated, nor is a packet too short to hold the
                        // flags.
                        byte flags = packet.length >= ipHeaderLen + 14 ? packet[ipHeaderLen + 13] : 0;
                        boolean syn = (flags & 0x02) != 0;
                        boolean ack = (flags & 0x10) != 0;
                        isSyn = syn && !ack; // 纯 SYN 作为连接建立起点
                    }
                } catch (Exception synEx) {
                    isSyn = false;
                }
                if (isSyn) {
                    // An expired mapping is removed from the pool and ignored when deciding
                    // whether the route is direct.
                    FakeIpEntry ce = (FakeIpEntry) fakeIpPool.fakeIpToEntry.get(dstIp);
                    if (ce != null && ce.isExpired()) {
                        fakeIpPool.removeEntry(dstIp);
                        ce = null;
                    }
                    // Counts as direct if any of three sources says so: the live entry, the pool's
                    // route lookup, or the packet router's decision.
                    boolean isDirect = ce != null && ce.route == Flavor.DIRECT
                            || fakeIpPool.lookupRoute(dstIp) == Flavor.DIRECT
                            || routeType == Flavor.DIRECT;
                    // The gate waits only when the route is direct and the pool lacks the real IP;
                    // otherwise the packet passes straight on.
                    boolean realIpReady = fakeIpPool.hasRealIp(dstIp);

                    if (isDirect && !realIpReady) {
                        // 记录 SYN 起始时间
                        long key = 0L;
                        try {
                            int ipHeaderLen = (packet[0] & 0xF) * 4;
                            int srcIp = ((packet[12] & 0xFF) << 24) | ((packet[13] & 0xFF) << 16) | ((packet[14] & 0xFF) << 8) | (packet[15] & 0xFF);
                            int sPort = ((packet[ipHeaderLen] & 0xFF) << 8) | (packet[ipHeaderLen + 1] & 0xFF);
                            int dPort = ((packet[ipHeaderLen + 2] & 0xFF) << 8) | (packet[ipHeaderLen + 3] & 0xFF);
                            // Packs the XOR of the two addresses into bits 16-47, the protocol
                            // into the top byte and the XOR of the two ports into the low 16 bits,
                            // so a pair seen in either direction gives the same key. If parsing
                            // throws, the key stays 0.
                            key = (((srcIp ^ dstIp) & 0xFFFFFFFFL) << 16)
                                    ^ (((long) (packet[9] & 0xFF)) << 56)
                                    ^ ((dPort ^ sPort) & 0xFFFFL);
                        } catch (Throwable ignored) {}
                        // putIfAbsent keeps the first SYN's time for retransmitted SYNs, so the
                        // wait builds up across retries; with no earlier entry, the current time
                        // is used.
                        Long startedAt = synGateTimes.putIfAbsent(key, System.currentTimeMillis());
                        if (startedAt == null) {
                            startedAt = System.currentTimeMillis();
                        }

                        // L1 计数：假IP触发
                        if (rewriteTracker != null) {
                            try {
                                String domain;
                                // Reuses the entry already checked; otherwise it re-reads the pool
                                // and skips an expired entry.
                                if (ce != null) {
                                    domain = ce.domain;
                                } else {
                                    FakeIpEntry current = (FakeIpEntry) fakeIpPool.fakeIpToEntry.get(dstIp);
                                    domain = current != null && !current.isExpired() ? current.domain : null;
                                }
                                // 仅在有域名时记录
                                if (domain != null && !domain.isEmpty()) {
                                    rewriteTracker.record(domain, dstIp, true);
                                }
                            } catch (Throwable ignored) {}
                        }
                        if (metrics != null) {
                            metrics.awaitAttempts.incrementAndGet();
                        }

                        // Blocks this thread in waitForRealIp; true means the real IP is now
                        // known, and the gate entry for this flow is dropped.
                        if (fakeIpPool.waitForRealIp(dstIp)) {
                            if (metrics != null) {
                                metrics.awaitHits.incrementAndGet();
                            }
                            try {
                                synGateTimes.remove(key);
                            } catch (Throwable ignored) {}
                            String.format("SYN Gate hit: %s ready", FakeIpPool.ipToString(dstIp));
                        } else {
                            // On a miss the entry is kept until more than 500 ms have passed since
                            // the flow's first SYN. Example: a SYN at 0 ms misses, and a
                            // retransmit at 600 ms releases the entry. Either way the packet is
                            // still returned with its route.
                            long waited = System.currentTimeMillis() - startedAt;
                            if (waited > 500L) {
                                try {
                                    synGateTimes.remove(key);
                                } catch (Throwable ignored) {}
                                String.format("SYN Gate timeout release: %s waited=%dms", FakeIpPool.ipToString(dstIp), waited);
                            } else {
                                String.format("SYN Gate short miss: %s waited=200ms (acc=%dms)", FakeIpPool.ipToString(dstIp), waited);
                            }
                        }
                    }
                }
            }

            // Step 3: CIDR匹配（一次性复制包用于后续）
            byte[] directPacket = null;
            boolean cidrMatchedForDirect = false;
            if (cidrMatcher != null) {
                try {
                    // Works on a clone: a match keeps the clone as the packet to send directly,
                    // while a miss or an exception discards it.
                    directPacket = packet.clone();
                    boolean isCidrMatch = cidrMatcher.matchForDirect(directPacket.length, directPacket);
                    if (!isCidrMatch) {
                        directPacket = null;
                    } else {
                        cidrMatchedForDirect = true;
                    }
                } catch (Exception e) {
                    e.getMessage();
                    directPacket = null;
                }
            }

            // Step 4: 兜底补偿 - 若为直连但CIDR未命中，目标是fake则等待真实IP后重试CIDR匹配
            if (routeType == Flavor.DIRECT && directPacket == null) {
                // Second chance for a direct route whose CIDR check failed: it waits for the real
                // IP, then matches a fresh clone. A gated SYN that still misses can wait a second
                // time here. Only a successful rematch counts as an await hit.
                int dstIp2 = readDestAddr(packet);
                if (fakeIpPool != null && FakeIpPool.isFakeRange(dstIp2)) {
                    if (metrics != null) {
                        metrics.awaitAttempts.incrementAndGet();
                    }
                    if (fakeIpPool.waitForRealIp(dstIp2)) {
                        if (cidrMatcher != null) {
                            try {
                                directPacket = packet.clone();
                                boolean cidrMatch2 = cidrMatcher.matchForDirect(directPacket.length, directPacket);
                                if (cidrMatch2) {
                                    if (metrics != null) {
                                        metrics.awaitHits.incrementAndGet();
                                    }
                                    cidrMatchedForDirect = true;
                                } else {
                                    directPacket = null;
                                }
                            } catch (Exception e) {
                                e.getMessage();
                                directPacket = null;
                            }
                        }
                    }
                }
            }

            // Step 5: 记录包级指标
            if (metrics != null) {
                // Rewritten counts the packets whose CIDR match produced a direct copy.
                metrics.packetsProcessed.incrementAndGet();
                metrics.packetBytes.addAndGet(packet.length);
                if (cidrMatchedForDirect) {
                    metrics.packetsRewritten.incrementAndGet();
                }
            }

            // Step 6: 返回结果
            return new MultiTypeHolder(17, routeType, directPacket);
        } catch (Exception e) {
            // Any exception, including one from the packet router, yields an empty holder, the
            // same as when not running.
            return new MultiTypeHolder();
        }
    }

    /**
     * 读取 IP 包目标地址
     */
    public static int readDestAddr(byte[] packet) {
        if (packet.length < 20) return 0;
        return ((packet[16] & 0xFF) << 24) |
               ((packet[17] & 0xFF) << 16) |
               ((packet[18] & 0xFF) << 8) |
               (packet[19] & 0xFF);
    }

    /**
     * 发送 TCP 数据包到直连通道
     */
    public final boolean sendDirectTcp(String dstIp, int dstPort, byte[] data) {
        // Returns false when not running, when stopped, with no UDP relay, or with a null or empty
        // address; these early returns record no metrics.
        if (!running || stopped) return false;
        if (udpRelay == null || dstIp == null || dstIp.isEmpty()) return false;

        // The latch and the one-element array let the callback, running on the relay's executor,
        // hand its result back to this waiting thread.
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] result = {false};

        try {
            // FakeIP → RealIP 转换（直连之前必须转换！）
            String realDstIp = dstIp;
            // Only fake-range addresses are remapped; any other address is sent as given.
            int parsedFakeIp = FakeIpPool.parseIp(dstIp);
            if (fakeIpPool != null && FakeIpPool.isFakeRange(parsedFakeIp)) {
                realDstIp = fakeIpPool.getRealIp(parsedFakeIp);
                if (realDstIp == null) {
                    // May block in waitForRealIp before giving up and falling back.
                    if (fakeIpPool.waitForRealIp(parsedFakeIp)) {
                        realDstIp = fakeIpPool.getRealIp(parsedFakeIp);
                    }
                }
                if (realDstIp == null || realDstIp.isEmpty()) {
                    String.format("Direct TCP: real IP not ready for %s, fallback to VPN", dstIp);
                    return false; // 返回 false → 走 VPN 降级
                }
                String.format("Direct TCP remap: %s \u2192 %s", dstIp, realDstIp);
            }

            TcpCallback callback = new TcpCallback(this, result, latch);
            udpRelay.executor.submit(new SocketWriteTask(udpRelay, realDstIp, dstPort, data, callback));

            // The return value of await is not checked: after 2 seconds the method reads result[0]
            // as it stands, so a timeout normally counts as a failure.
            latch.await(2, TimeUnit.SECONDS); // 2秒超时

            // Metrics
            if (metrics != null) {
                metrics.directConnections.incrementAndGet();
                if (result[0]) {
                    metrics.directSuccess.incrementAndGet();
                } else {
                    metrics.directFailures.incrementAndGet();
                }
            }

            return result[0];
        } catch (Exception e) {
            e.getMessage();
            // Exceptions, including an InterruptedException from await, count as one connection
            // and one failure.
            if (metrics != null) {
                metrics.directConnections.incrementAndGet();
                metrics.directFailures.incrementAndGet();
            }
        }
        return false;
    }

    /**
     * 发送 UDP 数据包到直连通道
     */
    public final boolean sendDirectUdp(String dstIp, int dstPort, byte[] data, byte[] originalPacket) {
        // Same guards as sendDirectTcp, and the same early returns without metrics.
        if (!running || stopped) return false;
        if (udpRelay == null || dstIp == null || dstIp.isEmpty()) return false;

        try {
            // FakeIP→RealIP 转换（直连之前必须转换！）
            String realDstIp = dstIp;
            int parsedFakeIp = FakeIpPool.parseIp(dstIp);
            if (fakeIpPool != null && FakeIpPool.isFakeRange(parsedFakeIp)) {
                realDstIp = fakeIpPool.getRealIp(parsedFakeIp);
                if (realDstIp == null) {
                    // Unlike the TCP path, this path counts await attempts and hits.
                    if (metrics != null) metrics.awaitAttempts.incrementAndGet();
                    if (fakeIpPool.waitForRealIp(parsedFakeIp)) {
                        realDstIp = fakeIpPool.getRealIp(parsedFakeIp);
                        if (metrics != null) metrics.awaitHits.incrementAndGet();
                    }
                }
                if (realDstIp == null || realDstIp.isEmpty()) {
                    String.format("Direct UDP: real IP not ready for %s, fallback to VPN", dstIp);
                    return false; // 返回 false → 走 VPN
                }
                String.format("Direct UDP remap: %s \u2192 %s", dstIp, realDstIp);
            }

            // 记录 UDP 发送指标
            if (metrics != null) {
                // Counted before sending, so a send that throws afterwards is still included.
                metrics.udpSent.incrementAndGet();
            }

            // 记录 pending key（转换后的IP:port:源端口）
            // 若有 originalPacket，尝试提取源端口
            int srcPort = 0;
            // The source port comes from the original packet's UDP header only if the packet has
            // at least 28 bytes and holds its full header; otherwise 0 is used. Example: real IP
            // R, port 53 and source port 40000 give the key R:53:40000.
            try {
                if (originalPacket != null && originalPacket.length >= 28) {
                    int ipHeaderLen = (originalPacket[0] & 0xF) * 4;
                    if (originalPacket.length >= ipHeaderLen + 8) {
                        srcPort = ((originalPacket[ipHeaderLen] & 0xFF) << 8) | ((originalPacket[ipHeaderLen + 1] & 0xFF));
                    }
                }
            } catch (Exception e) { }
            String key = realDstIp + ":" + dstPort + ":" + srcPort;
            if (pendingUdp == null) {
                pendingUdp = new ConcurrentHashMap<>();
            }
            // A repeated key overwrites the earlier send time.
            pendingUdp.put(key, System.currentTimeMillis());

            // Returns true once the relay has taken the call, before any reply; UdpCallback
            // receives this router and the key.
            udpRelay.sendUdp(realDstIp, dstPort, data, originalPacket,
                new UdpCallback(4, this, key));
            return true;
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * 停止路由引擎
     */
    public final synchronized void stop() {
        // A second call returns at once. start's failure path also calls this method.
        if (stopped) return;
        stopped = true;

        try {
            // 用子 try/catch 防止一个失败影响后续 stop
            if (udpRelay != null) {
                try { udpRelay.stop(); } catch (Exception e) { e.getMessage(); }
            }
            if (connectionPool != null) {
                try { connectionPool.close(); } catch (Exception e) { e.getMessage(); }
            }
            if (fakeIpPool != null) {
                try { fakeIpPool.shutdown(); } catch (Exception e) { e.getMessage(); }
            }

            // Runs before running is cleared, because logStats returns early when running is
            // false; after a failed start no stats are built.
            logStats();
            running = false;
        } catch (Exception e) {
        }
    }

    /**
     * Forgets the routes learnt per destination and the flows in flight, e.g. when the VPN line
     * changes. The fake-IP mappings stay, since apps keep using the addresses they were given.
     */
    public final void clearCaches() {
        // Not gated by running, so it works before start too: each component is null-checked and
        // synGateTimes always exists.
        if (routeCache != null) {
            routeCache.clear();
        }
        if (geoIp != null) {
            geoIp.resultCache.clear();
        }
        synGateTimes.clear();
        if (pendingUdp != null) {
            pendingUdp.clear();
        }
    }

    /**
     * 检查 IP 是否匹配 CIDR
     */
    public final boolean matchesCidr(byte[] packet) {
        // Returns false when not running, when stopped, or without a CIDR matcher; unlike
        // routePacket, it passes the caller's own array rather than a clone.
        if (!running || stopped || cidrMatcher == null) return false;
        try {
            return cidrMatcher.matches(packet.length, packet);
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * 生成路由统计信息
     */
    public final void logStats() {
        // Builds summaries only while running is set.
        if (!running) return;

        if (dnsResolver != null) {
            long total = dnsResolver.queries;
            // Zero totals give 0 instead of dividing by zero. Example: 50 fake-IP hits out of 200
            // queries give 25.0%.
            double fakeRate = total > 0 ? dnsResolver.fakeIpHits * 100.0 / total : 0;
            double realRate = total > 0 ? 0L * 100.0 / total : 0;
            String.format("DNS queries: %d | Fake-IP: %d (%.1f%%) | Real-IP: %d (%.1f%%)",
                    total, dnsResolver.fakeIpHits, fakeRate, 0L, realRate);
        }

        if (packetRouter != null) {
            long total = packetRouter.totalPackets;
            double l1Rate = total > 0 ? packetRouter.fakeIpHits * 100.0 / total : 0;
            double l2Rate = total > 0 ? packetRouter.domainHits * 100.0 / total : 0;
            double l3Rate = total > 0 ? packetRouter.newMappings * 100.0 / total : 0;
            // The total cache rate sums the L1 and L2 rates only, leaving out L3 new mappings.
            double totalCache = l1Rate + l2Rate;

            String.format("Packets: %d | L1: %d (%.1f%%) | L2: %d (%.1f%%) | L3: %d (%.1f%%) | Total cache: %.1f%% | DIRECT: %d | VPN: %d | ACCEL: %d",
                    total,
                    packetRouter.fakeIpHits, l1Rate,
                    packetRouter.domainHits, l2Rate,
                    packetRouter.newMappings, l3Rate,
                    totalCache,
                    packetRouter.directCount, packetRouter.vpnCount, packetRouter.acceleratedCount);
        }

        if (fakeIpPool != null) {
            TrafficSnapshot stats3 = new TrafficSnapshot(
                fakeIpPool.allocations.get(),
                fakeIpPool.lookups.get(),
                fakeIpPool.lookupHits.get(),
                fakeIpPool.evictedEntries.get(),
                fakeIpPool.cleanupRuns.get(),
                fakeIpPool.fakeIpToEntry.size(),
                fakeIpPool.directCounter.get(),
                fakeIpPool.vpnCounter.get(),
                fakeIpPool.accelCounter.get()
            );
            stats3.toString();
        }

        if (metrics != null) {
            // Twenty slots in the order of the JSON template's placeholders. %d slots must hold
            // integer values and %.1f slots doubles, or String.format throws
            // IllegalFormatConversionException.
            Object[] values = new Object[20];
            values[0] = metrics.dnsQueries.get();
            values[1] = metrics.dnsQueries.get() > 0L
                    ? metrics.dnsCacheHits.get() * 100.0 / metrics.dnsQueries.get() : 0.0;
            // Success rate over all resolve outcomes: 9 successes and 1 failure give 90.0.
            values[2] = metrics.dnsResolveFailures.get() + metrics.dnsResolveSuccess.get() > 0L
                    ? metrics.dnsResolveSuccess.get() * 100.0
                            / (metrics.dnsResolveFailures.get() + metrics.dnsResolveSuccess.get())
                    : 0.0;
            values[3] = metrics.dnsAvgLatencyMs.get();
            values[4] = metrics.fakeIssued.get();
            values[5] = metrics.fakeAllocations.get();
            values[6] = metrics.fakeExpired.get();
            values[7] = metrics.fakePoolSize.get();
            values[8] = metrics.cidrMatches.get();
            values[9] = metrics.cidrMisses.get() + metrics.cidrMatches.get() > 0L
                    ? metrics.cidrMatches.get() * 100.0
                            / (metrics.cidrMisses.get() + metrics.cidrMatches.get())
                    : 0.0;
            values[10] = metrics.cidrAvgLatencyNs.get();
            values[11] = metrics.directConnections.get();
            values[12] = metrics.directConnections.get() > 0L
                    ? metrics.directSuccess.get() * 100.0 / metrics.directConnections.get() : 0.0;
            values[13] = metrics.udpSent.get();
            values[14] = metrics.udpReceived.get();
            values[15] = metrics.directAvgLatencyMs.get();
            // Example: 6 hits out of 8 await attempts give 75.0.
            values[16] = metrics.awaitAttempts.get() > 0L
                    ? metrics.awaitHits.get() * 100.0 / metrics.awaitAttempts.get() : 0.0;
            values[17] = metrics.packetsProcessed.get();
            values[18] = metrics.packetsRewritten.get();
            values[19] = metrics.packetBytes.get();
            String.format("{\"dns\":{\"queries\":%d,\"cache_hit_rate\":%.1f,\"resolve_success_rate\":%.1f,\"avg_latency_ms\":%d,\"fake_issued\":%d},\"fakeip\":{\"allocations\":%d,\"expired\":%d,\"pool_size\":%d},\"cidr\":{\"matches\":%d,\"hit_rate\":%.1f,\"avg_latency_ns\":%d},\"direct\":{\"connections\":%d,\"success_rate\":%.1f,\"udp_sent\":%d,\"udp_recv\":%d,\"avg_latency_ms\":%d,\"await_hit_rate\":%.1f},\"packet\":{\"processed\":%d,\"rewritten\":%d,\"bytes\":%d}}",
                    values);
        }
    }


}
