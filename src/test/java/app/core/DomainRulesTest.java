package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DomainRulesTest {

    @Test
    public void longestSuffixWinsAtLabelBoundaries() {
        DomainRules rules = new DomainRules();
        rules.loadDefaultRules();

        assertEquals(Flavor.ACCEL, rules.findRule("Lobby.GAME.qq.com"));
        assertEquals(Flavor.DIRECT, rules.findRule("www.qq.com"));
        assertNull(rules.findRule("notqq.com"));
    }
}
