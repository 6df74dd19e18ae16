package app.core;


import com.valtavo.peervpn.proto.app.config.proto.GetXNetConfigRequest;
import com.valtavo.peervpn.proto.app.config.proto.XNetConfigMetaPB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The remote config: sections of key=value lines fetched from the backend, kept in the prefs so
 * that a restarted app has them before the next fetch.
 */
public final class ConfigStore {
    public static final int TAG = 0;
    private static final String CONTENT_SUFFIX = "_SECTION_CONTENT";
    /** The section UpdateManager reads. */
    static final String UPDATE_SECTION = "android.update";
    private static ConfigStore instance;
    public final Map<String, Map<String, String>> sections = new ConcurrentHashMap<>();
    public volatile boolean syncing;
    /** Sections a screen asked for (subscribe); every fetch names them too. */
    private final Set<String> subscribed = ConcurrentHashMap.newKeySet();

    private ConfigStore() {
        for (Map.Entry<String, ?> entry : PrefsStore.getInstance().sharedPreferences.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.endsWith(CONTENT_SUFFIX)) {
                sections.put(key.substring(0, key.length() - CONTENT_SUFFIX.length()),
                        parse((String) entry.getValue()));
            }
        }
    }

    /** The app's one config. */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /** Asks the backend for the sections the app reads that changed since the last fetch. */
    public void fetch() {
        if (syncing) {
            return;
        }
        syncing = true;
        PrefsStore prefs = PrefsStore.getInstance();
        Set<String> names = new TreeSet<>(sections.keySet());
        names.addAll(Arrays.asList("vpnconfig", UPDATE_SECTION));
        names.addAll(subscribed);
        List<XNetConfigMetaPB> metas = new ArrayList<>();
        for (String name : names) {
            metas.add(new XNetConfigMetaPB(name, prefs.getInt(name + "_SECTION_VERSION", 0)));
        }
        GetXNetConfigRequest request = new GetXNetConfigRequest.Builder().metas(metas)
                .prevFlag(prefs.getString("CHECKVERSION_SECTION_FLAG", "")).build();
        RpcClient.instance.call("config.GetXNetConfig", request.toByteArray(), 8000,
                new NetworkCallbackHandler(this, TAG));
    }

    /** Names one more section for every fetch and fetches now. */
    public void subscribe(String secName) {
        subscribed.add(secName);
        fetch();
    }

    /** Stores a section that the backend sent. */
    public static void save(ConfigStore store, String secName, String content) {
        store.sections.put(secName, parse(content));
        PrefsStore.getInstance().putString(secName + CONTENT_SUFFIX, content);
    }

    /** The raw text of a section, or null. */
    public String getContent(String secName) {
        return PrefsStore.getInstance().getString(secName + CONTENT_SUFFIX, null);
    }

    static Map<String, String> parse(String content) {
        Map<String, String> values = new HashMap<>();
        if (content != null) {
            for (String line : content.split("\n")) {
                int eq = line.indexOf('=');
                if (!line.startsWith("#") && eq > 0) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        return values;
    }
}
