/*
 * Wraps one native virtual-TCP connection manager, created at construction, and forwards each
 * interface call with that handle. Tun-side data goes to handleTunDataIn and network-side bytes go
 * to handleNetDataIn. Both take caller-supplied lists along with the input. The handle is final,
 * so one instance always talks to the same native manager.
 */
package com.draverix.netbase.impl.jniutil;

import com.draverix.netbase.inter.IVirtualTcpConnectionMgrPtr;

import java.util.List;

public class VirtualTcpConnectionMgrPtr implements IVirtualTcpConnectionMgrPtr {
    private final long mNativePtr;
    static {
        SoLoader.getInstance();
    }

    public static native long newPtr();

    public static native void init(long nativePtr);

    public static native void handleTunDataIn(long nativePtr, List<byte[]> tcpDataList, List<byte[]> tcpIpDataList, List<byte[]> wxInDataMapList, int nTcpTime);
    public static native void handleNetDataIn(long nativePtr, byte[] data, List<byte[]> outDataList, List<byte[]> wxOutDataMapList, boolean ipv6, boolean client, int nTcpTime);

    public VirtualTcpConnectionMgrPtr() {
        mNativePtr = newPtr();
    }

    @Override
    public void handleTunDataIn(List<byte[]> tcpDataList, List<byte[]> tcpIpDataList, List<byte[]> wxInDataList, int nTcpTime) {
        handleTunDataIn(mNativePtr, tcpDataList, tcpIpDataList, wxInDataList, nTcpTime);
    }

    @Override
    public void handleNetDataIn(byte[] data, List<byte[]> outDataList, List<byte[]> wxOutDataList, boolean ipv6, boolean client, int nTcpTime) {
        handleNetDataIn(mNativePtr, data, outDataList, wxOutDataList, ipv6, client, nTcpTime);
    }

    /**
     * Construction calls only newPtr; native init runs only when this method is called.
     */
    @Override
    public void init() {
        init(mNativePtr);
    }
}
