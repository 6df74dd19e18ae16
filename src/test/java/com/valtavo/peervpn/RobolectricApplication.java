package com.valtavo.peervpn;

import static org.robolectric.Shadows.shadowOf;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valtavo.peervpn.application.LionVPNApplication;

import org.robolectric.util.ReflectionHelpers;

import app.core.AppSession;
import app.core.ConfigStore;
import app.core.PrefsStore;
import app.core.RegionCache;
import app.core.ResponseCache;
import common.AppContainer;

/**
 * The app as Robolectric runs it (robolectric.properties), each test a fresh start of the app:
 * <ul>
 * <li>its own services bind as Android binds them: binding creates the service and hands over
 * its onBind binder (a bind without BIND_AUTO_CREATE waits for a running service), and unbinding
 * never reports a disconnect, which only a dying service process would;</li>
 * <li>LocalBroadcastManager's one instance, a static that outlives a test, starts empty, so the
 * screens of earlier tests receive no more broadcasts;</li>
 * <li>the app's single instances start empty, as in a new process (resetHolders).</li>
 * </ul>
 */
public class RobolectricApplication extends LionVPNApplication {

    @Override
    public void onCreate() {
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        resetHolders();
        super.onCreate();
    }

    /** A new process: the app's single instances start empty over the same stored prefs. */
    public static void resetHolders() {
        for (Class<?> holder : new Class<?>[]{AppSession.class, PrefsStore.class, ConfigStore.class,
                ResponseCache.class, RegionCache.class, AppContainer.class}) {
            ReflectionHelpers.setStaticField(holder, "instance", null);
        }
    }
}
