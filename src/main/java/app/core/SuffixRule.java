package app.core;

/**
 * A domain suffix (".qq.com") and the route of the hosts under it.
 */
public final class SuffixRule {
    public final String suffix;
    public final Flavor flavor;

    public SuffixRule(String suffix, Flavor flavor) {
        this.suffix = suffix;
        this.flavor = flavor;
    }
}
