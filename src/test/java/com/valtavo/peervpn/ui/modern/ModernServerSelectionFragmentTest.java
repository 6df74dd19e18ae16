package com.valtavo.peervpn.ui.modern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draverix.android.application.viewstack.ViewStack;
import com.valtavo.peervpn.R;
import com.valtavo.peervpn.application.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppContextHolder;
import app.core.OnServerChangeListener;
import app.core.RegionCache;
import app.core.RegionCacheTest;
import app.core.ResponseCache;

@RunWith(RobolectricTestRunner.class)
public class ModernServerSelectionFragmentTest {

    @Test
    public void listsMeasuresFiltersAndKeepsThePickAcrossARestart() throws Exception {
        ServerSocket live = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ResponseCache.getInstance().regions.put(RegionCache.regionKey, Arrays.asList(
                RegionCacheTest.region("US", "us1", live.getLocalPort()), RegionCacheTest.region("JP", "jp1", 1)));
        List<String> chosen = new ArrayList<>();
        RegionCache.getInstance().listeners.add(new OnServerChangeListener() {
            public void onRegionChoose(String clusterName) { chosen.add(clusterName); }
            public void onClusterGet() { }
        });
        ModernServerSelectionFragment screen = open();
        RecyclerView list = ModernServerSelectionFragment.getBinding(screen).serversRecyclerView;
        assertEquals(Arrays.asList("United States - us1", "Japan - jp1"), texts(list, R.id.serverName));
        for (int i = 0; i < 50 && texts(list, R.id.pingText).contains(""); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(texts(list, R.id.pingText).get(0).endsWith(" ms"));
        assertEquals("--", texts(list, R.id.pingText).get(1));
        live.close();

        ModernServerSelectionFragment.getBinding(screen).searchView.setQuery("jap", false);
        idle();
        assertEquals(Arrays.asList("Japan - jp1"), texts(list, R.id.serverName));

        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertNull(screen.getView().getParent());
        assertEquals(Arrays.asList("jp1"), chosen);

        AppContextHolder.context = new ContextWrapper(RuntimeEnvironment.getApplication());
        assertEquals("jp1", RegionCache.getInstance().getClusterName());
        list = ModernServerSelectionFragment.getBinding(open()).serversRecyclerView;
        assertEquals(Arrays.asList("Japan - jp1", "United States - us1"), texts(list, R.id.serverName));
    }

    @Test
    public void aFailedRefreshKeepsTheListAndSaysSo() throws Exception {
        ResponseCache.getInstance().regions.put(RegionCache.regionKey, Arrays.asList(RegionCacheTest.region("US", "us1", 7001)));
        ModernServerSelectionFragment screen = open();
        ModernServerSelectionFragment.onSwipeRefresh(screen);
        idle();
        assertEquals(Arrays.asList("United States - us1"), texts(ModernServerSelectionFragment.getBinding(screen).serversRecyclerView, R.id.serverName));
        assertEquals("Could not refresh the servers", ShadowToast.getTextOfLatestToast());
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
