package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class FakeIpPoolTest {

    @Test
    public void waiterWakesAsSoonAsRealIpsArrive() throws Exception {
        FakeIpPool pool = new FakeIpPool();
        int fakeIp = pool.allocate("example.com", Flavor.DIRECT);
        boolean[] ready = new boolean[1];
        Thread waiter = new Thread(() -> ready[0] = pool.waitForRealIp(fakeIp));
        waiter.start();
        while (waiter.getState() != Thread.State.TIMED_WAITING) {
            Thread.yield();
        }

        pool.updateRealIps(fakeIp, "example.com", Collections.singletonList("203.0.113.7"), 60);
        // The waiter's own recheck comes 50 ms after it began to wait; the update must not need it.
        waiter.join(25);

        assertFalse(waiter.isAlive());
        assertTrue(ready[0]);
        pool.shutdown();
    }

    @Test
    public void aFullRangeGivesNoLiveAddressToAnotherDomain() {
        FakeIpPool pool = new FakeIpPool();
        int first = pool.allocate("d0.example", Flavor.VPN);
        pool.updateRealIps(first, "d0.example", Collections.singletonList("203.0.113.7"), 60);
        for (int i = 1; i < 32767; i++) {
            pool.allocate("d" + i + ".example", Flavor.VPN);
        }

        assertEquals(0, pool.allocate("one-more.example", Flavor.VPN));
        assertEquals("203.0.113.7", pool.getRealIp(first));
        pool.shutdown();
    }
}
