package app.core;

import android.widget.TextView;

import com.calvadex.app.allot.proto.GetClusterRegionsResponse;
import com.draverix.netbase.impl.jnicallback.RpcCallBack;
import com.squareup.wire.Wire;

import java.util.HashMap;

/**
 * One holder class serves many roles; kind selects which one. The meaning of first and extra
 * depends on which constructor built the instance; kind 17 is TrafficRouter's route result
 * (first = the Flavor, extra = the rewritten packet or null). As the region list request's
 * callback, first is the section key and extra the ResponseCache.
 */
public final class MultiTypeHolder implements RpcCallBack {
    public int kind;
    public Object first;
    public Object extra;

    public MultiTypeHolder() {
        // The default instance is built through the (int, Object, Object) constructor, so first is
        // Flavor.VPN and extra is null.
        this(17, Flavor.VPN, null);
    }

    public MultiTypeHolder(int i) {
        this.kind = i;
        // Only kind 12 gets a map up front; other kinds leave extra null until something assigns
        // it.
        if (i != 12) {
            return;
        }
        this.extra = new HashMap();
    }

    /**
     * The argument order differs from the (int, Object, Object) constructor: here obj goes to
     * extra and obj2 goes to first.
     */
    public MultiTypeHolder(Object obj, Object obj2, int i) {
        this.kind = i;
        this.extra = obj;
        this.first = obj2;
    }

    public MultiTypeHolder(int i, Object obj, Object obj2) {
        this.first = obj;
        this.kind = i;
        this.extra = obj2;
    }

    public MultiTypeHolder(TextView textView) {
        this.kind = 1;
        // getClass() on the argument throws at once if textView is null.
        textView.getClass();
        this.first = textView;
    }

    public MultiTypeHolder(String str, int i) {
        // Only 15 is kept as the kind; any other value becomes kind 5.
        this(i == 15 ? i : 5, str, null);
    }

    /**
     * The argument is ignored; only the kind is set.
     */
    public MultiTypeHolder(Object obj) {
        this.kind = 7;
    }

    @Override
    public final void onFail(int i, String str) {
        ResponseCache.reportResult(i, (String) this.first);
    }

    @Override
    public final void onSuccess(byte[] body) {
        try {
            GetClusterRegionsResponse decode = new Wire().parseFrom(body, GetClusterRegionsResponse.class);
            // The cache is written only on a zero return code with sections present. The result is
            // reported either way.
            if (decode.ret == 0 && decode.sections != null) {
                ((ResponseCache) this.extra).regions.put((String) this.first, decode.sections);
            }
            ResponseCache.reportResult(decode.ret, (String) this.first);
        } catch (Exception unused) {
            ResponseCache responseCache = ResponseCache.instance;
            ResponseCache.reportResult(-100, (String) this.first);
        }
    }
}
