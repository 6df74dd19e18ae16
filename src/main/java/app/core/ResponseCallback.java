package app.core;

import android.content.Intent;

import com.calvadex.app.allot.proto.GetClustersByRegionResponse;
import com.calvadex.app.allot.proto.SectionRegion;
import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply to allot.GetClustersByRegion: with ret 0 the region's fresh clusters replace the
 * cached ones (the Intent's "section" and "region"); the Intent then goes out with ret_code.
 */
public final class ResponseCallback implements RpcCallBack {
    public final ResponseCache cache;
    public final Intent intent;
    public final int kind;

    public ResponseCallback(ResponseCache cache, Intent intent, int kind) {
        this.cache = cache;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public void onSuccess(byte[] data) {
        int ret;
        try {
            GetClustersByRegionResponse response = new Wire().parseFrom(data, GetClustersByRegionResponse.class);
            ret = response.ret;
            String section = intent.getStringExtra("section");
            String region = intent.getStringExtra("region");
            List<SectionRegion> regions = section == null ? null : cache.regions.get(section);
            if (ret == 0 && response.clusters != null && regions != null) {
                List<SectionRegion> updated = new ArrayList<>(regions);
                for (int i = 0; i < updated.size(); i++) {
                    if (AppUtils.equalsText(updated.get(i).region, region)) {
                        updated.set(i, new SectionRegion.Builder(updated.get(i)).clusters(response.clusters).build());
                    }
                }
                cache.regions.put(section, updated);
            }
        } catch (Exception e) {
            ret = -100;
        }
        report(ret);
    }

    @Override
    public void onFail(int code, String msg) {
        report(code);
    }

    private void report(int ret) {
        intent.putExtra("ret_code", ret);
        AppUtils.sendBroadcast(intent);
    }
}
