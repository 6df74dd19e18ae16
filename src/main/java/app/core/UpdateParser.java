/*
 * Parses newline-separated key=value text into a map, but only when abi equals "android.update",
 * then stores an UpdateInfo holding the min and max versions on the given parser.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class UpdateParser implements UpdateCallback {
    public static final int NO_ERROR = 0;
    public boolean updateAvailable;
    public UpdateInfo updateInfo;

    public static void parseUpdate(UpdateParser upPrsr, String abi, String update_info) {

        if (!"android.update".equals(abi)) return;
        Map<String, String> updateMap = new HashMap<>();
        try {
            for (String line : update_info.split("\n")) {
                if (!line.startsWith("#")) {
                    // split cuts at every '=', so "k=a=b" keeps only "a". A line with no '=' gives
                    // one part and is skipped.
                    String[] kv = line.split("=");
                    if (kv.length > 1) {
                        updateMap.put(kv[0].trim(), kv[1].trim());
                    }
                }
            }
        } catch (Exception e) {

        }

        // If update_info is null, the split throws, the catch leaves the map empty, and both
        // version fields end up null.
        UpdateInfo uinfo = new UpdateInfo();
        String downloadUrl = updateMap.get("downloadUrl");
        String maxVersion = updateMap.get("maxVersion");
        String minVersion = updateMap.get("minVersion");
        String updateInfo = updateMap.get("updateInfo");
        String md5 = updateMap.get("md5");

        uinfo.maxVersion = maxVersion;
        uinfo.minVersion = minVersion;

        // Replaces any earlier updateInfo; updateAvailable is left unchanged.
        upPrsr.updateInfo = uinfo;
    }
}
