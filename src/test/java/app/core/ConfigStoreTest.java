package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valtavo.peervpn.RobolectricApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void configValuesArriveFromTheBackendAndStayForARestart() throws Exception {
        BackendServer.shared();
        ConfigStore store = ConfigStore.getInstance();
        store.fetch();
        long end = System.currentTimeMillis() + 10000;
        while (store.syncing && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(store.syncing);
        assertEquals("1", store.sections.get("vpnconfig").get("paywithurl"));

        RobolectricApplication.resetHolders();
        assertEquals("https://pay.peervpn.test/checkout",
                ConfigStore.getInstance().sections.get("vpnconfig").get("peerspeed_payurl"));
    }
}
