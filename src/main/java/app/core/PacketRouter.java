/*
 * Picks a route for each raw IPv4 packet from its destination address and port, and counts packets
 * by path and by route. A route found by the resolver is cached under the destination IP, so later
 * packets to that address skip resolution. The counters are plain longs, updated without locking.
 */
package app.core;

/**
 * 数据包路由器：
 * 1. 目标地址在伪 IP 段内时，先查伪 IP 池
 * 2. 再查路由缓存
 * 3. 都未命中时按目标端口与目标 IP 解析，并写入缓存
 */
public final class PacketRouter {
    public final FakeIpPool fakeIpPool;
    public final RouteCache mappingTable;
    public final IpResolver ipResolver;

    public long totalPackets = 0;
    public long fakeIpHits = 0;      // 命中伪 IP 池
    public long domainHits = 0;      // 命中路由缓存
    public long newMappings = 0;     // 新建映射
    public long directCount = 0;
    public long vpnCount = 0;
    public long acceleratedCount = 0;

    public PacketRouter(FakeIpPool fakeIpPool, RouteCache tableA, IpResolver tableB) {
        this.fakeIpPool = fakeIpPool;
        this.mappingTable = tableA;
        this.ipResolver = tableB;
    }

    public final Flavor route(byte[] data) {
        // A packet shorter than a minimal IPv4 header goes to VPN without being counted in
        // totalPackets.
        if (data.length < 20) {
            return Flavor.VPN;  // 默认 VPN
        }

        totalPackets++;
        try {
            // 提取目标 IP（字节 16-19）
            int dstIp = ((data[16] & 0xFF) << 24) |
                    ((data[17] & 0xFF) << 16) |
                    ((data[18] & 0xFF) << 8) |
                    (data[19] & 0xFF);

            // 提取协议（字节 9）
            int protocol = data[9] & 0xFF;

            // 提取目标端口（如果是 TCP/UDP）
            int dstPort = 0;
            try {
                // The header length is the low nibble of byte 0 in 32-bit words: 0x45 gives 5*4 =
                // 20, so the destination port sits in bytes 22-23. The port stays 0 for other
                // protocols and for packets too short to hold it.
                int ipHeaderLen = (data[0] & 0x0F) * 4;
                if (data.length >= ipHeaderLen + 4 &&
                        (protocol == 6 || protocol == 17)) { // TCP=6, UDP=17
                    dstPort = ((data[ipHeaderLen + 2] & 0xFF) << 8) |
                            (data[ipHeaderLen + 3] & 0xFF);
                }
            } catch (Exception e) {
                // 忽略
            }

            // ★ 路径 1：检查伪 IP 池
            if (FakeIpPool.isFakeRange(dstIp)) {
                // A null from the pool falls through to the cache instead of ending here.
                Flavor route = fakeIpPool.lookupRoute(dstIp);
                if (route != null) {
                    fakeIpHits++;
                    countRoute(route);
                    return route;
                }
            }

            // ★ 路径 2：查询路由缓存
            Flavor route = mappingTable.get(dstIp);
            if (route != null) {
                domainHits++;
                countRoute(route);
                return route;
            }

            // ★ 兜底路径：缓存未命中时解析
            String dstIpStr = String.format("%d.%d.%d.%d",
                    (dstIp >>> 24) & 0xFF,
                    (dstIp >>> 16) & 0xFF,
                    (dstIp >>> 8) & 0xFF,
                    dstIp & 0xFF);

            // The resolver gets the port, but the cache key is the IP alone, so later packets to
            // that IP on another port reuse this first route.
            route = ipResolver.resolveRoute(dstPort, dstIpStr);
            newMappings++;

            // 更新缓存
            mappingTable.put(dstIp, route);

            countRoute(route);
            return route;
        } catch (Exception e) {
            // Any exception above falls back to VPN; counters already incremented stay as they
            // are.
            return Flavor.VPN;
        }
    }

    /** 统计路由 */
    public final void countRoute(Flavor route) {
        // A null route makes the switch throw NullPointerException, so callers must pass a
        // non-null route.
        switch (route) {
            case DIRECT:
                directCount++;
                break;
            case VPN:
                vpnCount++;
                break;
            case ACCEL:
                acceleratedCount++;
                break;
        }
    }
}
