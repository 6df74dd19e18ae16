/*
 * Picks a route, DIRECT, VPN or ACCEL, for a host string and an app uid. resolveRoute first checks
 * a cache keyed by host and uid, and sends private IPv4 addresses DIRECT. Hosts with letters are
 * matched against exact rules and then suffix rules held in a TcpCallback, which loadDefaultRules
 * seeds once at construction. Numeric hosts in one fixed range are mapped by 32768-address blocks,
 * and anything still unmatched falls back to VPN. Each computed result is stored in the cache
 * under the same key.
 */
package app.core;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class IpResolver {

    public final CoreInit cache;
    public final TcpCallback ruleSet;
    /**
     * The cache is built with a reference to this resolver, and every read and write of it
     * synchronizes on the cache object itself.
     */
    public final RouteCache resultCache;

    public IpResolver(String configJson) {
        this.cache = CoreInit.getInstance();
        this.ruleSet = new TcpCallback(20);
        this.resultCache = new RouteCache(this, 0);
        this.loadDefaultRules();
        String.format("Loaded %d exact rules, %d suffix rules, %d pattern rules", ((Map)this.ruleSet.exactRules).size(), ((List)this.ruleSet.suffixRules).size(), ((List)this.ruleSet.patternRules).size());
    }

    private void loadDefaultRules() {
        Flavor direct = Flavor.DIRECT;

        // Every rule except one goes through TcpCallback.addRule, which decides whether a string
        // lands in the exact or the suffix rules.
        this.ruleSet.addRule(".cn", direct);
        this.ruleSet.addRule(".com.cn", direct);
        this.ruleSet.addRule(".gov.cn", direct);
        this.ruleSet.addRule(".net.cn", direct);
        this.ruleSet.addRule(".org.cn", direct);
        this.ruleSet.addRule(".baidu.com", direct);
        this.ruleSet.addRule(".qq.com", direct);
        this.ruleSet.addRule(".taobao.com", direct);
        this.ruleSet.addRule(".tmall.com", direct);
        this.ruleSet.addRule(".jd.com", direct);
        this.ruleSet.addRule(".alipay.com", direct);
        this.ruleSet.addRule(".weibo.com", direct);
        this.ruleSet.addRule(".sina.com.cn", direct);
        this.ruleSet.addRule(".163.com", direct);
        this.ruleSet.addRule(".sohu.com", direct);
        this.ruleSet.addRule(".douban.com", direct);
        this.ruleSet.addRule(".zhihu.com", direct);
        this.ruleSet.addRule(".bilibili.com", direct);
        this.ruleSet.addRule(".youku.com", direct);
        this.ruleSet.addRule(".iqiyi.com", direct);
        this.ruleSet.addRule(".aliyun.com", direct);
        this.ruleSet.addRule(".qcloud.com", direct);

        Flavor vpn = Flavor.VPN;

        this.ruleSet.addRule(".google.com", vpn);
        this.ruleSet.addRule(".google.com.hk", vpn);
        this.ruleSet.addRule(".googleapis.com", vpn);
        this.ruleSet.addRule(".gstatic.com", vpn);
        this.ruleSet.addRule(".youtube.com", vpn);
        this.ruleSet.addRule(".ytimg.com", vpn);
        this.ruleSet.addRule(".gmail.com", vpn);
        this.ruleSet.addRule(".googlevideo.com", vpn);
        this.ruleSet.addRule(".facebook.com", vpn);
        this.ruleSet.addRule(".fbcdn.net", vpn);
        this.ruleSet.addRule(".twitter.com", vpn);
        this.ruleSet.addRule(".instagram.com", vpn);
        this.ruleSet.addRule(".telegram.org", vpn);
        this.ruleSet.addRule(".whatsapp.com", vpn);
        this.ruleSet.addRule(".github.com", vpn);
        this.ruleSet.addRule(".githubusercontent.com", vpn);
        this.ruleSet.addRule(".stackoverflow.com", vpn);
        this.ruleSet.addRule(".medium.com", vpn);
        this.ruleSet.addRule(".nytimes.com", vpn);
        this.ruleSet.addRule(".bbc.com", vpn);
        this.ruleSet.addRule(".reuters.com", vpn);

        Flavor accel = Flavor.ACCEL;

        this.ruleSet.addRule("game.qq.com", accel);
        ((Map)this.ruleSet.exactRules).put("gameserver.qq.com".toLowerCase(), accel);
        this.ruleSet.addRule(".steampowered.com", accel);
        this.ruleSet.addRule(".steamcommunity.com", accel);
        this.ruleSet.addRule(".steamstatic.com", accel);
        this.ruleSet.addRule(".riotgames.com", accel);
        this.ruleSet.addRule(".leagueoflegends.com", accel);
        this.ruleSet.addRule(".garena.com", accel);
        this.ruleSet.addRule(".garena.tw", accel);
        this.ruleSet.addRule(".battle.net", accel);
        this.ruleSet.addRule(".blizzard.com", accel);
        this.ruleSet.addRule(".epicgames.com", accel);
    }

    public final Flavor resolveRoute(int uid, String host) {
        if (host != null && !host.isEmpty()) {
            // The uid is part of the key, so one host is cached separately for each uid, for
            // example "example.com:10123".
            String key = host + ":" + uid;

            // Lấy từ cache nội bộ
            synchronized(resultCache) {
                Flavor cached = resultCache.get(key);
                if (cached != null) {
                    cached.ordinal();
                    return cached;
                }
            }

            Flavor result = null;

            // Kiểm tra IP riêng (private IP)
            if (isPrivateAddress(host)) {
                result = Flavor.DIRECT;
            } else {
                boolean isDomain = host.matches(".*[a-zA-Z].*") && !host.matches("^[0-9\\.]+$");
                if (isDomain) {
                    String lowerHost = host.toLowerCase();
                    // An exact rule is checked first and beats any suffix rule.
                    Flavor domainMatch = (Flavor) ((Map)this.ruleSet.exactRules).get(lowerHost);
                    if (domainMatch == null) {
                        // Suffix rules are tried in list order, and the first endsWith match wins,
                        // not the longest one.
                        Iterator suffixes = ((List)this.ruleSet.suffixRules).iterator();
                        while (suffixes.hasNext()) {
                            SuffixRule rule = (SuffixRule) suffixes.next();
                            if (lowerHost.endsWith(rule.suffix)) {
                                domainMatch = rule.flavor;
                                break;
                            }
                        }
                        if (domainMatch == null) {
                            Iterator patterns = ((List)this.ruleSet.patternRules).iterator();
                            if (patterns.hasNext()) {
                                ErrorThrower.checkCast(patterns.next());
                                throw null;
                            }
                        }
                    }
                    if (domainMatch != null) {
                        domainMatch.toString();
                        result = domainMatch;
                    } else {
                        // A domain that matches no rule goes through VPN.
                        result = Flavor.VPN;
                    }
                } else {
                    result = null;
                    // Dải 198.18.0.0/15, chia theo khối /17
                    try {
                        // Only four-part dotted strings are examined. A non-numeric part makes
                        // parseInt throw, which is caught and leaves result null.
                        String[] parts = host.split("\\.");
                        if (parts.length == 4) {
                            int b1 = Integer.parseInt(parts[0]);
                            int b2 = Integer.parseInt(parts[1]);
                            int b3 = Integer.parseInt(parts[2]);
                            int b4 = Integer.parseInt(parts[3]);
                            if (b1 == 198 && (b2 == 18 || b2 == 19)) {
                                int ipValue = ((b1 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b3 & 0xFF) << 8) | (b4 & 0xFF);
                                // The mask keeps the top 17 bits, so each address maps to the
                                // start of its 32768-address block. For the same first two octets,
                                // third octets 0 to 127 share one block and 128 to 255 share the
                                // next.
                                int block = ipValue & 0xFFFF8000;
                                // Three specific blocks map to VPN, ACCEL and DIRECT in turn, and
                                // any other block in the range goes to VPN.
                                if (block == -971898880) {
                                    result = Flavor.VPN;
                                } else if (block == -971866112) {
                                    result = Flavor.ACCEL;
                                } else if (block == -971833344) {
                                    result = Flavor.DIRECT;
                                } else {
                                    result = Flavor.VPN;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    if (result != null) {
                        result.toString();
                    } else if (!isPrivateAddress(host)) {
                        this.cache.getClass();
                        result = Flavor.VPN;
                    }
                }
            }

            // Lưu cache nội bộ
            synchronized(resultCache) {
                // Stored under the host:uid key, so the next call for the same pair returns before
                // any rule checks.
                resultCache.put(key, result);
            }

            result.ordinal();
            return result;
        } else {
            // A null or empty host gets VPN and is never cached.
            return Flavor.VPN;
        }
    }

    public static boolean isPrivateAddress(String ip) {
        if (ip == null) return false;
        try {
            String[] parts = ip.split("\\.");
            // Anything without exactly four parts is not private, and a non-numeric first or
            // second part throws and yields false. The last two parts are never parsed, so
            // "10.0.a.b" counts as private.
            if (parts.length != 4) return false;
            int a = Integer.parseInt(parts[0]);
            int b = Integer.parseInt(parts[1]);
            if (a == 10) return true;
            if (a == 172 && b >= 16 && b <= 31) return true;
            if (a == 192 && b == 168) return true;
            if (a == 127) return true;
            if (a == 169 && b == 254) return true;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }
}
