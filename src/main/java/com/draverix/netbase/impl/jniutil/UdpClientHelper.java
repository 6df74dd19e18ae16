package com.draverix.netbase.impl.jniutil;

import app.core.NativeLibraryLoader;

/**
 * Loading this class only loads the native library.
 */
public class UdpClientHelper {

    static {
        NativeLibraryLoader.getInstance();
    }

}
