/*
 * UDP-only channel contract: raw input bytes, notifications without an access type, and a channel
 * id.
 */
package com.draverix.netbase.impl.jnicallback;

public interface UdpDataChannel {
    final static int EUdpCmdType_SessionClose = 1;
    void handleInputData(byte[] dataBuf, int len);
    void onNotify(int parentCmdType, String method, String from, byte [] data);
    int getChannelId();
}
