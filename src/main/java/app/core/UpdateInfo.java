package app.core;

/**
 * What the config says of newer app versions. Status 1: up to date; 2: a newer version exists;
 * 3: this version is below the minimum and must update.
 */
public final class UpdateInfo {
    public String maxVersion;
    public String minVersion;
    public long checkTime;
    public long updateTime;
    public int versionCode;

    public int getStatus() {
        if (below(minVersion)) {
            return 3;
        }
        return below(maxVersion) ? 2 : 1;
    }

    private boolean below(String version) {
        try {
            return version != null && versionCode < Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
