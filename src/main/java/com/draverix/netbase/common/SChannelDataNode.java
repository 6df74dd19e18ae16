/*
 * Carries a channel id and a raw data payload as public fields; setConnuuid ignores its argument.
 */
package com.draverix.netbase.common;

public class SChannelDataNode implements BaseNetNode {

    public int channelId;
    public int getChannelId() {
        return channelId;
    }
    public byte[] getData() {
        return data;
    }
    public byte[] data;
    @Override
    public void setConnuuid(String conuuid) {
    }
   
}
