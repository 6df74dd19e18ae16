package com.draverix.netbase.tcp;

/**
 * Command types of the session frame header (TcpRpcCommHeader.cmdtype). The client sends
 * SessionInit and RpcReq; the server answers with SessionInitRsp and RpcRsp under the request's
 * sequence id, and pushes Notify frames on its own.
 */
public final class TcpRpcNode {
    public static final int ESessionCmdType_SessionInit = 0;
    public static final int ESessionCmdType_SessionInitRsp = 1;
    public static final int ESessionCmdType_RpcReq = 4;
    public static final int ESessionCmdType_RpcRsp = 5;
    public static final int ESessionCmdType_Notify = 6;

    private TcpRpcNode() {
    }
}
