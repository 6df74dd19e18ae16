package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.internal.play_billing.zzfm;
import com.google.android.gms.internal.play_billing.zzfy;
import com.google.android.gms.internal.play_billing.zzfz;
import com.calvadex.app.allot.proto.GetClusterRegionsResponse;
import com.squareup.wire.Wire;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * One holder class serves many roles; kind selects which one, and only kind 6 changes equals,
 * hashCode and toString. The meaning of first and extra depends on which constructor built the
 * instance.
 */
public final class MultiTypeHolder implements StatementBinder, Callback2, Provider, Listener {
    public static volatile MultiTypeHolder instance;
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

    @Override
    public final WindowInsets applyInsets(View view, WindowInsets windowInsets) {
        // A fresh Padding copy is passed on each call, so the listener cannot change the padding
        // stored in extra.
        return ((InsetsListener) this.first).onApplyWindowInsets(view, windowInsets, new Padding((Padding) this.extra));
    }

    @Override
    public final void bindArgs(StatementSink statementSink) {
        // For this role, extra holds the bind arguments. A null array binds nothing.
        Object[] objArr = (Object[]) this.extra;
        if (objArr == null) {
            return;
        }
        for (int index = 0; index < objArr.length; index++) {
            Object obj = objArr[index];
            // binding positions are 1-based
            int i = index + 1;
            if (obj == null) {
                statementSink.bindNull(i);
            } else if (obj instanceof byte[]) {
                statementSink.bindBlob(i, (byte[]) obj);
            } else if (obj instanceof Float) {
                // A Float is widened and bound as a double. For example, 0.1f binds as
                // 0.10000000149011612, not 0.1.
                statementSink.bindDouble(i, ((Float) obj).floatValue());
            } else if (obj instanceof Double) {
                statementSink.bindDouble(i, ((Double) obj).doubleValue());
            } else if (obj instanceof Long) {
                statementSink.bindLong(i, ((Long) obj).longValue());
            } else if (obj instanceof Integer) {
                statementSink.bindLong(i, ((Integer) obj).intValue());
            } else if (obj instanceof Short) {
                statementSink.bindLong(i, ((Short) obj).shortValue());
            } else if (obj instanceof Byte) {
                statementSink.bindLong(i, ((Byte) obj).byteValue());
            } else if (obj instanceof String) {
                statementSink.bindString(i, (String) obj);
            } else {
                // A Boolean is stored as 1 or 0. Any other type, such as a Character or a Date,
                // throws an exception instead of being bound.
                if (!(obj instanceof Boolean)) {
                    throw new IllegalArgumentException("Cannot bind " + obj + " at index " + i + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                }
                statementSink.bindLong(i, ((Boolean) obj).booleanValue() ? 1L : 0L);
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // For kind 6 the holder acts as a key/value pair. It is equal to a KeyValue whose key
        // matches first and whose value matches extra, with two nulls counting as equal.
        switch (this.kind) {
            case 6:
                if (!(obj instanceof KeyValue)) {
                    return false;
                }
                KeyValue keyValue = (KeyValue) obj;
                Object obj2 = keyValue.key;
                Object obj3 = this.first;
                if ((obj2 == obj3 || (obj2 != null && obj2.equals(obj3))) && (keyValue.value == this.extra || (keyValue.value != null && keyValue.value.equals(this.extra)))) {
                    return true;
                }
                return false;
            default:
                return super.equals(obj);
        }
    }

    @Override
    public final int hashCode() {
        switch (this.kind) {
            case 6:
                Object obj = this.first;
                int i = 0;
                // The pair hash XORs the key and value hashes, with null counting as 0, so it
                // stays consistent with the null handling in equals.
                int hashCode = obj == null ? 0 : obj.hashCode();
                Object obj2 = this.extra;
                if (obj2 != null) {
                    i = obj2.hashCode();
                }
                return hashCode ^ i;
            default:
                return super.hashCode();
        }
    }

    public final Pair buildResult() {
        // The map is copied and wrapped, so later changes to extra are not seen in the returned
        // Pair. A null map gives an empty map.
        return new Pair((String) this.first, (Map) this.extra == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap((Map) this.extra)));
    }

    public final void dispatchResult(ProgressEvent progressEvent) {
        int i = progressEvent.status;
        ConfigProvider holder = (ConfigProvider) this.first;
        Handler handler = (Handler) this.extra;
        // Status 0 posts the payload as a result. Every other status is posted as a dispatch with
        // code 4, and the handler in extra runs it on its own thread.
        if (i == 0) {
            handler.post(new ResultRunnable(this, holder, progressEvent.payload, 0));
            return;
        }
        handler.post(new DispatchRunnable(this, holder, i, 4));
    }

    public final void enqueueCallback(Call call, Exception exc, Reporter reporter, int i) {
        // With no reporter there is nobody to notify, so no task is queued.
        if (reporter == null) {
            return;
        }
        Executors2 executors = (Executors2) this.extra;
        CallTask callTask = new CallTask(reporter, call, exc, i);
        executors.callbackExecutor().execute(callTask);
    }

    @Override
    public final String getName() {
        return (String) this.first;
    }

    public final void logEvent(zzfb event) {
        // A logging failure is swallowed and recorded as a log line, so billing logging never
        // throws to the caller.
        try {
            zzfy builder = zzfz.zzv();
            zzfm info = (zzfm) this.first;
            // The shared info from first is attached only when it was given.
            if (info != null) {
                builder.zzk(info);
            }
            builder.zzi(event);
            ((BillingLogger) this.extra).log((zzfz) builder.zzc());
        } catch (Throwable unused) {
            zzb.zzj("BillingLogger", "Unable to log.");
        }
    }

    public final void logEventDetail(zzff event) {
        try {
            zzfy builder = zzfz.zzv();
            zzfm info = (zzfm) this.first;
            if (info != null) {
                builder.zzk(info);
            }
            builder.zzj(event);
            ((BillingLogger) this.extra).log((zzfz) builder.zzc());
        } catch (Throwable unused) {
            zzb.zzj("BillingLogger", "Unable to log.");
        }
    }

    @Override
    public final void onError(int i, String str) {
        Logger.logResult(i, (String) this.first);
    }

    @Override
    public final void onSuccess(byte[] body) {
        try {
            GetClusterRegionsResponse decode = new Wire().parseFrom(body, GetClusterRegionsResponse.class);
            // The cache is written only on a zero return code with sections present. The result is
            // logged either way.
            if (decode.ret == 0 && decode.sections != null) {
                ((ResponseCache) this.extra).regions.put((String) this.first, decode.sections);
            }
            Logger.logResult(decode.ret, (String) this.first);
        } catch (Exception unused) {
            ResponseCache responseCache = ResponseCache.instance;
            Logger.logResult(-100, (String) this.first);
        }
    }

    public final void putDependency(Dependency dependency) {
        // The map is created on first use, so extra may be null before this call.
        if (((Map) this.extra) == null) {
            this.extra = new HashMap();
        }
        ((Map) this.extra).put(DependencyKey.class, dependency);
    }

    public final void setContentPadding(int i, int i2, int i3, int i4) {
        CardView cardView = (CardView) this.extra;
        // The shadow bounds are recorded first, and then the user content padding is added on top.
        // For example, a shadow left of 4 plus a content-padding left of 8 gives 12.
        cardView.mShadowBounds.set(i, i2, i3, i4);
        CardView cardView2 = (CardView) this.extra;
        CardView.a(cardView2, i + cardView2.mContentPadding.left, i2 + cardView2.mContentPadding.top, i3 + cardView2.mContentPadding.right, i4 + cardView2.mContentPadding.bottom);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 6:
                return "Pair{" + this.first + " " + this.extra + "}";
            default:
                return super.toString();
        }
    }

    public MultiTypeHolder(OkHttpClient okHttpClient) {
        this.kind = 0;
        // A null client falls back to a new OkHttpClient. Callbacks run on the shared Executors2
        // instance.
        if (okHttpClient == null) {
            this.first = new OkHttpClient();
        } else {
            this.first = okHttpClient;
        }
        this.extra = Executors2.instance;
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

    public MultiTypeHolder(CardView cardView) {
        this.kind = 2;
        this.extra = cardView;
    }

    public MultiTypeHolder(Range range, Range range2) {
        this.kind = 13;
        boolean z = true;
        // Both ranges are null-checked before they are stored.
        range.getClass();
        range2.getClass();
        if (0.0f > 0.0f) {
            z = false;
        }
        if (!z) {
            throw new IllegalArgumentException();
        }
        this.first = range;
        this.extra = range2;
    }

    /**
     * The argument is ignored; only the kind is set.
     */
    public MultiTypeHolder(Object obj) {
        this.kind = 7;
    }

    public MultiTypeHolder(Context context, zzfm info) {
        this.kind = 8;
        this.extra = new BillingLogger(context);
        this.first = info;
    }

    public static MultiTypeHolder getInstance(OkHttpClient okHttpClient) {
        // Double-checked locking on the volatile field creates one instance. The client passed in
        // matters only on the first call; later calls return the existing instance and ignore it.
        if (instance == null) {
            synchronized (MultiTypeHolder.class) {
                if (instance == null) {
                    instance = new MultiTypeHolder(okHttpClient);
                }
            }
        }
        return instance;
    }

    @Override
    public final Object get() {
        // Both suppliers are read on every call, so each call builds a new Factory.
        return new Factory((Context) ((Supplier) this.first).get(), (Context2) ((Supplier) this.extra).get());
    }
}
