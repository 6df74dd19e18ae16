/*
 * Hands out fake IPv4 addresses for domain names, one block of addresses per route type. Three
 * maps are kept in step: domain to fake IP, fake IP to entry, and real IP to fake IP. allocate
 * reuses a live entry, or draws the next address from a per-type 15-bit counter. updateRealIps
 * later attaches resolved addresses and wakes threads blocked in waitForRealIp. lookupRoute reads
 * the route from the address block, falling back to the entry map. A single background thread runs
 * a task every 30 seconds; evictExpired drops expired entries from all three maps, and shutdown
 * stops that thread.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class FakeIpPool {

    /**
     * One counter per route type; generateFakeIp wraps each past 32767 and masks it to the low 15
     * bits of its block.
     */
    public final AtomicInteger directCounter = new AtomicInteger(0);
    public final AtomicInteger vpnCounter = new AtomicInteger(0);
    public final AtomicInteger accelCounter = new AtomicInteger(0);
    // 域名 -> 伪 IP
    public final ConcurrentHashMap domainToFakeIp = new ConcurrentHashMap(4096);
    // 伪 IP -> 条目
    public final ConcurrentHashMap fakeIpToEntry = new ConcurrentHashMap(4096);
    // 真实 IP -> 伪 IP 的反向映射
    public final ConcurrentHashMap realIpToFakeIp = new ConcurrentHashMap(4096);

    // 统计信息
    public final AtomicLong lookups = new AtomicLong(0);
    public final AtomicLong lookupHits = new AtomicLong(0);
    public final AtomicLong allocations = new AtomicLong(0);
    public final AtomicLong cleanupRuns = new AtomicLong(0);
    public final AtomicLong evictedEntries = new AtomicLong(0);
    // 后台定时任务线程
    public final ScheduledExecutorService cleanupExecutor;
    /**
     * volatile so the cleanup thread sees shutdown right away; evictExpired returns at once after
     * it is set.
     */
    public volatile boolean isShutdown = false;
    public FakeIpPool() {
        // A single-thread executor means scheduled runs never overlap one another.
        cleanupExecutor = Executors.newSingleThreadScheduledExecutor(new PoolThreadFactory(this, 3));
        cleanupExecutor.scheduleAtFixedRate(new TaskRunner(this, 23), 30, 30, TimeUnit.SECONDS);
    }

    /**
     * 按路由类型划分伪 IP 段，低 15 位为计数器：
     * DIRECT -> 198.19.0.0, VPN -> 198.18.0.0, ACCEL -> 198.18.128.0
     */
    public static final int RANGE1_BASE = 0xC6130000;  // 198.19.0.0
    public static final int RANGE1_MASK = 0xFFFE0000;

    public static final int RANGE2_BASE = 0xC6120000;  // 198.18.0.0
    public static final int RANGE2_MASK = 0xFFFE0000;

    public static final int RANGE3_BASE = 0xC6128000;  // 198.18.128.0
    public static final int RANGE3_MASK = 0xFFFE0000;

    public static String ipToString(int ip) {
        return String.format("%d.%d.%d.%d",
                (ip >>> 24) & 0xFF,
                (ip >>> 16) & 0xFF,
                (ip >>> 8) & 0xFF,
                ip & 0xFF);
    }

    /**
     * Returns 0 for anything that isn't four dot-separated parts. A non-numeric part throws
     * NumberFormatException. Each octet is masked to 8 bits, so "300" becomes 44.
     */
    public static int parseIp(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        int result = 0;
        for (int i1 = 0; i1 < 4; i1++) {
            int octet = Integer.parseInt(parts[i1]) & 0xFF;
            result |= (octet << (24 - i1 * 8));
        }
        return result;
    }

    public static boolean isFakeRange(int ip) {
        int network = ip & 0xFFFE0000;
        return network == (RANGE1_BASE & RANGE1_MASK) || network == (RANGE2_BASE & RANGE2_MASK) || network == (RANGE3_BASE & RANGE3_MASK);
    }

    /**
     * An address counts as taken only while its entry exists and hasn't expired.
     */
    private boolean isLiveFakeIp(int fakeIp) {
        FakeIpEntry entry = (FakeIpEntry) fakeIpToEntry.get(fakeIp);
        return entry != null && !entry.isExpired();
    }

    /**
     * Returns 0 for a null or empty domain, for a type with no block, or when 32767 draws in a row
     * all land on live addresses.
     */
    public final int allocate(String domain, Flavor type) {
        if (domain == null || domain.isEmpty()) return 0;
        // 已存在且未过期时直接复用
        Integer existing = (Integer) domainToFakeIp.get(domain);
        if (existing != null) {
            FakeIpEntry entry = (FakeIpEntry) fakeIpToEntry.get(existing);
            if (entry != null && !entry.isExpired()) {
                return existing;
            }
            // An expired mapping for this domain is removed from all three maps before a fresh
            // address is drawn.
            removeEntry(existing);
        }

        // 检查容量
        if (fakeIpToEntry.size() >= 100000) {
            // Only expired entries are removed, so the map can stay at or above 100000 entries
            // afterwards.
            evictExpired();
        }
        // 按路由类型生成新的伪 IP
        int fakeIp = generateFakeIp(type);
        // Addresses still held by a live entry are skipped; 0 is returned when the whole range is live.
        for (int tries = 1; fakeIp != 0 && isLiveFakeIp(fakeIp); tries++) {
            // 32767 is the number of values a counter cycles through, so about one full pass over
            // the block is tried before giving up.
            if (tries >= 32767) return 0;
            fakeIp = generateFakeIp(type);
        }
        if (fakeIp == 0) {
            return 0;
        }
        // An expired holder of the address is cleared before reuse.
        removeEntry(fakeIp);

        // 创建条目并建立映射
        FakeIpEntry entry = new FakeIpEntry(domain, type);
        domainToFakeIp.put(domain, fakeIp);
        fakeIpToEntry.put(fakeIp, entry);
        allocations.incrementAndGet();
        return fakeIp;
    }

    private int generateFakeIp(Flavor flavor) {
        int counter;
        int base;

        switch (flavor) {
            case DIRECT:
                counter = this.directCounter.incrementAndGet();
                if (counter > 32767) {
                    this.directCounter.compareAndSet(counter, 0);
                    counter = this.directCounter.incrementAndGet();
                }
                base = RANGE1_BASE | (counter & 0x7FFF);  // 15 位
                break;

            case VPN:
                counter = this.vpnCounter.incrementAndGet();
                if (counter > 32767) {
                    this.vpnCounter.compareAndSet(counter, 0);
                    counter = this.vpnCounter.incrementAndGet();
                }
                base = RANGE2_BASE | (counter & 0x7FFF);  // 15 位
                break;

            case ACCEL:
                counter = this.accelCounter.incrementAndGet();
                if (counter > 32767) {
                    this.accelCounter.compareAndSet(counter, 0);
                    counter = this.accelCounter.incrementAndGet();
                }
                base = RANGE3_BASE | (counter & 0x7FFF);  // 15 位
                break;

            default:
                return 0;
        }

        return base;
    }

    public final Flavor lookupRoute(int fakeIp) {
        lookups.incrementAndGet();

        // 根据伪 IP 范围直接返回路由
        int base = fakeIp & 0xFFFF8000;  // 提取基地址
        if (base == RANGE1_BASE) {
            lookupHits.incrementAndGet();
            return Flavor.DIRECT;
        } else if (base == RANGE2_BASE) {
            lookupHits.incrementAndGet();
            return Flavor.VPN;
        } else if (base == RANGE3_BASE) {
            lookupHits.incrementAndGet();
            return Flavor.ACCEL;
        }

        // 兜底：从映射表查找
        FakeIpEntry entry = (FakeIpEntry) fakeIpToEntry.get(fakeIp);
        // Reached for addresses outside the three blocks; a null result tells the caller that no
        // route is known.
        if (entry != null && !entry.isExpired()) {
            lookupHits.incrementAndGet();
            return entry.route;
        }

        return null;
    }

    /**
     * This is synchronized on the pool, the same monitor that waitForRealIp waits on, and wakes
     * its waiters.
     */
    public final synchronized void updateRealIps(int fakeIp, String domain,
                                                 List realIps, int ttlSeconds) {
        // 诊断信息
        String.format("updateRealIPs: fake=%s, domain=%s, ips=%s, ttl=%d",
                ipToString(fakeIp), domain, realIps, ttlSeconds);

        // An empty list leaves the entry untouched and wakes nobody, so waitForRealIp waits until
        // its timeout.
        if (realIps == null || realIps.isEmpty()) {
            return;
        }

        FakeIpEntry entry = (FakeIpEntry) fakeIpToEntry.get(fakeIp);
        if (entry == null) {
            ipToString(fakeIp);
            return;
        }

        // An expired entry isn't revived; the domain has to go through allocate again.
        if (entry.isExpired()) {
            ipToString(fakeIp);
            return;
        }

        // 更新真实 IP 信息
        entry.setRealIps(realIps, ttlSeconds);
        String.format("\u2705 Updated: %s \u2192 %s", ipToString(fakeIp), entry.getRealIp());
        // 维护反向映射
        for (Object realIpObj : realIps) {
            String realIp = (String) realIpObj;
            if (realIp != null && !realIp.isEmpty()) {
                realIpToFakeIp.put(realIp, fakeIp);
            }
        }
        // Wakes threads blocked in waitForRealIp so they check hasRealIp again; calling notifyAll
        // requires the monitor, which synchronized provides.
        notifyAll();
    }

    /**
     * Expired keys are collected first and removed in a second pass. Any exception is swallowed,
     * so one cleanup run failing doesn't stop later ones.
     */
    public final void evictExpired() {
        if (this.isShutdown) return;
        long startTime = System.currentTimeMillis();
        int evicted = 0;
        try {
            List toRemove = new ArrayList();

            // 收集过期条目
            for (Map.Entry entry : (Set<Map.Entry>) fakeIpToEntry.entrySet()) {
                if (((FakeIpEntry) entry.getValue()).isExpired()) {
                    toRemove.add((Integer) entry.getKey());
                }
            }
            // 删除过期条目
            for (Object fakeIpObj : toRemove) {
                Integer fakeIp = (Integer) fakeIpObj;
                // remove returns null if another thread already took this entry, so evicted counts
                // only entries this call removed.
                FakeIpEntry entry = (FakeIpEntry) fakeIpToEntry.remove(fakeIp);
                if (entry != null) {
                    domainToFakeIp.remove(entry.domain);
                    if (entry.getRealIp() != null) {
                        realIpToFakeIp.remove(entry.getRealIp());
                    }
                    evicted++;
                    evictedEntries.incrementAndGet();
                }
            }

            if (evicted > 0) {
                cleanupRuns.incrementAndGet();
                long duration = System.currentTimeMillis() - startTime;
                String.format("Cleanup: removed %d expired (took %dms, total %d)",
                        evicted, duration, fakeIpToEntry.size());
            }
        } catch (Exception e) {
            // 忽略清理异常
        }
    }

    /**
     * Does nothing when no entry is stored at the address. allocate uses it both to drop a
     * domain's expired mapping and to clear an expired holder of a newly drawn address.
     */
    public final void removeEntry(int fakeIp) {
        FakeIpEntry entry = (FakeIpEntry) fakeIpToEntry.remove(Integer.valueOf(fakeIp));
        if (entry != null) {
            domainToFakeIp.remove(entry.domain);
            if (entry.getRealIp() != null && !entry.getRealIp().isEmpty()) {
                realIpToFakeIp.remove(entry.getRealIp());
            }
        }
    }

    /**
     * Lets a running task finish for up to 5 seconds, then interrupts it. An interrupt while
     * waiting also forces shutdownNow.
     */
    public final void shutdown() {
        this.isShutdown = true;
        if (cleanupExecutor != null) {
            cleanupExecutor.shutdown();
            try {
                if (!cleanupExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                    cleanupExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                cleanupExecutor.shutdownNow();
            }
        }
    }

    /**
     * Null when there is no entry, the entry has expired, or no real IP has been attached yet.
     */
    public final String getRealIp(int fakeIp) {
        FakeIpEntry entry = (FakeIpEntry) fakeIpToEntry.get(fakeIp);
        String result = (entry != null && !entry.isExpired()) ? entry.getRealIp() : null;

        // 诊断信息
        if (result == null && entry != null) {
            String.format("getRealIP(%s)=null: entry.expired=%s, entry.realIP=%s",
                    ipToString(fakeIp), entry.isExpired(), entry.getRealIp());
        }

        return result;
    }

    public final boolean hasRealIp(int fakeIp) {
        FakeIpEntry entry = (FakeIpEntry) fakeIpToEntry.get(fakeIp);
        boolean has = entry != null && !entry.isExpired() && entry.getRealIp() != null;

        // 诊断信息
        if (!has && entry != null) {
            String.format("hasRealIP(%s)=false: entry=%s, expired=%s, realIP=%s",
                    ipToString(fakeIp), true, entry.isExpired(), entry.getRealIp());
        }

        return has;
    }

    /**
     * Polls hasRealIp for up to 200 ms in all. notifyAll in updateRealIps wakes it early; for
     * example, an update at 30 ms returns true right away. wait releases the pool's monitor, which
     * lets updateRealIps enter. An interrupt restores the thread's flag and returns false.
     */
    public final synchronized boolean waitForRealIp(int fakeIp) {
        // 等待该 IP 拥有真实信息
        // 最长等待 200ms
        long startTime = System.currentTimeMillis();
        long maxWaitTime = 200;

        while (System.currentTimeMillis() - startTime < maxWaitTime) {
            if (hasRealIp(fakeIp)) {
                return true;
            }

            try {
                long remainingTime = maxWaitTime - (System.currentTimeMillis() - startTime);
                if (remainingTime > 0) {
                    // Each wait is capped at 50 ms, so the check repeats even when no notify
                    // arrives.
                    wait(Math.min(remainingTime, 50));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // 超时不再继续等待
        return false;
    }

}
