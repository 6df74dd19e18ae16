/*
 * Holds a lazily created process-wide TransportContext and turns TransportEvents into
 * EventBuilders. initialize must run before getInstance, which otherwise throws
 * IllegalStateException. initialize checks the volatile field twice around a class lock, so only
 * the first caller creates the context. The constructor stores both clocks, the event store and
 * the config provider, and queues a DelayedRunnable on the scheduler's executor.
 */
package app.core;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;

public final class EventTransport implements TransportFactory {
    public static volatile TransportContext instance = null;
    public final Clock uptimeClock;
    public final Clock wallClock;
    public final ConfigProvider config;
    public final EventStore storage;

    public EventTransport(Clock clock, Clock clock2, EventStore eventStore, ConfigProvider configProvider, TaskScheduler taskScheduler) {
        this.wallClock = clock;
        this.uptimeClock = clock2;
        this.storage = eventStore;
        this.config = configProvider;
        taskScheduler.executor.execute(new DelayedRunnable(taskScheduler, 10));
    }

    public static EventTransport getInstance() {
        TransportContext transportContext = instance;
        if (transportContext != null) {
            // Returns whatever the context's factory supplies, cast to EventTransport.
            return (EventTransport) transportContext.transportFactory.get();
        }
        throw new IllegalStateException("Not initialized!");
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (EventTransport.class) {
                if (instance == null) {
                    TransportBuilder builder = new TransportBuilder();
                    builder.context = context;
                    instance = new TransportContext(context);
                }
            }
        }
    }

    public final EventBuilder prepareEvent(TransportEvent transportEvent) {
        Set set;
        // Proto events carry the whole PROTO_PRIORITIES set, wrapped read-only. Any other event
        // gets a single priority.
        if (transportEvent instanceof ProtoEvent) {
            set = Collections.unmodifiableSet(TransportEvent.PROTO_PRIORITIES);
        } else {
            set = Collections.singleton(new Priority("proto"));
        }
        EventBuilder create = TransportInfo.builder();
        create.setTransportName("cct");
        String str = transportEvent.tag;
        String str2 = transportEvent.value;
        // The payload is null only when both tag and value are null. Otherwise it is the UTF-8
        // bytes of a fixed prefix, the tag, one backslash and the value, with a null value written
        // as empty. For example, tag "a" with a null value gives 1$a\, and a null tag with value
        // "x" gives 1$null\x.
        create.payload = (str2 == null && str == null) ? null
                : String.format("%s%s%s%s", "1$", str, "\\", str2 == null ? "" : str2).getBytes(Charset.forName("UTF-8"));
        return new EventBuilder(set, create.build(), this, 17);
    }
}
