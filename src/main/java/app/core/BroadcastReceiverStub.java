package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * RegionCache's receiver: a region list reply (action regionKey) or a cluster reply
 * (ACTION_GETCLUSTERSBYREGIONFROMSERVER) with ret_code 0 reloads the selection from the new data;
 * a cluster reply then tells the listeners.
 */
public final class BroadcastReceiverStub extends BroadcastReceiver {
    private final RegionCache cache;

    public BroadcastReceiverStub(RegionCache cache) {
        this.cache = cache;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean ok = intent.getIntExtra("ret_code", -1) == 0;
        if (RegionCache.regionKey.equals(intent.getAction())) {
            if (ok) {
                cache.lastUpdate = ServerTimeHelper.getInstance().now();
                cache.loadRegions();
            }
            return;
        }
        if (ok) {
            cache.loadRegions();
        }
        for (OnServerChangeListener listener : cache.listeners) {
            listener.onClusterGet();
        }
    }
}
