package com.valtavo.peervpn.ui.modern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draverix.android.application.viewstack.ViewStack;
import com.draverix.netbase.impl.UdpRpcClient;
import com.draverix.netbase.mapping.ZusDnsMappingManager;
import com.draverix.netbase.tcp.TcpRpcClient;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.RobolectricApplication;
import com.valtavo.peervpn.application.activity.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.OnServerChangeListener;
import app.core.RegionCache;
import standin.backend.BackendServer;

/** The location screen against the stand-in backend, which serves US, JP and DE. */
@RunWith(RobolectricTestRunner.class)
public class ModernServerSelectionFragmentTest {
    private static final String ACCESS = "tcp://" + RegionCache.regionKey;
    private static final List<String> SERVED = Arrays.asList("United States - us-east-1", "Japan - jp-tokyo-1", "Germany - de-frankfurt-1");

    @After
    public void backToTheSharedBackend() throws Exception {
        useBackend(BackendServer.shared());
        // The new login runs on a work thread, and Robolectric drops the work still queued when a
        // test ends: the test waits for it, so the next test does not find a login stuck pending.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(TcpRpcClient.getInstance(), "isLogined"));
    }

    @Test
    public void listsTheServedRegionsFiltersThemAndKeepsThePickAcrossARestart() throws Exception {
        int port = useBackend(BackendServer.shared());
        List<String> chosen = new ArrayList<>();
        RegionCache.getInstance().listeners.add(new OnServerChangeListener() {
            public void onRegionChoose(String clusterName) { chosen.add(clusterName); }
            public void onClusterGet() { }
        });
        ModernServerSelectionFragment screen = open();
        RecyclerView list = ModernServerSelectionFragment.getBinding(screen).serversRecyclerView;
        waitFor(() -> texts(list, R.id.serverName).equals(SERVED));
        waitFor(() -> texts(list, R.id.pingText).stream().allMatch(t -> t.endsWith(" ms")));

        ModernServerSelectionFragment.getBinding(screen).searchView.setQuery("jap", false);
        idle();
        assertEquals(Arrays.asList("Japan - jp-tokyo-1"), texts(list, R.id.serverName));

        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertNull(screen.getView().getParent());
        assertEquals(Arrays.asList("jp-tokyo-1"), chosen);

        RobolectricApplication.resetHolders();
        assertEquals("jp-tokyo-1", RegionCache.getInstance().getSelectedCluster().clusterName);
        assertEquals(Collections.singletonList("tcp://127.0.0.1:" + port), ZusDnsMappingManager.getInstance().getServerSortedMapping(ACCESS));
        RecyclerView again = ModernServerSelectionFragment.getBinding(open()).serversRecyclerView;
        waitFor(() -> texts(again, R.id.serverName).size() == 3);
        assertEquals("Japan - jp-tokyo-1", texts(again, R.id.serverName).get(0));
    }

    @Test
    public void aRefreshWhileTheBackendIsDownKeepsTheListAndSaysSo() throws Exception {
        BackendServer backend = BackendServer.start(0, new File("stubs/server/data"));
        useBackend(backend);
        ModernServerSelectionFragment screen = open();
        RecyclerView list = ModernServerSelectionFragment.getBinding(screen).serversRecyclerView;
        waitFor(() -> texts(list, R.id.serverName).size() == SERVED.size());
        List<String> shown = texts(list, R.id.serverName);

        backend.close();
        ModernServerSelectionFragment.onSwipeRefresh(screen);
        // The RPC layer's timeouts and retries take about 24 s of the app's clock: it runs a second
        // for each tenth of a second waited.
        waitFor(() -> "Could not refresh the servers".equals(ShadowToast.getTextOfLatestToast()), 1000);
        assertEquals(shown, texts(list, R.id.serverName));
    }

    /** Points the TCP and UDP RPC clients at the backend (their address lists and a new login). */
    private static int useBackend(BackendServer backend) {
        backend.pointClientHere();
        List<String> address = Collections.singletonList("tcp://127.0.0.1:" + backend.port());
        ZusDnsMappingManager.getInstance().setSortedIpList(ACCESS, address);
        TcpRpcClient.getInstance().switchServers(address);
        List<String> udp = Collections.singletonList("udp://127.0.0.1:" + backend.port());
        ZusDnsMappingManager.getInstance().setSortedIpList("udp://" + RegionCache.regionKey, udp);
        UdpRpcClient.getInstance().switchServers(udp);
        return backend.port();
    }

    private static ModernServerSelectionFragment open() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Field field = StartActivity.class.getDeclaredField("viewStack");
        field.setAccessible(true);
        ViewStack stack = (ViewStack) field.get(activity);
        stack.push(new Intent(), ModernServerSelectionFragment.class);
        idle();
        return (ModernServerSelectionFragment) stack.top();
    }

    /** Waits up to 15 s, the clock of the app's timeouts (SystemClock) going on with it. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 100);
    }

    /** Waits up to 15 s, the app's clock moving on by the given milliseconds each tenth of a second. */
    private static void waitFor(BooleanSupplier done, long clockStep) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(clockStep, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
