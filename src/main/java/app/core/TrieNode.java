package app.core;

import java.util.HashMap;

/**
 * One character step of DomainRules' reversed-suffix trie; terminal marks the end of a rule.
 */
public final class TrieNode {
    public final HashMap<Character, TrieNode> children = new HashMap<>();
    public boolean terminal;
    public Flavor route;
}
