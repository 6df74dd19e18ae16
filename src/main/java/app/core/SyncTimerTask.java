package app.core;

import com.draverix.netbase.mapping.ZusDnsMappingManager;

import java.util.TimerTask;

/**
 * Each timer run starts a resync of the allot DNS mapping on the given manager.
 */
public final class SyncTimerTask extends TimerTask {
    public final ZusDnsMappingManager manager;

    public SyncTimerTask(ZusDnsMappingManager mgr) {
        manager = mgr;
    }

    @Override
    public final void run() {
        manager.asyncReSyncAllot();
    }
}
