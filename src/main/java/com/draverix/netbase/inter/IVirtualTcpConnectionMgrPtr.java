/*
 * Contract for an object that takes incoming network or tun byte arrays for a given session id and
 * writes its results into output lists supplied by the caller.
 */
package com.draverix.netbase.inter;

import java.util.List;

public interface IVirtualTcpConnectionMgrPtr {

    void handleNetDataIn(byte[] netData, List<byte[]> _net_out, List<byte[]> _tun_out,
                         boolean firstFlag, boolean secondFlag, int session_id);

    void handleTunDataIn(List<byte[]> _tun_in, List<byte[]> _net_out, List<byte[]> tmp,
                         int session_id);

    void init();
}
