package common;

/**
 * One cluster as the TV lists it: the cluster's own name and the name shown for it.
 */
public final class ClusterEntry {
    public final String clusterName;
    public final String displayName;

    public ClusterEntry(String clusterName, String displayName) {
        this.clusterName = clusterName;
        this.displayName = displayName;
    }
}
