/*
 * Keeps the app-wide region and cluster selection and feeds the chosen cluster's addresses to the
 * DNS mapping manager. getInstance creates one shared instance, whose constructor registers a
 * local broadcast receiver, restores the last saved selection from preferences and pulls the
 * region list from ResponseCache. loadRegions and getClusterName fill or repair the selection from
 * that cached list, asking ResponseCache to fetch when it is missing. Every change of addresses
 * goes through updateSortedIpLists, and save writes the selection back under the same preferences
 * key.
 */
package app.core;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draverix.netbase.mapping.ZusDnsMappingManager;
import com.calvadex.app.allot.proto.AllotedAddress;
import com.calvadex.app.allot.proto.AllotedCluster;
import com.calvadex.app.allot.proto.SectionRegion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RegionCache {
    public static RegionCache instance;
    /**
     * Serves as the region list's key in ResponseCache, as a broadcast action and, after a scheme
     * prefix, as the DNS mapping name.
     */
    public static final String regionKey = AppConfig.serviceDomain;
    /** Told when the user picks a cluster (onRegionChoose) and when a cluster reply came (onClusterGet). */
    public final List<OnServerChangeListener> listeners = new CopyOnWriteArrayList<>();
    /** Server time (ms) of the last region list received. */
    public long lastUpdate;
    public final ArrayList pendingRegions;
    /**
     * The current selection; replaced whole by the saved one at startup, otherwise updated in
     * place.
     */
    public RegionSelection region;

    public RegionCache() {
        BroadcastReceiverStub receiver = new BroadcastReceiverStub(this);
        this.region = new RegionSelection();
        RegionSelection saved = AppUtils.fromJson(PrefsStore.getInstance().getString("regioncontrol_last_saved", ""), RegionSelection.class);
        this.pendingRegions = new ArrayList();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver gets both regionKey and ACTION_GETCLUSTERSBYREGIONFROMSERVER broadcasts.
        intentFilter.addAction(regionKey);
        intentFilter.addAction("ACTION_GETCLUSTERSBYREGIONFROMSERVER");
        LocalBroadcastManager.getInstance(AppContextHolder.context).registerReceiver(receiver, intentFilter);
        // loadRegions runs on the fresh selection first; when a saved selection exists it replaces
        // that one, and its addresses are pushed to the DNS mapping again.
        loadRegions();
        if (saved != null) {
            this.region = saved;
            if (saved.addresses != null) {
                updateSortedIpLists();
            }
        }
    }

    /**
     * Lazily creates the shared instance under the class lock; the second null check stops two
     * threads that both saw null from building two instances.
     */
    public static RegionCache getInstance() {
        if (instance == null) {
            synchronized (RegionCache.class) {
                if (instance == null) {
                    instance = new RegionCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the selection's region list after syncing it with ResponseCache. With no selected
     * region, the first region and its first cluster are chosen. With one, every cluster of every
     * region is searched by name, and a match refreshes only the addresses, leaving selectedRegion
     * as it was. When no name matches, the first region and cluster are taken. An absent or empty
     * cached list triggers a fetch and returns whatever list the selection already had, possibly
     * null.
     */
    public final List loadRegions() {
        ConcurrentHashMap regionsByKey = ResponseCache.getInstance().regions;
        String key = regionKey;
        List list = (List) regionsByKey.get(key);
        RegionSelection selection = this.region;
        if (list != null && !list.isEmpty()) {
            selection.regions = list;
            if (selection.selectedRegion == null) {
                selection.selectedRegion = (SectionRegion) list.get(0);
                if (((SectionRegion) list.get(0)).clusters != null && !((SectionRegion) list.get(0)).clusters.isEmpty()) {
                    selection.clusterName = ((SectionRegion) list.get(0)).clusters.get(0).clusterName;
                    selection.addresses = ((SectionRegion) list.get(0)).clusters.get(0).address;
                    updateSortedIpLists();
                }
            } else {
                String clusterName = selection.clusterName;
                Iterator iterator = list.iterator();
                int found = 0;
                // The break leaves only the inner loop, so later regions are still searched and
                // the last matching cluster's addresses win.
                while (iterator.hasNext()) {
                    SectionRegion sectionRegion = (SectionRegion) iterator.next();
                    if (sectionRegion.clusters == null) {
                        continue;
                    }
                    for (AllotedCluster cluster : sectionRegion.clusters) {
                        if (AppUtils.equalsText(cluster.clusterName, clusterName)) {
                            selection.addresses = cluster.address;
                            updateSortedIpLists();
                            found = 1;
                            break;
                        }
                    }
                }
                // the previously chosen cluster is gone, fall back to the first one
                if (found == 0) {
                    selection.selectedRegion = (SectionRegion) list.get(0);
                    if (((SectionRegion) list.get(0)).clusters != null && !((SectionRegion) list.get(0)).clusters.isEmpty()) {
                        selection.clusterName = ((SectionRegion) list.get(0)).clusters.get(0).clusterName;
                        selection.addresses = ((SectionRegion) list.get(0)).clusters.get(0).address;
                        updateSortedIpLists();
                    }
                }
            }
        } else {
            ResponseCache.getInstance().request(key);
        }
        return selection.regions;
    }

    /**
     * Picks the first cluster of the first cached region only when no cluster name is set yet.
     * Returns null when the cache is empty, after requesting it, or when the first region has no
     * clusters.
     */
    public final String getClusterName() {
        RegionSelection selection = this.region;
        if (selection.clusterName == null) {
            ConcurrentHashMap regionsByKey = ResponseCache.getInstance().regions;
            String key = regionKey;
            List list = (List) regionsByKey.get(key);
            if (list == null || list.isEmpty()) {
                ResponseCache.getInstance().request(key);
                return null;
            }
            selection.regions = list;
            selection.selectedRegion = (SectionRegion) list.get(0);
            if (((SectionRegion) list.get(0)).clusters == null || ((SectionRegion) list.get(0)).clusters.isEmpty()) {
                return null;
            }
            selection.clusterName = ((SectionRegion) list.get(0)).clusters.get(0).clusterName;
            selection.addresses = ((SectionRegion) list.get(0)).clusters.get(0).address;
            updateSortedIpLists();
        }
        return selection.clusterName;
    }

    /**
     * The selected cluster of the held regions (picking the first one when none is chosen), or
     * null while there is none.
     */
    public final AllotedCluster getSelectedCluster() {
        String clusterName = getClusterName();
        if (clusterName != null && this.region.regions != null) {
            for (SectionRegion sectionRegion : this.region.regions) {
                if (sectionRegion.clusters == null) {
                    continue;
                }
                for (AllotedCluster cluster : sectionRegion.clusters) {
                    if (AppUtils.equalsText(cluster.clusterName, clusterName)) {
                        return cluster;
                    }
                }
            }
        }
        return null;
    }

    /** Keeps the selection for the next start. */
    public final void save() {
        PrefsStore.getInstance().putString("regioncontrol_last_saved", AppUtils.toJson(this.region));
    }

    public final void updateSortedIpLists() {
        RegionSelection selection = this.region;
        ArrayList udpList = new ArrayList();
        ArrayList tcpList = new ArrayList();
        try {
            for (AllotedAddress allotedAddress : selection.addresses) {
                Integer udpPort = allotedAddress.udpPort;
                if (udpPort != null && udpPort.intValue() != 0) {
                    udpList.add(String.format(Locale.ENGLISH, "udp://%s:%s", allotedAddress.ip, allotedAddress.udpPort));
                }
                Integer tcpPort = allotedAddress.tcpPort;
                if (tcpPort != null && tcpPort.intValue() != 0) {
                    tcpList.add(String.format(Locale.ENGLISH, "tcp://%s:%s", allotedAddress.ip, allotedAddress.tcpPort));
                }
            }
            ZusDnsMappingManager.getInstance().setSortedIpList("tcp://" + regionKey, tcpList);
            ZusDnsMappingManager.getInstance().setSortedIpList("udp://" + regionKey, udpList);
        } catch (ClassCastException e) {
            selection.addresses = null;
            selection.clusterName = null;
            ResponseCache.getInstance().request(regionKey);
        }
    }
}
