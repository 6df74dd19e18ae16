package app.core;

import java.util.UUID;

/**
 * This installation's device id and install key: random ids made on first use and kept in the
 * prefs.
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static String getDeviceId() {
        return idFor("device_id");
    }

    public static String getInstallKey() {
        return idFor("install_key");
    }

    private static synchronized String idFor(String key) {
        PrefsStore prefs = PrefsStore.getInstance();
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.putString(key, id);
        }
        return id;
    }
}
