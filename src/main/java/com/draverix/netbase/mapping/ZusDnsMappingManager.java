package com.draverix.netbase.mapping;

import com.calvadex.app.allot.proto.AllotedAddress;
import com.calvadex.app.allot.proto.AllotedCluster;
import com.calvadex.app.allot.proto.GetClustersByRegionRequest;
import com.calvadex.app.allot.proto.GetClustersByRegionResponse;
import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.draverix.netbase.rpcservice.RpcService;
import com.squareup.wire.Wire;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.core.AppConfig;

/**
 * The server lists of the access service, one per "scheme://domain" key, best first. A key that
 * nothing has filled yet maps to the configured server (AppConfig.serverAddress()). Lists are set
 * by the region cache or refilled from allot.GetClustersByRegion.
 */
public class ZusDnsMappingManager {
    private static ZusDnsMappingManager instance;
    private final Map<String, List<String>> mappings = new ConcurrentHashMap<>();
    private volatile String clientExternIp;
    private volatile boolean syncing;

    public static synchronized ZusDnsMappingManager getInstance() {
        if (instance == null) {
            instance = new ZusDnsMappingManager();
        }
        return instance;
    }

    public List<String> getServerMapping(String url) {
        return getServerSortedMapping(url);
    }

    /** A copy of the list for the key; callers may change it. */
    public List<String> getServerSortedMapping(String url) {
        if (url == null) {
            return new LinkedList<>();
        }
        List<String> list = mappings.get(url);
        if (list != null && !list.isEmpty()) {
            return new LinkedList<>(list);
        }
        int scheme = url.indexOf("://");
        LinkedList<String> fallback = new LinkedList<>();
        fallback.add(scheme < 0 ? AppConfig.serverAddress() : url.substring(0, scheme + 3) + AppConfig.serverAddress());
        return fallback;
    }

    public void setSortedIpList(String key, List<String> list) {
        if (key != null && list != null) {
            mappings.put(key, new LinkedList<>(list));
        }
    }

    /** The configured server is always there, so logins never wait for a mapping. */
    public boolean isAlreadyLoaded() {
        return true;
    }

    public void setClientExternIp(String ip) {
        this.clientExternIp = ip;
    }

    public String getClientExternIp() {
        return clientExternIp;
    }

    public void asyncReSyncAllot() {
        requestAllot(null);
    }

    /** Refills the service's lists from allot, waiting up to ten seconds; true when they came. */
    public boolean syncReSyncAllot() {
        CountDownLatch done = new CountDownLatch(1);
        boolean[] filled = new boolean[1];
        if (!requestAllot(ok -> {
            filled[0] = ok;
            done.countDown();
        })) {
            return false;
        }
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        return filled[0];
    }

    private interface Done {
        void result(boolean ok);
    }

    private boolean requestAllot(Done done) {
        synchronized (this) {
            if (syncing) {
                return false;
            }
            syncing = true;
        }
        byte[] request = new GetClustersByRegionRequest.Builder().section("").region("").build().toByteArray();
        RpcService.getInstance().asyncCall("allot.GetClustersByRegion", request, 10000, new RpcCallBack() {
            @Override
            public void onSuccess(byte[] data) {
                boolean ok = false;
                try {
                    ok = fill(new Wire().parseFrom(data, GetClustersByRegionResponse.class));
                } catch (Exception ignored) {
                }
                finish(done, ok);
            }

            @Override
            public void onFail(int code, String msg) {
                finish(done, false);
            }
        });
        return true;
    }

    private void finish(Done done, boolean ok) {
        syncing = false;
        if (done != null) {
            done.result(ok);
        }
    }

    private boolean fill(GetClustersByRegionResponse response) {
        if (response.ret == null || response.ret != 0 || response.clusters == null) {
            return false;
        }
        List<String> tcp = new LinkedList<>();
        List<String> udp = new LinkedList<>();
        for (AllotedCluster cluster : response.clusters) {
            if (cluster.address == null) {
                continue;
            }
            for (AllotedAddress address : cluster.address) {
                if (address.tcpPort != null) {
                    tcp.add(String.format(Locale.ENGLISH, "tcp://%s:%s", address.ip, address.tcpPort));
                }
                if (address.udpPort != null) {
                    udp.add(String.format(Locale.ENGLISH, "udp://%s:%s", address.ip, address.udpPort));
                }
            }
        }
        if (tcp.isEmpty() && udp.isEmpty()) {
            return false;
        }
        setSortedIpList("tcp://" + AppConfig.serviceDomain, tcp);
        setSortedIpList("udp://" + AppConfig.serviceDomain, udp);
        return true;
    }
}
