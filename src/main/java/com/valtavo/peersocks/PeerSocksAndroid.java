/*
 * Declares a native tunnel start, which returns a long handle, and a stop that takes that handle;
 * class initialization loads the peersocks library.
 */
package com.valtavo.peersocks;

/**
 * Android client bridge for simple tunnel lifecycle.
 */
public class PeerSocksAndroid {
    static {
        System.loadLibrary("peersocks");
    }

    public static native long start(int cipherSuite, int acceleratorMode, String endpoint,
            int saturationThreshold, String psk, String traceDir, int fdUdpv4,
            int fdUdpv6);

    public static native void stop(long handle);
}
