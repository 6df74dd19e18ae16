/*
 * Java front end for a native UDP session layer. Most calls pass the session type's integer value,
 * so native code selects the session by type alone. The temporary type is the exception: it gets
 * its own native object from newClientSession, and connect and sendRpc go through that pointer.
 * Class loading calls SoLoader, then native init, once, before any instance exists.
 */
package com.draverix.netbase.impl.jniutil;

import android.util.Base64;


public class UdpClientSession {
    /**
     * Native handle set only for EUdpSessionType_Tmp; for other types it stays 0 and is never
     * read.
     */
    private long mNativePtr;

    /**
     * Fixed for each instance; its getValue() picks the session in every type-based native call.
     */
    private final UdpSessionType sessionType;

    static {
        SoLoader.getInstance();
        // Runs after SoLoader so that the native init is reachable; it passes logable=true.
        init(true);
    }

    public static native void setShufAes128Key(String shufAesKey);

    private static native void init(boolean logable);

    private static native boolean connect(int sessionType, byte[] pubkey, String host, int port, String ping_host, String dnsserverip,
                                          int dwDnsServerIp, int dwUid, int iCmd);

    private static native boolean connect2(long nativePtr, byte[] pubkey, String host, int port, String ping_host, String dnsserverip,
                                           int dwDnsServerIp, int dwUid, int iCmd);

    private static native void logout(int sessionType);

    private static native String getUUid(int sessionType);
    private static native byte[] getServerEccPubKey(int sessionType);

    private static native int getFd(int sessionType);
    private static native long getSessionId(int sessionType);

    private static native void notifyRpc(int sessionType, long conn, String method, byte[] data, int seq);

    private static native byte[] sendRpc(int sessionType, long conn, String method, byte[] data, int timeout);

    private static native byte[] sendRpc2(long nativePtr, long conn, String method, byte[] data, int timeout);

    private static native int asyncSendRpc(int sessionType, long conn, String method, byte[] data, int timeout);

    private static native byte[] getData(int sessionType);

    private static native void resetNet(int sessionType, int nettype);

    private static native void registerChannel(int sessionType);
    private static native void unregisterChannel(int sessionType);
    private static native long newClientSession();
    private static native void sendChannelNetPacket(int sessionType, int channelId, byte[] jdata);

    public UdpClientSession(UdpSessionType sessionType) {
        this.sessionType = sessionType;
        // Only the temporary type owns a native object; every other type is addressed by its type
        // value alone.
        if (this.sessionType == UdpSessionType.EUdpSessionType_Tmp) {
            mNativePtr = newClientSession();
        }
    }
    public boolean connect(String pubkeyBase64, String host, int port, String ping_host, String dnsserverip, int dwDnsServerIp, int dwUid, int iCmd) {
        int sender = this.sessionType.getValue();
        // The key arrives as Base64 with default flags; decode throws IllegalArgumentException on
        // malformed input, before any native call is made.
        byte[] pubkey = Base64.decode(pubkeyBase64, Base64.DEFAULT);
        if (pubkey != null && pubkey.length > 0) {
            for (int i = 0, len = Math.min(0x10, pubkey.length); i < len; ++i) {
                String.format("%02X ", pubkey[i]);
            }
        }
        ping_host.equals(ping_host);

        // Tmp sessions connect through their own pointer; any other type connects the session
        // selected by its type value.
        if (this.sessionType == UdpSessionType.EUdpSessionType_Tmp) {
            return connect2(mNativePtr, pubkey, host, port, ping_host, dnsserverip, dwDnsServerIp, dwUid, iCmd);
        } else {
            return connect(sender, pubkey, host, port, ping_host, dnsserverip, dwDnsServerIp, dwUid, iCmd);
        }
    }

    public void unregisterChannel() {
        unregisterChannel(this.sessionType.getValue());
    }

    public void logout() {
        logout(this.sessionType.getValue());
    }

    /**
     * nRequestID fills the native conn parameter, and parentCmdType fills the one named seq.
     */
    public void notifyRpc(long nRequestID, String method, byte[] data, int parentCmdType) {
        notifyRpc(this.sessionType.getValue(), nRequestID, method, data, parentCmdType);
    }

    /**
     * Returns the reply bytes from native; Tmp sessions use sendRpc2 with their pointer.
     */
    public byte[] sendRpc(long nRequestID, String method, byte[] data, int timeout) {
        if (this.sessionType == UdpSessionType.EUdpSessionType_Tmp) {
            return sendRpc2(mNativePtr, nRequestID, method, data, timeout);
        } else {
            return sendRpc(this.sessionType.getValue(), nRequestID, method, data, timeout);
        }
    }

    /**
     * Unlike sendRpc, this always addresses the session by type, even for Tmp sessions, and it
     * returns a native int instead of reply bytes.
     */
    public int asyncSendRpc(long nRequestID, String method, byte[] data, int timeout) {
        return asyncSendRpc(this.sessionType.getValue(), nRequestID, method, data, timeout);
    }

    public void resetNet(int netType) {
        resetNet(this.sessionType.getValue(), netType);
    }

    public String getUUid() {
        return getUUid(this.sessionType.getValue());
    }

    public byte[] getServerEccPubKey() {
        return getServerEccPubKey(this.sessionType.getValue());
    }

    public byte[] getData() {
        return getData(this.sessionType.getValue());
    }

    public int getFd() {
        return getFd(this.sessionType.getValue());
    }

    public long getSessionId() {
        return getSessionId(this.sessionType.getValue());
    }

    /**
     * Returns the raw integer type value used for native calls, not the enum.
     */
    public int getsessionType() {
        return this.sessionType.getValue();
    }

    protected final String TAG = "udpclientsession";


    /**
     * Registers the data channel in native code for this session type; unregisterChannel is the
     * reverse call.
     */
    public void registDataChannel() {
        registerChannel(this.sessionType.getValue());
    }

    /**
     * cmdId fills the native channelId parameter.
     */
    public void sendChannelNetPacket(int cmdId, byte[] jdata) {
        sendChannelNetPacket(this.sessionType.getValue(), cmdId, jdata);
    }
}
