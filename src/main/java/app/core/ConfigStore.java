package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The remote config: sections of key=value lines fetched from the backend, kept in the prefs so
 * that a restarted app has them before the next fetch.
 */
public final class ConfigStore {
    public static final int TAG = 0;
    private static final String CONTENT_SUFFIX = "_SECTION_CONTENT";
    private static ConfigStore instance;
    public final Map<String, Map<String, String>> sections = new ConcurrentHashMap<>();
    public volatile boolean syncing;

    private ConfigStore() {
        for (Map.Entry<String, ?> entry : PrefsStore.getInstance().sharedPreferences.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.endsWith(CONTENT_SUFFIX)) {
                sections.put(key.substring(0, key.length() - CONTENT_SUFFIX.length()),
                        parse((String) entry.getValue()));
            }
        }
    }

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /** Asks the backend for the sections that changed since the last fetch. */
    public void fetch() {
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
