/*
 * Reads an SDK extension version from the platform's SdkExtensions through one shared instance.
 */
package app.core;

import android.os.ext.SdkExtensions;

public final class SdkExtensionHelper {

    public static final SdkExtensionHelper INSTANCE = new SdkExtensionHelper();

    public final int extensionVersion() {
        return SdkExtensions.getExtensionVersion(1000000);
    }
}
