/*
 * Holds an RPC reply's sequence number, result code and raw response bytes in public fields with
 * getters; setConnuuid does nothing.
 */
package com.draverix.netbase.common;

/**
 * 用来保存RPC返回的对象
 *
 */
public class SResponseObject implements BaseNetNode {

    //RPC调用信息
    public long rpcSeq;
    
    //返回的响应码
    public int ret;
    //返回的数据
    public byte[] rspData;
    public long getRpcSeq() {
        return rpcSeq;
    }
    public int getRet() {
        return ret;
    }
    public byte[] getRspData() {
        return rspData;
    }
     
    @Override
    public void setConnuuid(String connuuid) {
    }
}
