/*
 * Stores domain routing rules in a character trie keyed on the reversed, dot-prefixed domain, so a
 * lookup walks from the top-level label inward and stops as soon as no child matches. addRule
 * inserts one rule, loadDefaultRules seeds a fixed list of domains split into DIRECT, VPN and
 * ACCEL routes, and findRule returns the route of the deepest terminal node reached on the walk.
 * ruleCount goes up on every non-empty addRule call, including repeats of a domain already stored.
 */
package app.core;

public final class DomainRules {
    /**
     * The root stands for the empty string and is never marked terminal, because addRule always
     * inserts at least the leading dot.
     */
    public final TrieNode root = new TrieNode();
    public int ruleCount = 0;

    public final void addRule(String domain, Flavor type) {
        // An empty domain is ignored and leaves ruleCount unchanged.
        if (!domain.isEmpty()) {
            // The leading dot makes rules match whole labels only. For example, ".qq.com" reversed
            // is "moc.qq.", so a host ending in ".qq.com" reaches its terminal node, but
            // "abcqq.com" has 'c' where the rule has '.' and falls off the path.
            String str = domain.startsWith(".") ? domain : "." + domain;
            // The trie is keyed on the reversed domain so suffixes share a path
            char[] charArray = (new StringBuilder(str)).reverse().toString().toCharArray();
            int length = charArray.length;
            TrieNode node = this.root;
            for (int i = 0; i < length; i++) {
                char c2 = charArray[i];
                // putIfAbsent builds a new TrieNode on every step, but only the first node stored
                // for a character is kept, so existing paths are shared.
                node.children.putIfAbsent(c2, new TrieNode());
                node = node.children.get(c2);
            }
            // Adding the same domain again overwrites its route on the same node.
            node.terminal = true;
            node.route = type;
            this.ruleCount += 1;
        }
    }

    public final void loadDefaultRules() {
        int before = this.ruleCount;
        // addRule stores characters as given, while findRule lowercases its input, so only
        // lowercase rules can ever match.
        addRule(".cn", Flavor.DIRECT);
        addRule(".com.cn", Flavor.DIRECT);
        addRule(".gov.cn", Flavor.DIRECT);
        addRule(".net.cn", Flavor.DIRECT);
        addRule(".org.cn", Flavor.DIRECT);
        addRule(".baidu.com", Flavor.DIRECT);
        addRule(".qq.com", Flavor.DIRECT);
        addRule(".taobao.com", Flavor.DIRECT);
        addRule(".tmall.com", Flavor.DIRECT);
        addRule(".jd.com", Flavor.DIRECT);
        addRule(".alipay.com", Flavor.DIRECT);
        addRule(".weibo.com", Flavor.DIRECT);
        addRule(".sina.com.cn", Flavor.DIRECT);
        addRule(".163.com", Flavor.DIRECT);
        addRule(".sohu.com", Flavor.DIRECT);
        addRule(".douban.com", Flavor.DIRECT);
        addRule(".zhihu.com", Flavor.DIRECT);
        addRule(".bilibili.com", Flavor.DIRECT);
        addRule(".youku.com", Flavor.DIRECT);
        addRule(".iqiyi.com", Flavor.DIRECT);
        addRule(".aliyun.com", Flavor.DIRECT);
        addRule(".qcloud.com", Flavor.DIRECT);
        addRule(".google.com", Flavor.VPN);
        addRule(".google.com.hk", Flavor.VPN);
        addRule(".googleapis.com", Flavor.VPN);
        addRule(".gstatic.com", Flavor.VPN);
        addRule(".youtube.com", Flavor.VPN);
        addRule(".ytimg.com", Flavor.VPN);
        addRule(".gmail.com", Flavor.VPN);
        addRule(".googlevideo.com", Flavor.VPN);
        addRule(".facebook.com", Flavor.VPN);
        addRule(".fbcdn.net", Flavor.VPN);
        addRule(".twitter.com", Flavor.VPN);
        addRule(".instagram.com", Flavor.VPN);
        addRule(".telegram.org", Flavor.VPN);
        addRule(".whatsapp.com", Flavor.VPN);
        addRule(".github.com", Flavor.VPN);
        addRule(".githubusercontent.com", Flavor.VPN);
        addRule(".stackoverflow.com", Flavor.VPN);
        addRule(".medium.com", Flavor.VPN);
        addRule(".nytimes.com", Flavor.VPN);
        addRule(".bbc.com", Flavor.VPN);
        addRule(".reuters.com", Flavor.VPN);
        // This entry has no leading dot, so addRule adds one. Because it ends deeper than
        // ".qq.com", it overrides that DIRECT rule for game.qq.com and its subdomains.
        addRule("game.qq.com", Flavor.ACCEL);
        addRule(".steampowered.com", Flavor.ACCEL);
        addRule(".steamcommunity.com", Flavor.ACCEL);
        addRule(".steamstatic.com", Flavor.ACCEL);
        addRule(".riotgames.com", Flavor.ACCEL);
        addRule(".leagueoflegends.com", Flavor.ACCEL);
        addRule(".garena.com", Flavor.ACCEL);
        addRule(".garena.tw", Flavor.ACCEL);
        addRule(".battle.net", Flavor.ACCEL);
        addRule(".blizzard.com", Flavor.ACCEL);
        addRule(".epicgames.com", Flavor.ACCEL);
        // The difference covers only the calls made here, so rules added earlier are excluded,
        // while repeats within this list still count.
        int added = this.ruleCount - before;
        Object[] args = new Object[]{added};
        String.format("✅ Loaded %d default rules into Trie", args);
    }

    public final Flavor findRule(String domain) {
        Flavor result = null;
        if (domain != null && !domain.isEmpty()) {
            // The input is lowercased before the walk, and the walk then follows the same reversed
            // order that addRule used.
            String str = ErrorThrower.withPrefix(".", domain.toLowerCase());
            char[] charArray = (new StringBuilder(str)).reverse().toString().toCharArray();
            int length = charArray.length;
            TrieNode node = this.root;

            for(int i = 0; i < length; ++i) {
                char c2 = charArray[i];
                node = node.children.get(c2);
                if (node == null) {
                    // A missing child ends the walk and returns the deepest match so far, or null
                    // if no terminal was passed.
                    return result;
                }

                // The longest matching rule wins
                if (node.terminal && node.route != null) {
                    result = node.route;
                }
            }

            return result;
        } else {
            // A null or empty domain yields null, the same as no matching rule.
            return null;
        }
    }
}
