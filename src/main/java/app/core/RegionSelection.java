package app.core;

import com.calvadex.app.allot.proto.AllotedAddress;
import com.calvadex.app.allot.proto.SectionRegion;

import java.util.List;

/**
 * The chosen location: the region list it was chosen from, the region, the cluster's name and its
 * addresses. Stored as JSON under the pref regioncontrol_last_saved.
 */
public final class RegionSelection {
    public List<SectionRegion> regions;
    public SectionRegion selectedRegion;
    public String clusterName;
    public List<AllotedAddress> addresses;
}
