/*
 * Declares JNI calls into the native peersocks library, which pass around long handles: the handle
 * from createBuffer feeds the read, write and createFlow calls, and the handle from createFlow
 * feeds shouldPause, flowStats and destroyFlow.
 */
package com.valtavo.peersocks;

public class PeerSocks {
    static {
        System.loadLibrary("peersocks");
    }

    public static native String version();
    public static native long createBuffer(int capacity);
    public static native void destroyBuffer(long handle);
    public static native int bufferWrite(long handle, byte[] data, int len);
    public static native int bufferRead(long handle, byte[] buffer, int maxLen);
    public static native long createFlow(long bufferHandle, int highWaterMark);
    public static native void destroyFlow(long flowHandle);
    public static native boolean shouldPause(long flowHandle);
    public static native String flowStats(long flowHandle);
}
