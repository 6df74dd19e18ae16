package common;

import com.calvadex.app.allot.proto.AllotedCluster;
import com.calvadex.app.allot.proto.SectionRegion;
import com.valtavo.peervpn.application.activity.TvStartActivity;
import com.valtavo.peervpn.proto.app.charge.proto.XNetProductPB;

import java.util.List;

import app.core.AppUtils;
import app.core.OnServerChangeListener;
import app.core.RegionCache;
import app.core.RegionSelection;

/**
 * What a pick in the TV's selection dialog does, by kind: 8 buys the product at that position
 * (items: XNetProductPB), 10 selects the cluster at that position (items: ClusterEntry) and keeps
 * the selection.
 */
public final class SelectionCallback {
    private final int kind;
    private final TvStartActivity activity;
    private final List<?> items;

    public SelectionCallback(int kind, TvStartActivity activity, List<?> items) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
    }

    public void onSelected(int position) {
        if (kind == 8) {
            XNetProductPB product = (XNetProductPB) items.get(position);
            AppContainer.getInstance().getChargeProcessor().buyProduct(activity, product.product_id);
            return;
        }
        selectCluster(((ClusterEntry) items.get(position)).clusterName);
    }

    private static void selectCluster(String clusterName) {
        RegionCache cache = RegionCache.getInstance();
        RegionSelection selection = cache.region;
        if (selection.regions == null) {
            return;
        }
        for (SectionRegion region : selection.regions) {
            if (region.clusters == null) {
                continue;
            }
            for (AllotedCluster cluster : region.clusters) {
                if (AppUtils.equalsText(cluster.clusterName, clusterName)) {
                    selection.selectedRegion = region;
                    selection.clusterName = clusterName;
                    selection.addresses = cluster.address;
                    cache.updateSortedIpLists();
                    cache.save();
                    for (OnServerChangeListener listener : cache.listeners) {
                        listener.onRegionChoose(clusterName);
                    }
                    return;
                }
            }
        }
    }
}
