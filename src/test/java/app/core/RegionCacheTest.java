package app.core;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;

import com.calvadex.app.allot.proto.AllotedAddress;
import com.calvadex.app.allot.proto.AllotedCluster;
import com.calvadex.app.allot.proto.SectionRegion;
import com.draverix.netbase.mapping.ZusDnsMappingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RegionCacheTest {

    @Test
    public void aSavedPickSurvivesARestartAndInstallsItsAddresses() {
        ResponseCache.getInstance().regions.put(RegionCache.regionKey, Arrays.asList(region("us", "us1", 7001), region("jp", "jp1", 7002)));
        RegionCache cache = RegionCache.getInstance();
        assertEquals("us1", cache.getClusterName());

        cache.region.clusterName = "jp1";
        cache.region.selectedRegion = cache.region.regions.get(1);
        cache.region.addresses = cache.region.selectedRegion.clusters.get(0).address;
        cache.save();

        AppContextHolder.context = new ContextWrapper(RuntimeEnvironment.getApplication());
        AllotedCluster cluster = RegionCache.getInstance().getSelectedCluster();
        assertEquals("jp1", cluster.clusterName);
        assertEquals(7002, (int) cluster.address.get(0).tcpPort);
        assertEquals(Collections.singletonList("tcp://127.0.0.1:7002"),
                ZusDnsMappingManager.getInstance().getServerSortedMapping("tcp://" + RegionCache.regionKey));
    }

    public static SectionRegion region(String code, String cluster, int port) {
        AllotedAddress address = new AllotedAddress.Builder().ip("127.0.0.1").tcpPort(port).build();
        return new SectionRegion.Builder().region(code).clusters(Collections.singletonList(
                new AllotedCluster.Builder().clusterName(cluster).address(Collections.singletonList(address))
                        .chooseFlag("").region(code).build())).build();
    }
}
