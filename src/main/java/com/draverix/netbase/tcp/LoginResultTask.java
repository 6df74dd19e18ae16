/*
 * Runnable that hands one stored login outcome to the client's callback. A result code of zero
 * reports success with the user name, token and payload; any other code reports failure with that
 * code and payload. Both calls pass 2 as their first argument. Anything thrown by the callback is
 * caught and dropped, so the thread running the task carries on.
 */
package com.draverix.netbase.tcp;

public final class LoginResultTask implements Runnable {
    public final TcpAccessClient client;
    public final byte[] payload;
    public final int resultCode;
    public final String token;
    public final String userName;

    public LoginResultTask(TcpAccessClient client, int result, String usrName, String tokenStr, byte[] data) {
        this.client = client;
        this.resultCode = result;
        this.userName = usrName;
        this.token = tokenStr;
        this.payload = data;
    }

    @Override
    public final void run() {
        TcpAccessClient inst = client;
        try {
            // With no callback registered, the outcome is discarded.
            if (inst.iITcpAccessClientCallBack == null) {
                return;
            }
            byte[] data = this.payload;
            int result = this.resultCode;
            try {
                if (result == 0) {
                    inst.iITcpAccessClientCallBack.onLoginSuccess(2, userName, token, data);
                } else {
                    inst.iITcpAccessClientCallBack.onLogingFail(2, result, data);
                }
            } catch (Throwable th) {
                String tag = inst.TAG;
            }
        } catch (Throwable th) {
            String tag = inst.TAG;
        }
    }
}
