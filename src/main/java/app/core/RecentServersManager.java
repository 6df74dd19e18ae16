package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The clusters picked last (recent_list, newest first) and how often each was picked
 * (server_usage), kept as JSON in their own prefs file.
 */
public final class RecentServersManager {
    public static RecentServersManager instance;
    public final SharedPreferences prefs;
    public final List recentList = new ArrayList();
    public final Map usageCounts = new HashMap();

    public RecentServersManager(Context context) {
        prefs = context.getSharedPreferences("recent_servers", Context.MODE_PRIVATE);
        List list = AppUtils.fromJson(prefs.getString("recent_list", "[]"), ArrayList.class);
        if (list != null) {
            recentList.addAll(list);
        }
        Map<?, ?> counts = AppUtils.fromJson(prefs.getString("server_usage", "{}"), HashMap.class);
        if (counts != null) {
            // JSON numbers come back as doubles; the counts are ints.
            for (Map.Entry<?, ?> entry : counts.entrySet()) {
                usageCounts.put(entry.getKey(), ((Number) entry.getValue()).intValue());
            }
        }
    }
}
