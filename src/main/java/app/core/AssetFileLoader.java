/*
 * Holds what is needed to load one asset-backed file: the target File, a name, an executor and a
 * MenuListener callback. The constructor picks keyBytes from the running SDK level. openAssetFile
 * opens an asset as a stream and reports a compressed asset to the callback. dispatchEvent wraps
 * an event code and payload in a ResultNotifier and passes it to the executor.
 */
package app.core;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
    public final File file;
    public final Executor executor;
    public final MenuListener callback;
    public ProfileRecord[] loaders;
    public boolean loaded = false;
    public final String fileName;
    public byte[] cachedBytes;
    public final byte[] keyBytes;

    public AssetFileLoader(AssetManager assetManager, ExecutorWrapper executor, MenuListener listener, String str, File file) {
        this.executor = executor;
        this.callback = listener;
        this.fileName = str;
        this.file = file;

        // keyBytes becomes UrlUtils.profileVersion only on SDK 31, 32 and 33; on any lower or
        // higher level, such as 30 or 34, it stays null.
        int sdk = Build.VERSION.SDK_INT;
        byte[] desiredVersion;
        if (sdk <= 33) {
            switch (sdk) {
                case 31:
                case 32:
                case 33:
                    desiredVersion = UrlUtils.profileVersion;
                    break;
                default:
                    desiredVersion = null;
                    break;
            }
        } else {
            desiredVersion = null;
        }
        this.keyBytes = desiredVersion;
    }

    public final FileInputStream openAssetFile(AssetManager assetManager, String value) throws IOException {
        FileInputStream fileInputStream;
        try {
            // AssetManager.openFd throws FileNotFoundException for an asset stored compressed, and
            // the message test below tells that case apart from a missing asset. Only the
            // compressed case reaches the callback, but both return null; other IOExceptions
            // propagate to the caller.
            fileInputStream = assetManager.openFd(value).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                this.callback.onAssetCompressed();
            }
            fileInputStream = null;
        }
        return fileInputStream;
    }

    public final void dispatchEvent(int i, Serializable serializable) {
        // The notifier runs on the executor's thread, so the caller does not wait for it.
        this.executor.execute(new ResultNotifier(this, i, serializable, 0));
    }
}
