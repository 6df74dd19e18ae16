package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContextWrapper;

import com.draverix.netbase.tcp.TcpRpcClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void configValuesArriveFromTheBackendAndStayForARestart() throws Exception {
        BackendServer.shared();
        TcpRpcClient.getInstance().initWithInfo(null, "tcp://" + AppConfig.serviceDomain, "", 0, null);
        ConfigStore store = ConfigStore.getInstance();
        store.fetch();
        long end = System.currentTimeMillis() + 10000;
        while (store.syncing && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(store.syncing);
        assertEquals("1", store.sections.get("vpnconfig").get("paywithurl"));

        AppContextHolder.context = new ContextWrapper(RuntimeEnvironment.getApplication());
        assertEquals("https://pay.peervpn.test/checkout",
                ConfigStore.getInstance().sections.get("vpnconfig").get("peerspeed_payurl"));
    }
}
