package app.core;

/**
 * Told by RegionCache when the user picks a cluster and when a cluster reply from allot came.
 */
public interface OnServerChangeListener {
    void onRegionChoose(String clusterName);

    void onClusterGet();
}
