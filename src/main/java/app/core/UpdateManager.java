package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the update info from the config section "android.update" through {@link UpdateParser}.
 */
public final class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();
    /** A status-2 update is shown again only after this long. */
    public final long UPDATE_REMINDER_INTERVAL = 24 * 60 * 60 * 1000L;
    public UpdateInfo info;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        UpdateParser parser = new UpdateParser();
        String abi = ConfigStore.UPDATE_SECTION;
        UpdateParser.parseUpdate(parser, abi, ConfigStore.getInstance().getContent(abi));
        UpdateInfo fresh = parser.updateInfo;
        Context context = AppContextHolder.context;
        try {
            fresh.versionCode = (int) context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            fresh.versionCode = Integer.MAX_VALUE;
        }
        fresh.checkTime = ServerTimeHelper.getInstance().now();
        fresh.updateTime = info != null ? info.updateTime : 0;
        info = fresh;
    }
}
