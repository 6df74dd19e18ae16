package app.core;

import java.util.List;

/**
 * One row of the server location list: a cluster of a region, with its measured latency.
 * addresses holds the cluster's AllotedAddress entries.
 */
public final class ServerItem {
    public final String displayName;
    public final String regionCode;
    public String clusterName;
    public List addresses;
    public String latency;
    public boolean favorite;
    public boolean recent;
    public boolean selected;
    public int iconId;

    public ServerItem(String displayName, String regionCode) {
        this.displayName = displayName;
        this.regionCode = regionCode;
    }
}
