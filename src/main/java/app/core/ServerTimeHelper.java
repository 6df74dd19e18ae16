package app.core;

/**
 * The server's clock: local time corrected by the offset the last login reported.
 */
public final class ServerTimeHelper {
    private static final ServerTimeHelper INSTANCE = new ServerTimeHelper();
    private volatile long offset;

    public static ServerTimeHelper getInstance() {
        return INSTANCE;
    }

    /** Server time in milliseconds. */
    public long now() {
        return System.currentTimeMillis() + offset;
    }

    /** Takes the server's time in milliseconds; null or 0 keeps the local clock. */
    public void setServerTime(Long serverTime) {
        if (serverTime != null && serverTime > 0) {
            offset = serverTime - System.currentTimeMillis();
        }
    }
}
