package app.core;

/**
 * Local broadcast actions. REGION_ACTION comes with ret_code (0 = ok) when allot answered the
 * region list request for the service's section, or failed to.
 */
public final class BroadcastActions {
    public static final String REGION_ACTION = RegionCache.regionKey;

    private BroadcastActions() {
    }
}
