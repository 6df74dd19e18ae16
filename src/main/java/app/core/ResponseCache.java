package app.core;

import android.content.Intent;

import com.calvadex.app.allot.proto.GetClusterRegionsRequest;
import com.calvadex.app.allot.proto.SectionRegion;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The region lists allot served, by section key. request(key) asks allot again; the answer (or
 * the failure) is broadcast with the key as the action and ret_code.
 */
public final class ResponseCache {
    public static volatile ResponseCache instance;
    public final ConcurrentHashMap<String, List<SectionRegion>> regions = new ConcurrentHashMap<>();

    /** The app's one cache. */
    public static synchronized ResponseCache getInstance() {
        if (instance == null) {
            instance = new ResponseCache();
        }
        return instance;
    }

    /** Asks allot for the key's region list; MultiTypeHolder's region list callback takes the reply. */
    public void request(String key) {
        byte[] data = new GetClusterRegionsRequest.Builder().sectionName(key).build().toByteArray();
        RpcClient.instance.call("allot.GetClusterRegions", data, 5000, new MultiTypeHolder(this, key, 3));
    }

    /** Broadcasts the result of a region list request: action = the key, ret_code = ret. */
    public static void reportResult(int ret, String key) {
        Intent intent = new Intent(key);
        intent.putExtra("ret_code", ret);
        AppUtils.sendBroadcast(intent);
    }
}
