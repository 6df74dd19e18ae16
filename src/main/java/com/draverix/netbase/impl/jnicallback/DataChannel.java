/*
 * Contract for a channel receiving raw input bytes and notifications tagged with the TCP (2) or
 * UDP (1) access type.
 */
package com.draverix.netbase.impl.jnicallback;

public interface DataChannel {
    public static final int ACCESSTYPE_TCP = 2;
    public static final int ACCESSTYPE_UDP = 1;
    public static final int EUdpCmdType_SessionClose = 1;
    int getChannelId();

    void handleInputData(byte[] dataBuf, int len);

    void onNotify(int accessType, int parentCmdType, String method, String from, byte[] data);
}
